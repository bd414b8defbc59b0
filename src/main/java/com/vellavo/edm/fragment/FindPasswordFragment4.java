/*
 * Final step of the recovery flow: it shows the completion screen and moves the step highlight
 * from label three to label four. On the next button it broadcasts a "loginsuccess" intent
 * carrying the number, then closes the activity.
 */
package com.vellavo.edm.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellavo.edm.ui.FindPasswordActivity;
import com.alrelio.activitynew.R;

public class FindPasswordFragment4 extends Fragment {
	private FindPasswordActivity activity;
	private View homevie;
	private String mobile;
	private Bundle bundle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bundle = getArguments();
		// The arguments must carry "mobile", as FindPasswordFragment3.goNext supplies; without
		// arguments this line throws.
		mobile = bundle.getString("mobile");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (FindPasswordActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (homevie == null) {
			homevie = inflater.inflate(R.layout.findpassword4, null);
			initView();
			setTopTextColor();
		}
		return homevie;
	}

	private void setTopTextColor() {
		TextView text3 = (TextView) getActivity().findViewById(R.id.topText3);
		text3.setTextColor(Color.BLACK);

		TextView text4 = (TextView) getActivity().findViewById(R.id.topText4);
		text4.setTextColor(getResources().getColor(R.color.cj));
	}

	private void initView() {
		homevie.findViewById(R.id.nextBtn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						 // The broadcast goes out before finish(), with the number under the extra
						 // key "usertext". Closing the activity then ends all four steps together,
						 // since they all live in it.
						 Intent intent = new Intent("loginsuccess");  
			             intent.putExtra("usertext", mobile);  
						activity.sendBroadcast(intent);  
						activity.finish();
					}
				});
	}
}
