/*
 * Shows one shop's goods as two lists: goods types on the left, and goods on the right, which
 * scrolls to the first row of whichever type is tapped on the left. The host ShopCommodityActivity
 * supplies the shared handler, the loading dialog and the cart-count and total views. When the
 * fragment first becomes visible, a posted Runnable requests the shop's types, fills the left list
 * and sends a message to the activity's handler. Goods are requested when a Bundle with a typeid
 * arrives over EventBus, and each goods response rebuilds the typeSelections table that maps left
 * positions to right rows. Pending goods and type requests are cancelled in onStop.
 */
package com.vellavo.edm.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.network.toolbox.AuthFailureError;
import com.ab.network.toolbox.DefaultRetryPolicy;
import com.ab.network.toolbox.Request;
import com.ab.network.toolbox.Response;
import com.ab.network.toolbox.VolleyError;
import com.ab.util.AbToastUtil;
import com.ab.util.AbWifiUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.alibaba.fastjson.JSON;
import com.vellavo.edm.adapter.ShopCommodityListItemAdapter;
import com.vellavo.edm.adapter.ShopLeftFraAdapter;
import com.vellavo.edm.bean.CommodityType;
import com.vellavo.edm.bean.Constant;
import com.vellavo.edm.bean.EdmApplication;
import com.vellavo.edm.ui.ShopCommodityActivity;
import com.vellavo.edm.util.MyRequest;
import com.vellavo.edm.util.ShopcartUtil;
import com.vellavo.edm.view.LoadDialog;
import com.alrelio.activitynew.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShopLeftFragment extends BaseLazyFragment implements
        AbPullToRefreshView.OnFooterLoadListener {

    /**
     * Read from the fragment arguments under key shopid in onCreate and sent as the shopid
     * parameter of every request here; httptotal and initPrice also use it to pick this shop's
     * cart entry.
     */
    private String shopid;
    /**
     * This view and selectNum are looked up in the host activity's layout, not in homeview, so the
     * activity must already have them in its content view when onCreate runs.
     */
    private TextView total;
    private TextView selectNum;
    private ShopcartUtil shopcartutil;

    public View homeview;
    /**
     * Set once onCreateView has returned the view; getData requests types while this is false or
     * types are not yet loaded.
     */
    private boolean isPrepared;
    private ListView ls_lefttype;
    private ListView ls_leftcontent;
    /**
     * Only onFooterLoad changes page, raising it by one per footer load while connected.
     */
    private int page = 1;
    private List<CommodityType> dataonelist;
    private List<CommodityType> datatowlist;
    /**
     * Staging buffer for one goods response: filled from datatowlist, handed to the adapter, then
     * cleared at the end of the success callback so the next response starts empty.
     */
    private ArrayList<CommodityType> list = new ArrayList<CommodityType>();
    private ShopCommodityActivity activity;
    private Bundle bundle;
    private LoadDialog loaddialog;
    private Handler handler;
    private ShopLeftFraAdapter leftadapter;
    private ShopCommodityListItemAdapter adapter;
    private AbPullToRefreshView mPullRefreshView;
    /**
     * Stays true until a type response with a non-empty body has been parsed; while true, each run
     * of the posted Runnable asks for the types again.
     */
    private boolean mTypesNotLoaded = true;
    /**
     * Last type id passed to http_serchcommodity.
     */
    private String typeid;
    /**
     * @FieldsName: typeSelections
     * @FieldsType: List<Integer>
     * @FieldsDescription: 记录每种类型的第一条数据
     */
    private List<Integer> typeSelections;
    /**
     * @FieldsName: currentTypeId
     * @FieldsType: String
     * @FieldsDescription: 当前选中的类型id
     */
    private String currentTypeId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be set and hold shopid; activity is already set here because onAttach
        // runs before onCreate.
        bundle = getArguments();
        // Registered here and unregistered in onDestroy, so onEvent receives posted Bundles for
        // the whole fragment lifetime.
        EventBus.getDefault().register(this);
        shopcartutil = ShopcartUtil.getInstance(activity);
        shopid = bundle.getString("shopid");
        // The reply writes into total, which is found two lines below; since the reply is
        // delivered on the main thread, it cannot arrive before onCreate returns.
        httptotal();
        selectNum = (TextView) activity.findViewById(R.id.selectNum);
        total = (TextView) activity.findViewById(R.id.total);
        initPrice();
    }

    //初始化选中商品数量
    private void initPrice() {
        // Shows the number of cart items that ShopcartUtil holds for this shop.
        selectNum.setText(String.valueOf(shopcartutil.getShopCartNumByShopid(shopid)));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this for every Bundle posted while the fragment is registered; the Bundle's
     * typeid string, null if absent, goes to http_serchcommodity, which shows the loading dialog
     * and loads the goods.
     */
    public void onEvent(Bundle bundle) {
        String typeid = bundle.getString("typeid");
        http_serchcommodity(typeid);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException on any other host; the handler and loading dialog are
        // the activity's own objects, shared with it rather than created here.
        this.activity = (ShopCommodityActivity) activity;
        handler = this.activity.handler;
        loaddialog = this.activity.loaddialog;
        // Lets the user dismiss the shared dialog with back while a request is running.
        loaddialog.setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated once and kept in homeview, so the list views and adapters set on it
        // stay in place across later onCreateView calls.
        if (homeview == null) {
            homeview = inflater.inflate(R.layout.shopleftfra, null);
        }
        isPrepared = true;
        return homeview;
    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        // The views are looked up here rather than in onCreateView, so the list fields stay null
        // until the fragment first becomes visible.
        ls_lefttype = (ListView) homeview.findViewById(R.id.ls_lefttype);
        ls_lefttype.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                leftadapter.setDefSelect(position);
                // typeSelections is filled only by a successful http_serchcommodity response;
                // until then there are no goods to scroll to. A position beyond the loaded types
                // has no entry.
                if (typeSelections == null) {
                    return;
                }
                // Index p of typeSelections holds the first right-list row of the type at position
                // p-1 in the last goods response; see the worked example where the table is built.
                ls_leftcontent.setSelection(typeSelections.get(position));
            }
        });
        ls_leftcontent = (ListView) homeview.findViewById(R.id.ls_leftcontent);
        mPullRefreshView = (AbPullToRefreshView) homeview
                .findViewById(R.id.mPullRefreshView);
        mPullRefreshView.setOnFooterLoadListener(this);
        mPullRefreshView.setPullRefreshEnable(false);
        mPullRefreshView.getFooterView().setFooterProgressBarDrawable(
                getResources().getDrawable(R.drawable.progress_circular));
        // postAtTime takes an absolute SystemClock uptime, and an uptime of 500 ms has already
        // passed, so run is queued to execute on the handler's next turn rather than after a
        // delay.
        handler.postAtTime(run, 500);
    }

    /**
     * One shared instance, so that posting it and removing it by the same reference lets
     * onUserInvisible cancel a load that has not started yet.
     */
    Runnable run = new Runnable() {

        @Override
        public void run() {
            getData();
        }
    };

    private void getData() {
        // After the first successful type load both conditions are false, so later visibility does
        // nothing; a failed or empty response leaves mTypesNotLoaded true, and the next visibility
        // tries again.
        if (!isPrepared || mTypesNotLoaded) {
            http_serchcommoditytype();
        }
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        // Waits 500 ms; if the fragment is hidden again within that time, onUserInvisible removes
        // run and no request is sent.
        handler.postDelayed(run, 500);
    }

    @Override
    public void onUserInvisible() {
        super.onUserInvisible();
        handler.removeCallbacks(run);
    }

    private View.OnKeyListener backlistener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            return false;
        }
    };

    @Override
    public void onStop() {
        // Both tags are cancelled because http_serchcommodity and http_serchcommoditytype each tag
        // their request with one of them; httptotal sets no tag and is not cancelled here.
        super.onStop();
        EdmApplication.getRequestQueue().cancelAll("http_serchcommodity");
        EdmApplication.getRequestQueue().cancelAll("http_serchcommoditytype");
    }

    /**
     * @Description:更新购物车总计
     */
    private void httptotal() {
        // Posts this shop's cart to the shoptotal endpoint and shows the raw response text as the
        // total; on error the view keeps its previous text.
        MyRequest request = new MyRequest(Request.Method.POST, new Constant().shoptotal, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                total.setText(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                ArrayMap<String, String> params = new ArrayMap<String, String>();
                // Sends this shop's cart entry as JSON, or the string 0 when the cart holds
                // nothing for this shop; the queue calls getParams when it builds the body, so the
                // cart is read then, not when httptotal is called.
                if (shopcartutil.getShopItemByShopid(shopid) != null) {
                    params.put("shopJsonObject", shopcartutil.getShopItemByShopid(shopid).toJSONString());
                } else {
                    params.put("shopJsonObject", "0");
                }
                return params;
            }
        };
        request.setShouldCache(false);
        EdmApplication.getRequestQueue().add(request);
    }

    private void http_serchcommodity1(String typeid) {
        this.typeid = typeid;
        MyRequest request = new MyRequest(Request.Method.POST, new Constant().shopcommoditylist, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("获取商品数据=================", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AbToastUtil.showToast(activity, R.string.network_error);
                loaddialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                ArrayMap<String, String> params = new ArrayMap<String, String>();
                params.put("shopid", shopid);
                Log.i("params", params.toString());
                return params;
            }
        };
        request.setTag("http_serchcommodity");
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 1));
        EdmApplication.getRequestQueue().add(request);
    }

    /**
     * 根据店铺id获取商品类型
     */
    private void http_serchcommoditytype1() {
        MyRequest request = new MyRequest(Request.Method.POST, new Constant().shopcommodytype, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("获取商品数据=================", response);
                if (!TextUtils.isEmpty(response)) {
                    dataonelist = JSON.parseArray(response, CommodityType.class);
                    leftadapter = new ShopLeftFraAdapter(dataonelist);
                    ls_lefttype.setAdapter(leftadapter);
                    leftadapter.setDefSelect(1);
                    mTypesNotLoaded = false;
                    Message m = handler.obtainMessage();
                    m.what = 1;
                    if (dataonelist.size() > 1) {
                        Bundle bundle = new Bundle();
                        bundle.putString("typeid", dataonelist.get(1)
                                .getTypeId());
                        currentTypeId = dataonelist.get(1).getTypeId();
                        m.setData(bundle);
                    }
                    handler.sendMessage(m);
                    loaddialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AbToastUtil.showToast(activity, R.string.network_error);
                loaddialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                ArrayMap<String, String> params = new ArrayMap<String, String>();
                params.put("shopid", shopid);
                Log.i("params", params.toString());
                return params;
            }
        };
        request.setShouldCache(false);
        request.setTag("http_serchcommodity");
        EdmApplication.getRequestQueue().add(request);
    }

    /**
     * 根据店铺id获取商品
     *
     * @param typeid 商品类型id
     */
    private void http_serchcommodity(String typeid) {
        // Remembers the type id and shows the shared dialog, which the success and error callbacks
        // dismiss.
        this.typeid = typeid;
        loaddialog.show();
        // The request body holds only shopid; the response is parsed as a list of CommodityType,
        // each carrying its own goods in getComlist.
        MyRequest request = new MyRequest(Request.Method.POST, new Constant().shopcommoditylist, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("获取商品数据=================", response);
                if (!TextUtils.isEmpty(response)) {
                    Log.e("妈蛋=========", response);
                    datatowlist = JSON.parseArray(response, CommodityType.class);
                    list.addAll(datatowlist);
                    // Rebuilt from scratch for each response. Entry 0 is 0, and entry i+1 is the
                    // goods count of types 0 to i-1 plus i, one extra row per earlier type.
                    // Example: two types with 3 and 2 goods give [0, 0, 4], so left position 1
                    // jumps to row 0 and position 2 jumps to row 4.
                    typeSelections = new ArrayList<Integer>();
                    typeSelections.add(0);
                    for (int i = 0, totalSize = 0; i < datatowlist.size(); i++) {
                        typeSelections.add(totalSize + i);
                        totalSize += datatowlist.get(i).getComlist().size();
                    }
                    // The adapter is created on the first response; later responses go through
                    // addCommodity and a refresh.
                    if (adapter == null) {
                        adapter = new ShopCommodityListItemAdapter(activity, list, shopid);
                        ls_leftcontent.setAdapter(adapter);
                    } else {
                        adapter.addCommodity(list);
                        adapter.notifyDataSetChanged();
                    }
                    // This check runs before list is cleared: an empty parsed array adds the
                    // no-more footer and turns off footer loading.
                    if (list == null || list.size() == 0) {
                        View footView = activity.getLayoutInflater()
                                .inflate(R.layout.list_footer_nomore, null);
                        ls_leftcontent.addFooterView(footView);
                        mPullRefreshView.setLoadMoreEnable(false);
                    }
                    list.clear();
                    datatowlist.clear();
                    loaddialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AbToastUtil.showToast(activity, R.string.network_error);
                loaddialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                ArrayMap<String, String> params = new ArrayMap<String, String>();
                params.put("shopid", shopid);
                return params;
            }
        };
        request.setTag("http_serchcommoditytype");
        request.setShouldCache(false);
        EdmApplication.getRequestQueue().add(request);
    }

    /**
     * 获取商品类型
     */
    private void http_serchcommoditytype() {
        // Shows the shared dialog and requests the shop's types, with only shopid in the body.
        loaddialog.show();
        MyRequest request = new MyRequest(Request.Method.POST, new Constant().shopcommodytype, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("获取商品类型数据=================", response);
                if (!TextUtils.isEmpty(response)) {
                    // The new adapter replaces any earlier one; default selection 1 is the second
                    // entry of dataonelist, and typeSelections uses the same positions, with index
                    // 1 holding row 0.
                    dataonelist = JSON.parseArray(response, CommodityType.class);
                    leftadapter = new ShopLeftFraAdapter(dataonelist);
                    ls_lefttype.setAdapter(leftadapter);
                    leftadapter.setDefSelect(1);
                    mTypesNotLoaded = false;
                    // A message with what set to 1 goes to the activity's handler. It carries the
                    // second type's id under typeid, also saved in currentTypeId, only when at
                    // least two types came back; otherwise it has no data.
                    Message m = handler.obtainMessage();
                    m.what = 1;
                    if (dataonelist.size() > 1) {
                        Bundle bundle = new Bundle();
                        bundle.putString("typeid", dataonelist.get(1)
                                .getTypeId());
                        currentTypeId = dataonelist.get(1).getTypeId();
                        m.setData(bundle);
                    }
                    handler.sendMessage(m);
                    loaddialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AbToastUtil.showToast(activity, R.string.network_error);
                loaddialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                ArrayMap<String, String> params = new ArrayMap<String, String>();
                params.put("shopid", shopid);
                return params;
            }
        };
        request.setTag("http_serchcommoditytype");
        request.setShouldCache(false);
        EdmApplication.getRequestQueue().add(request);
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // With connectivity, page is raised by one and the footer is closed at once, without a
        // request; without it, only a toast is shown.
        if (!AbWifiUtil.isConnectivity(activity)) {
            AbToastUtil.showToast(activity, "请链接网络");
        } else {
            page++;
            mPullRefreshView.onFooterLoadFinish();
        }
    }
}
