/*
 * Third step of the recovery flow: the user types a new password twice, and the pair is checked
 * locally. The password is then sent with the number received as the "mobile" argument. The click
 * path posts through HttpRequest to ServerName plus "/user/restorePassword", and
 * SureRequstListener receives the reply, adding FindPasswordFragment4 on "success". When its view
 * is first built, the fragment moves the step highlight from label two to label three.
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
import android.widget.Toast;

import com.ab.network.toolbox.AuthFailureError;
import com.ab.network.toolbox.Request;
import com.ab.network.toolbox.Response;
import com.ab.network.toolbox.VolleyError;
import com.ab.util.AbToastUtil;
import com.vellavo.edm.bean.Constant;
import com.vellavo.edm.bean.EdmApplication;
import com.vellavo.edm.http.HttpRequest;
import com.vellavo.edm.listener.OnHttpRequestListener;
import com.vellavo.edm.ui.FindPasswordActivity;
import com.vellavo.edm.util.Help;
import com.vellavo.edm.util.MyRequest;
import com.vellavo.edm.view.LoadDialog;
import com.alrelio.activitynew.R;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FindPasswordFragment3 extends Fragment implements View.OnClickListener{
	private FindPasswordActivity activity;
	private View homevie;
	private String mobile;
	private Bundle bundle;
	/**
	 * Rebuilt on every click that passes validation; it holds the form fields of the most recent
	 * request.
	 */
	private ArrayList<NameValuePair> params;
	private LoadDialog loadDialog;
	private EditText oldpass;
	private EditText newpass;
	private ImageButton nextBtn;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bundle = getArguments();
		// Same precondition as step two: the fragment must be created with a "mobile" argument, or
		// this line throws.
		mobile =  bundle.getString("mobile");
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (FindPasswordActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is cached, so the label colours and listeners are set once per fragment
		// instance.
		if (homevie == null) {
			homevie = inflater.inflate(R.layout.findpassword3, null);
			setTopTextColor();
			initView();
		}
		return homevie;
	}
	
	private void initView() {
		newpass = (EditText) homevie.findViewById(R.id.newpass);
		oldpass = (EditText) homevie.findViewById(R.id.oldpass);
		nextBtn = (ImageButton) homevie.findViewById(R.id.nextBtn);
		nextBtn.setOnClickListener(this);
	}

	/**
	 * Looks the labels up through getActivity(), so topText2 and topText3 must exist in the host
	 * layout.
	 */
	private void setTopTextColor() {
		TextView text2 = (TextView) getActivity().findViewById(R.id.topText2);
		text2.setTextColor(Color.BLACK);
		
		TextView text3 = (TextView) getActivity().findViewById(R.id.topText3);
		text3.setTextColor(getResources().getColor(R.color.cj));
	}
	
	private void http(final String password) {
		MyRequest request = new MyRequest(Request.Method.POST,new Constant().restorepassword, new Response.Listener<String>() {
			@Override
			public void onResponse(String data) {
				Log.i("passdata------------>", data);
				if(TextUtils.equals(data,"error")){
					AbToastUtil.showToast(activity, "重置密码失败,请重新输入");
				}else{
					goNext();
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
				params.put("userid", mobile);
				params.put("password", password);
				return params;
			}
		};
		request.setShouldCache(false);
		EdmApplication.getRequestQueue().add(request);
	}

	private void goNext() {
		FindPasswordFragment4 findpasswordFragment4 = new FindPasswordFragment4();
		Bundle bundle = new Bundle();
		bundle.putString("mobile", mobile);
		findpasswordFragment4.setArguments(bundle);
		// Step three stays in the container; step four is added on top of it and receives the same
		// number.
		FragmentTransaction t = activity.getSupportFragmentManager().beginTransaction();
		t.add(R.id.tab_content, findpasswordFragment4);
		t.setCustomAnimations(R.drawable.slide_left_in, R.drawable.slide_left_out);
		t.show(findpasswordFragment4);
		t.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nextBtn:
			// The oldpass field supplies the password that is sent; newpass only serves as the
			// confirmation that must equal it.
			String password = oldpass.getText().toString();
			String password_2 = newpass.getText().toString();

			if (Help.isBlank(password)) {// 密码不能为空
				Toast.makeText(activity, "请输入新密码", Toast.LENGTH_SHORT)
						.show();
				break;
			}

			if (Help.isBlank(password_2)) {// 确认密码不能为空
				Toast.makeText(activity, "请确认新密码", Toast.LENGTH_SHORT)
						.show();
				break;
			}
			// The comparison is exact, with no trimming, so "abc123" against "abc123 " fails here.
			if (!password.equals(password_2)) {
				Toast.makeText(activity, "确认密码与输入的新密码不相符",
						Toast.LENGTH_SHORT).show();
				break;
			}
			// This is reached only when both fields are non-blank and equal, so checking one of
			// them is enough; the format rule lives in Help.checkPassword.
			if (!Help.checkPassword(password)) {
				Toast.makeText(
						activity,
						"密码格式不正确," + "密码为6-15个字符,可以为字母,"
								+ "数字和下划线",
						Toast.LENGTH_SHORT).show();
				break;
			}
			// "userid" carries the number from step two, and "password" carries the checked value.
			params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("userid", mobile));
			params.add(new BasicNameValuePair("password", password));
			HttpRequest request = new HttpRequest(activity,
					new SureRequstListener());
			request.requestUri(
					Constant.ServerName + "/user/restorePassword",
					params);
			break;

		default:
			break;
		}
	}
	
	
	class SureRequstListener implements OnHttpRequestListener {

		@Override
		public void LoadData(String result) {
			// Only the exact replies "error" and "success" act. Any other reply leaves the user on
			// this step with no message.
			if ("error".equals(result)) {
				Toast.makeText(activity, "重置密码失败,请重新输入", Toast.LENGTH_SHORT)
						.show();
			} else if ("success".equals(result)) {
				goNext();
			}
		}

		@Override
		public void LoadMoreData(String dataStr) {
			

		}

		@Override
		public void LoadDataError(String result) {
			if (loadDialog != null) {
				loadDialog.dismiss();
			}
		}

	}

}
