package com.vellavo.edm.listener;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.ab.image.toolbox.ImageRequest;
import com.ab.network.toolbox.Response;
import com.ab.network.toolbox.VolleyError;
import com.ab.util.AbToastUtil;
import com.alrelio.activitynew.R;
import com.vellavo.edm.bean.Constant;
import com.vellavo.edm.bean.EdmApplication;

/**
 * Loads a new captcha into the image. It goes through the app's queue, so the server keeps the
 * code in the same session as the login.
 */
public class OnChangeAuthCodeClickLisenter implements View.OnClickListener {
	private ImageView authCodeView;

	public OnChangeAuthCodeClickLisenter(ImageView authCodeView) {
		this.authCodeView = authCodeView;
	}

	@Override
	public void onClick(View v) {
		ImageRequest request = new ImageRequest(new Constant().authcode,
				new Response.Listener<Bitmap>() {

					@Override
					public void onResponse(Bitmap bitmap) {
						authCodeView.setImageBitmap(bitmap);
					}
				}, 0, 0, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						AbToastUtil.showToast(authCodeView.getContext(), R.string.network_error);
					}
				}, 0);
		// Never cached: the same URL gives a new code each time, and a cached image would not
		// match the session's code.
		request.setShouldCache(false);
		// Must use this queue, whose connections carry the login's cookies.
		EdmApplication.getRequestQueue().add(request);
	}
}
