/*
 * Second step of the recovery flow: it shows the number passed in as the "mobile" argument and
 * hands that number to a TimeButton. The user types a code, which is posted for verification. A
 * "success" reply adds FindPasswordFragment3 to the same container and passes the number on. The
 * fragment recolours the activity's step labels when its view is built; on stop it cancels
 * requests tagged "http" and calls the button's onDestroy.
 */
package com.vellavo.edm.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ab.network.toolbox.AuthFailureError;
import com.ab.network.toolbox.Request;
import com.ab.network.toolbox.Response;
import com.ab.network.toolbox.VolleyError;
import com.ab.util.AbToastUtil;
import com.vellavo.edm.bean.Constant;
import com.vellavo.edm.bean.EdmApplication;
import com.vellavo.edm.ui.FindPasswordActivity;
import com.vellavo.edm.util.MyRequest;
import com.vellavo.edm.view.TimeButton;
import com.alrelio.activitynew.R;

import java.util.Map;

public class FindPasswordFragment2 extends Fragment implements View.OnClickListener{
	private FindPasswordActivity activity;
	private View homevie;
	private TextView mobileText;
	private TimeButton authCode;
	private EditText authcodeText;
	private ImageButton nextBtn;
	private Bundle bundle;
	private String mobile;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (FindPasswordActivity) activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments must carry "mobile". Without any arguments this line throws, so the
		// fragment has to be created the way FindPasswordFragment1.gotoNext does it.
		bundle = getArguments();
		mobile =  bundle.getString("mobile");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (homevie == null) {
			homevie = inflater.inflate(R.layout.findpassword2, null);
			initView();
			setTopColor();
		}
		return homevie;
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Only requests tagged "http" are cancelled, which is the tag http() sets, so a
		// verification reply still pending at stop does not move the flow on.
		EdmApplication.getRequestQueue().cancelAll("http");
		authCode.onDestroy();
	}

	/**
	 * The labels are looked up in the activity's own layout, so topText1 and topText2 must exist
	 * there. The step-one label turns black and the step-two label takes the cj colour.
	 */
	private void setTopColor() {
		TextView text1 = (TextView) activity.findViewById(R.id.topText1);
		text1.setTextColor(Color.BLACK);
		
		TextView text2 = (TextView) activity.findViewById(R.id.topText2);
		text2.setTextColor(getResources().getColor(R.color.cj));
	}
	
	private void initView() {
		mobileText = (TextView) homevie.findViewById(R.id.mobileText);
		authCode = (TimeButton) homevie.findViewById(R.id.authCode);
		authcodeText = (EditText) homevie.findViewById(R.id.authcodeText);
		mobileText.setText(mobile);
		Log.i("mobile------->", mobile);
		// Each setter returns the button, so the calls chain; setMsg gives the button the number.
		authCode.setTextAfter("秒后重新获取").setTextBefore("点击获取验证码")
				.setMsg(mobile);
		nextBtn = (ImageButton) homevie.findViewById(R.id.nextBtn);
		nextBtn.setOnClickListener(this);
	}
	
	
	/**
	 * Sends only the code, under "authCode"; the number is not in the body. An "error" reply
	 * toasts that the code expired, "error_authcode" that it is wrong, and "success" moves on. Any
	 * other text is ignored.
	 */
	private void http(final String authcodeText) {
		MyRequest request = new MyRequest(Request.Method.POST,new Constant().verify, new Response.Listener<String>() {
			@Override
			public void onResponse(String data) {
				if ("error".equals(data)) {
					AbToastUtil.showToast(activity, "验证码已经过期,请重新获取");
				} else if ("error_authcode".equals(data)) {
					AbToastUtil.showToast(activity, "验证码输入有误,请重新填写");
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
				params.put("authCode", authcodeText);
				return params;
			}
		};
		request.setTag("http");
		request.setShouldCache(false);
		EdmApplication.getRequestQueue().add(request);
	}

	private void gotoNext() {
		FindPasswordFragment3 findpasswordFragment3 = new FindPasswordFragment3();
		Bundle bundle = new Bundle();
		bundle.putString("mobile", mobile);
		findpasswordFragment3.setArguments(bundle);
		FragmentTransaction t = activity.getSupportFragmentManager().beginTransaction();
		// Unlike step one, this fragment is not removed; step three is added to tab_content on top
		// of it.
		t.add(R.id.tab_content, findpasswordFragment3);
		t.setCustomAnimations(R.drawable.slide_left_in, R.drawable.slide_left_out);
		t.show(findpasswordFragment3);
		t.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nextBtn:
			String authcode = authcodeText.getText().toString().trim();
			// Only emptiness after trimming is checked. For example, "  " trims to "" and stops
			// here.
			if(TextUtils.isEmpty(authcode)){
				AbToastUtil.showToast(activity, "请输入验证码");
				break;
			}
			http(authcode);
			break;

		default:
			break;
		}

	}
}
