// Stand-in for Alipay's PayTask: an "Alipay app" that never takes money unless a test says so.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	// 6001: 用户中途取消
	private static final String CANCELLED = "6001";
	private static String sNextResultStatus = CANCELLED;

	/** For tests only: the next pay() answers with this resultStatus ("9000" = paid); later ones are cancelled again. */
	public static void setNextResultStatus(String resultStatus) {
		sNextResultStatus = resultStatus;
	}

	public PayTask(Activity activity) {
		// no Alipay screen to show over the activity
	}

	/** Blocks like the real one; answers in Alipay's format resultStatus={..};memo={..};result={..}. */
	public String pay(String orderInfo) {
		String status = sNextResultStatus;
		sNextResultStatus = CANCELLED;
		if (CANCELLED.equals(status)) {
			return "resultStatus={6001};memo={用户中途取消};result={}";
		}
		return "resultStatus={" + status + "};memo={};result={" + orderInfo + "&success=\"true\"}";
	}
}
