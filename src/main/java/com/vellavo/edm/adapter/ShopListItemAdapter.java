/*
 * Binds ShopInfo records to shop rows: name, start price, sales, distance, transport fee, an
 * open-status badge and a photo loaded by the project's ImageLoader. Each holder also keeps the
 * row's status code and shop id. The two add methods change the shared list in place and do not
 * call notifyDataSetChanged, so the caller must do that for the list to redraw.
 */
package com.vellavo.edm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.vellavo.edm.bean.Constant;
import com.vellavo.edm.bean.ShopInfo;
import com.vellavo.edm.util.ImageLoader;
import com.alrelio.activitynew.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class ShopListItemAdapter extends BaseAdapter {

	private List<ShopInfo> shopList;
	// 网络数据加载类的构造器
	public ImageLoader imageLoader;
	PullToRefreshListView searchListView;
	Context contexts;
	private LayoutInflater inflater;
	
	public ShopListItemAdapter(Context context, List<ShopInfo> list) {
		shopList = list;
		contexts = context;
		imageLoader = new ImageLoader(context);
		inflater=LayoutInflater.from(context);
	}

	@Override
	public int getCount() {

		// A null list shows as an empty list.
		return shopList != null ? shopList.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		// Returns the position itself rather than the ShopInfo, so callers get an Integer.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			 holder=new ViewHolder();
			convertView = inflater.inflate(R.layout.shop_list_item, null);
			holder.shopName = ((TextView) convertView.findViewById(R.id.shopName));
			holder.startPrice = ((TextView) convertView.findViewById(R.id.startPrice));// 起步价
			holder.sales = ((TextView) convertView.findViewById(R.id.sales));// 销量
			holder.shopDistance=(TextView) convertView.findViewById(R.id.shopDistance);
			holder.transportFee=(TextView) convertView.findViewById(R.id.transportFee);
			holder.shopStatus=(TextView) convertView.findViewById(R.id.shopStatus);
			holder.shopImage=(ImageView) convertView.findViewById(R.id.shopImage);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.shopName.setText(shopList.get(position).getShopName());
		holder.startPrice.setText("￥"+shopList.get(position).getStartPrice());
		holder.sales.setText(String.valueOf(shopList.get(position).getSales()));
		// Each row's ShopInfo must carry a non-null transport object, whose distance is shown with
		// a KM suffix.
		holder.shopDistance.setText(shopList.get(position).getTransport().getDistance()+"KM");;
		// The currency sign is prefixed only to a non-empty, non-null fee; otherwise the raw value
		// is set as it is.
		if (!"".equals(shopList.get(position).getTransport().getTransportcash()) && shopList.get(position).getTransport().getTransportcash()!=null) {
			holder.transportFee.setText("￥"+shopList.get(position).getTransport().getTransportcash());
		}else{
			holder.transportFee.setText(shopList.get(position).getTransport().getTransportcash());
		}
		String shopOpenStatus=shopList.get(position).getShopOpenStatus();
		// Codes 0, 1 and 2 pick the open, shop_status_yuyue and closed backgrounds; any other code
		// leaves the background from the view's earlier bind.
		if("0".equals(shopOpenStatus)){//标识营业中
			holder.shopStatus.setBackgroundResource(R.drawable.shop_status_open);
		}else if("1".equals(shopOpenStatus)){
			holder.shopStatus.setBackgroundResource(R.drawable.shop_status_yuyue);
		}else if("2".equals(shopOpenStatus)){
			holder.shopStatus.setBackgroundResource(R.drawable.shop_status_close);
		}
		holder.shopOpenStatus=shopOpenStatus;
		// The status text comes from Constant.getOpenTime for the same code.
		holder.shopStatus.setText(Constant.getOpenTime(shopOpenStatus));
		holder.shopId= shopList.get(position).getShopid();
		imageLoader.DisplayImage(shopList.get(position).getImageUrl(), holder.shopImage);
		return convertView;
	}
    /**
     * 往末尾添加集合
     * @param list
     */
	public void addShopList(List<ShopInfo> list){
		// Appends a page at the end; e.g. 10 rows plus a page of 10 gives 20 on the next redraw.
		shopList.addAll(list);
	}
	/**
	 * 往开头添加集合
	 * @param list
	 */
	public void addShopListAtStart(List<ShopInfo> list){
		// Inserts at index 0, so earlier rows shift down by the new list's size.
		shopList.addAll(0, list);
	}
	public final class ViewHolder {
		public TextView shopName;
		public TextView startPrice;
		public TextView sales;
		public TextView shopDistance;
		public TextView transportFee;
		public RatingBar starList;
		public TextView shopStatus;
		public ImageView shopImage;
		public String shopOpenStatus;
		public String shopId;
	}

}
