/*
 * First step of the password-recovery flow hosted by FindPasswordActivity: the user enters a
 * mobile number and the text shown in a server-supplied code image. The image is fetched when the
 * view is built, and again whenever the refresh area is tapped or the server rejects the code.
 * Tapping next checks the input locally and posts the number and code. Only a "success" reply
 * swaps this fragment for FindPasswordFragment2, which receives the number under the key "mobile".
 */
package com.vellavo.edm.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ab.image.toolbox.ImageRequest;
import com.ab.network.toolbox.AuthFailureError;
import com.ab.network.toolbox.Request;
import com.ab.network.toolbox.Response;
import com.ab.network.toolbox.VolleyError;
import com.ab.util.AbToastUtil;
import com.vellavo.edm.bean.Constant;
import com.vellavo.edm.bean.EdmApplication;
import com.vellavo.edm.ui.FindPasswordActivity;
import com.vellavo.edm.util.MyRequest;
import com.vellavo.edm.util.StringUtil;
import com.alrelio.activitynew.R;

import java.util.Map;

public class FindPasswordFragment1 extends Fragment implements View.OnClickListener {
	private FindPasswordActivity activity;
	private View homevie;
	private EditText userText;
	private EditText authCodeText;
	private LinearLayout changeAuthCode;
	private ImageView authCode;
	private ImageButton nextBtn;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if any other activity hosts this fragment; the stored
		// reference is used for toasts and for the fragment manager.
		this.activity = (FindPasswordActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in a field, so a recreated view returns the same object and
		// initView, including its first image fetch, runs once per fragment instance.
		if (homevie == null) {
			homevie = inflater.inflate(R.layout.findpassword1, null);
			initView();
		}
		return homevie;
	}

	private void initView() {
		userText = (EditText) homevie.findViewById(R.id.userText);
		authCodeText = (EditText) homevie.findViewById(R.id.authCodeText);
		changeAuthCode = (LinearLayout) homevie
				.findViewById(R.id.changeAuthCode);
		changeAuthCode.setOnClickListener(this);
		nextBtn = (ImageButton) homevie.findViewById(R.id.nextBtn);
		nextBtn.setOnClickListener(this);
		authCode = (ImageView) homevie.findViewById(R.id.authCode);
		httpimage();
	}

	/**
	 * Posts the number as "userid" and the code as "authCode". Each known reply shows a toast.
	 * "error" and "error_authcode" also reload the image by simulating a tap on the refresh area,
	 * which routes through onClick to httpimage. Any other reply, such as an empty string, does
	 * nothing.
	 */
	private void httpcode(final String name, final String authcode) {
		MyRequest request = new MyRequest(Request.Method.POST, new Constant().findpassword, new Response.Listener<String>() {

					@Override
					public void onResponse(String data) {
						if ("error".equals(data)) {
							AbToastUtil.showToast(activity, "请重新输入");
							changeAuthCode.performClick();
						} else if ("error_notexist".equals(data)) {
							AbToastUtil.showToast(activity, "该手机号尚未注册");
						} else if ("error_authcode".equals(data)) {
							AbToastUtil.showToast(activity, "验证码填写错误，请重新输入");
							changeAuthCode.performClick();
						} else if ("success".equals(data)) {
							gotoNext();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						AbToastUtil.showToast(activity, R.string.network_error);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				ArrayMap<String, String> params = new ArrayMap<String, String>();
				params.put("userid", name);
				params.put("authCode", authcode);
				return params;
			}
		};
		request.setShouldCache(false);
		EdmApplication.getRequestQueue().add(request);
	}

	protected void gotoNext() {
		FindPasswordFragment2 findpasswordFragment2 = new FindPasswordFragment2();
		Bundle bundle = new Bundle();
		// The number is read again from the field rather than taken from the validated name, and
		// it is trimmed the same way.
		bundle.putString("mobile", userText.getText().toString().trim());
		findpasswordFragment2.setArguments(bundle);
		FragmentTransaction t = activity.getSupportFragmentManager()
				.beginTransaction();
		t.add(R.id.tab_content, findpasswordFragment2);
		t.setCustomAnimations(R.drawable.slide_left_in, R.drawable.slide_left_out);
		t.show(findpasswordFragment2);
		// This fragment leaves the container in the same transaction that adds step two.
		// commitAllowingStateLoss lets the commit run even after the activity has saved its state,
		// but then the change can be lost on restore.
		t.remove(this);
		t.commitAllowingStateLoss();

	}

	/**
	 * Loads the code image into authCode. Caching is off, so each call asks the server again
	 * instead of reusing a stored bitmap. A failure only shows the network-error toast and leaves
	 * the previous image in place.
	 */
	private void httpimage() {
		ImageRequest request = new ImageRequest(new Constant().authcode,
				new Response.Listener<Bitmap>() {

					@Override
					public void onResponse(Bitmap bitmap) {
						authCode.setImageBitmap(bitmap);
					}
				}, 0, 0, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						AbToastUtil.showToast(activity, R.string.network_error);
					}
				}, 0);
		request.setShouldCache(false);
		EdmApplication.getRequestQueue().add(request);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nextBtn:
			String name = userText.getText().toString().trim();
			String authcode = authCodeText.getText().toString().trim();
			// Example: an empty name or an empty code fails at once. A non-empty name that
			// StringUtil.isMobileNO rejects also stops here, so no request is sent in any of these
			// cases.
			if(TextUtils.isEmpty(name)||TextUtils.isEmpty(authcode)||!StringUtil.isMobileNO(name)){
				AbToastUtil.showToast(activity, "请检查输入是否正确");
				break;
			}
			httpcode(name, authcode);
			break;
		case R.id.changeAuthCode:
			httpimage();
			break;
		default:
			break;
		}

	}
}
