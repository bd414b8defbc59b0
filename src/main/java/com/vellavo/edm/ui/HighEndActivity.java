/*
 * Lists high-end shops and their goods near the user, and opens the cart from a button. One POST
 * sends the user's map point. The answer is a mixed list of shop rows and goods rows. Before
 * handing the list to HighShopAdapter, the screen counts how many of the listed goods the cart
 * already holds, works out what they cost at their minimum price, and writes both into the footer.
 * The cart button broadcasts to the home screen and closes this one.
 */
package com.vellavo.edm.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.network.toolbox.AuthFailureError;
import com.ab.network.toolbox.Request;
import com.ab.network.toolbox.Response;
import com.ab.network.toolbox.VolleyError;
import com.ab.util.AbToastUtil;
import com.ab.view.ioc.AbIocView;
import com.alibaba.fastjson.JSON;
import com.vellavo.edm.adapter.HighShopAdapter;
import com.vellavo.edm.bean.Constant;
import com.vellavo.edm.bean.EdmApplication;
import com.vellavo.edm.bean.HighShopCommodity;
import com.vellavo.edm.bean.LocationProvider;
import com.vellavo.edm.bean.ShopcartCommodity;
import com.vellavo.edm.common.AppManager;
import com.vellavo.edm.util.Arith;
import com.vellavo.edm.util.Help;
import com.vellavo.edm.util.MyRequest;
import com.vellavo.edm.util.ShopcartUtil;
import com.alrelio.activitynew.R;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

/**
 * 全城购: high-end shops, each followed by its goods; the goods go into the cart from the rows,
 * and goinShopcart opens the cart tab.
 */
public class HighEndActivity extends BaseActivity implements View.OnClickListener {
	@AbIocView(id = R.id.ls_leftcontent)
	ListView ls_leftcontent;
	@AbIocView(id = R.id.goinShopcart)
	View goinShopcart;
	@AbIocView(id = R.id.title_msg)
	TextView title_msg;
	@AbIocView(id = R.id.title_return)
	ImageView title_return;
	/**
	 * The "wherefrom" extra. When it contains "shoplistfrom", leaving for the cart also posts an
	 * event on EventBus.
	 */
	private String wherefrom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.highend);
		wherefrom = getIntent().getStringExtra("wherefrom");
		title_msg.setText("全城购");
		title_return.setOnClickListener(this);
		goinShopcart.setOnClickListener(this);
		http();
	}

	private void http() {
		MyRequest request = new MyRequest(Request.Method.POST, Constant.HIGH_SHOP_URL, new Response.Listener<String>() {
			@Override
			public void onResponse(String data) {
				if (!TextUtils.isEmpty(data)) {
					List<HighShopCommodity> rows = JSON.parseArray(data, HighShopCommodity.class);
					// The adapter finds selectNum and total in this layout and moves them from
					// what the cart already holds of the listed goods.
					ShopcartUtil cart = ShopcartUtil.getInstance(HighEndActivity.this);
					// Worked example: goods A at minprice "12.5" with 2 in the cart and goods B at
					// "3" with 1 give num 3 and total 12.5*2 + 3 = 28.0. Shop rows add nothing.
					int num = 0;
					double total = 0;
					for (HighShopCommodity row : rows) {
						if (!row.isShop()) {
							int n = cart.getCartNumByCid(new ShopcartCommodity(row.getCommodity()));
							num += n;
							// A minprice that is not a number makes parseDouble throw
							// NumberFormatException.
							total = Arith.add(total, Arith.mul(Double.parseDouble(row.getCommodity().getMinprice()), n));
						}
					}
					((TextView) findViewById(R.id.selectNum)).setText(String.valueOf(num));
					((TextView) findViewById(R.id.total)).setText(Arith.getNewMoneyOne(String.valueOf(total)));
					ls_leftcontent.setAdapter(new HighShopAdapter(HighEndActivity.this, rows));
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AbToastUtil.showToast(HighEndActivity.this, R.string.network_error);
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				ArrayMap<String, String> map = new ArrayMap<String, String>();
				// Read when the request body is built, not when http() is called.
				map.put("user_mappoint", LocationProvider.getInstance(HighEndActivity.this).getLocation().getUserMappoint());
				return map;
			}
		};
		// With caching off, each visit fetches the current list instead of reusing a stored
		// answer.
		request.setShouldCache(false);
		EdmApplication.getRequestQueue().add(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_return:
			AppManager.getAppManager().finishActivity();
			break;
		case R.id.goinShopcart:
			// Same as ShopCommodityActivity's cart button: HomeActivity shows the cart tab.
			Intent intent = new Intent("choicereciver");
			intent.putExtra("shopcar", true);
			sendBroadcast(intent);
			// Closes this instance directly. The return icon, by contrast, closes whatever is on
			// top of AppManager's stack.
			finish();
			// Help.isBlank keeps contains from running on a missing extra. The empty StringBuffer
			// carries no data and is posted only as a signal.
			if (!Help.isBlank(wherefrom) && wherefrom.contains("shoplistfrom")) {
				EventBus.getDefault().post(new StringBuffer());
			}
			break;
		default:
			break;
		}
	}
}
