/*
 * Receives WeChat SDK callbacks for a payment and sends the user on according to the result code.
 * Success opens the order-success screen. Failure or cancel shows a toast and returns to the home
 * screen. The SDK handle is created in onCreate and reused in onNewIntent, so both a fresh launch
 * and a relaunch hand their intent to onResp.
 */
package com.alrelio.activitynew.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.vellavo.edm.ui.HomeActivity;
import com.vellavo.edm.ui.ShopcartOrderSuccessActivity;
import com.alrelio.activitynew.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent calls return this newer intent
		// instead of the launch one.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@SuppressLint("ShowToast")
	@Override
	public void onResp(BaseResp resp) {
	    Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
	    // 5: WeChat pay command type
	    if (resp.getType() == 5) {
	        switch (resp.errCode) {
			case 0:
				//支付成功
				Intent toSuccess=new Intent(this, ShopcartOrderSuccessActivity.class);
				startActivity(toSuccess);
				break;
			// A -1 result is treated as a failure, and the toast asks the user to install the
			// WeChat client first.
			case -1:
				Toast.makeText(this, "支付失败,请先安装微信客户端", Toast.LENGTH_LONG).show();
				Intent toHome1=new Intent(this, HomeActivity.class);
				// FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing HomeActivity
				// in the task rather than stacking a new copy over them.
				toHome1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(toHome1);
				break;
			case -2:
				Toast.makeText(this, "取消支付", Toast.LENGTH_LONG).show();
				Intent toHome2=new Intent(this, HomeActivity.class);
				toHome2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(toHome2);
				break;
			// Any other code is only logged, and this activity stays on the pay_result layout.
			default:
				break;
			}
	    }
	}
}
