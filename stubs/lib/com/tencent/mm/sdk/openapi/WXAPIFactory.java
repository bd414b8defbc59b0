// Stand-in for the WeChat SDK's WXAPIFactory: a "WeChat app" that never takes money unless a test says so.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {
	private static final String EXTRA_TYPE = "_wxapi_command_type";
	private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
	// -2: 用户取消
	private static final int CANCELLED = -2;
	private static int sNextPayResult = CANCELLED;

	/** For tests only: the next payment answers with this errCode (0 = paid); later ones are cancelled again. */
	public static void setNextPayResult(int errCode) {
		sNextPayResult = errCode;
	}

	/** The context is only kept here (the app calls this in field initialisers). */
	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			private boolean mRegistered;

			@Override
			public boolean registerApp(String appId) {
				mRegistered = true;
				return true;
			}

			// WeChat answers a request by opening the app's <package>.wxapi.WXPayEntryActivity.
			@Override
			public boolean sendReq(BaseReq req) {
				if (!mRegistered) {
					return false;
				}
				Intent answer = new Intent().setClassName(context,
						context.getPackageName() + ".wxapi.WXPayEntryActivity")
						.putExtra(EXTRA_TYPE, req.getType())
						.putExtra(EXTRA_ERR_CODE, sNextPayResult)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				sNextPayResult = CANCELLED;
				context.startActivity(answer);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (!intent.hasExtra(EXTRA_TYPE)) {
					return false;
				}
				final int type = intent.getIntExtra(EXTRA_TYPE, 0);
				// This answer is a plain BaseResp, unlike the WeChat SDK, which hands payment
				// answers over as a PayResp.
				BaseResp resp = new BaseResp() {
					@Override
					public int getType() {
						return type;
					}
				};
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, CANCELLED);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
