/*
 * Lists a shop's commodities as rows that are either a category title or a product with image,
 * packaging fee, sales, price and cart-quantity controls. Each row's commodity comes from
 * list.get(position).getComlist().get(position), and a non-blank commodityTypeName makes it a
 * title row. For single-spec products the plus and minus buttons only write a new count into the
 * quantity EditText. The TextWatcher bound to that field parses the text, stores the count through
 * the ShopcartUtil singleton and updates the button states. Multi-spec products open a SpecDialog
 * instead and rebind the whole list when it closes.
 */
package com.vellavo.edm.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellavo.edm.bean.Commodity;
import com.vellavo.edm.bean.CommodityType;
import com.vellavo.edm.bean.ShopcartCommodity;
import com.vellavo.edm.util.Help;
import com.vellavo.edm.util.ShopcartUtil;
import com.vellavo.edm.view.CommodityImageDialog;
import com.vellavo.edm.view.SpecDialog;
import com.alrelio.activitynew.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ShopLeftCAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Position of the row whose quantity field was last touched, set in EditTextOnTouch; getView
	 * gives that row's field focus again. It starts at 0, so row 0 matches until a touch.
	 */
	private int index;
	/**
	 * Every listener here reads and writes counts through this cart store.
	 */
	ShopcartUtil shopcart;
	private LayoutInflater inflator;
	private ImageLoader imageloader = ImageLoader.getInstance();
	private Activity activity;
	private List<CommodityType> list;

	public ShopLeftCAdapter(Context context, List<CommodityType> list) {
		this.list = list;
		this.context = context;
		inflator = LayoutInflater.from(context);
		shopcart = ShopcartUtil.getInstance(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int index) {
		return list.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 标题行和商品行的布局不同，复用的view只给同一种行
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 1 is a product row (blank type name) and 0 a title row, the same test getView uses,
		// so a recycled view always carries the holder class getView expects.
		return Help.isBlank(list.get(position).getComlist().get(position).getCommodityTypeName()) ? 1 : 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		boolean isType;
		ViewHolder1 holder1 = null;
		ViewHolder2 holder2 = null;
		// The commodity list of the type at this position must hold at least position + 1 entries.
		Commodity c = list.get(position).getComlist().get(position);
		if (Help.isBlank(c.getCommodityTypeName())) {
			isType = false;
		} else {
			isType = true;
		}
		// 如果view没有被创建，则创建新的holder
		if (null == convertView) {
			if (isType) {
				convertView = inflator.inflate(
						R.layout.shop_commodity_type_item, null);
				holder1 = new ViewHolder1();
				holder1.shopType = (TextView) convertView
						.findViewById(R.id.shopType);
				convertView.setTag(holder1);
			} else {
				convertView = inflator.inflate(
						R.layout.shop_commodity_list_item, null);
				holder2 = new ViewHolder2();
				holder2.commodityName = (TextView) convertView
						.findViewById(R.id.commodityName);
				holder2.package_fee = (TextView) convertView
						.findViewById(R.id.package_fee);
				holder2.sales = (TextView) convertView.findViewById(R.id.sales);
				holder2.price = (TextView) convertView.findViewById(R.id.price);

				holder2.commodityImage = (ImageView) convertView
						.findViewById(R.id.commodityImage);

				holder2.editLayout = (LinearLayout) convertView
						.findViewById(R.id.editLayout);
				holder2.numEditText = (EditText) convertView
						.findViewById(R.id.num);
				holder2.addNum = (ImageView) convertView.findViewById(R.id.addNum);
				holder2.minusNum = (ImageView) convertView
						.findViewById(R.id.minusNum);

				convertView.setTag(holder2);
			}
		} else {
			if (isType) {
				holder1 = (ViewHolder1) convertView.getTag();
			} else {
				holder2 = (ViewHolder2) convertView.getTag();
			}
		}
		// 每个控件进行赋值
		if (isType) {
			holder1.shopType.setText(c.getCommodity_name());
		} else {
			holder2.commodityName.setText(c.getCommodity_name());
			imageloader.displayImage(c.getImageUrl(), holder2.commodityImage);
			// 图片和触摸监听每次绑定都重设，复用的view用本行的图片和位置
			holder2.commodityImage.setOnClickListener(new ImageClick(c
					.getImageUrl()));
			// Records this row's position on touch so a later rebind restores focus to it.
			holder2.numEditText.setOnTouchListener(new EditTextOnTouch(
					position));
			// Packaging fee text is shown only when non-empty and not "0"; otherwise it is cleared.
			if (!TextUtils.isEmpty(c.getPackageFee())
					&& !"0".equals(c.getPackageFee())) {
				holder2.package_fee.setText("打包费¥" + c.getPackageFee());
			} else {
				holder2.package_fee.setText("");
			}
			holder2.sales.setText("已售" + c.getSales() + c.getUnit_name());
			holder2.price.setText("¥" + c.getMinprice());	
			ShopcartCommodity shopcartcommodity = new ShopcartCommodity(c);
			// Count currently in the cart for this commodity; it drives the text, the layout's
			// visibility and the button states below.
			int cart_num = shopcart.getCartNumByCid(shopcartcommodity);
			// 先摘掉上一次绑定的监听，免得setText改到别的商品的数量
			holder2.numEditText.removeTextChangedListener(holder2.watcher);
			// Set while no watcher is attached, so showing the stored count does not write back to
			// the cart.
			holder2.numEditText.setText(String.valueOf(cart_num));
			// The layout is hidden at zero and shown for a positive count.
			if (cart_num <= 0) {
				holder2.editLayout.setVisibility(View.GONE);
			} else {
				holder2.editLayout.setVisibility(View.VISIBLE);
			}
			
			// 多规格商品通过规格对话框修改数量
			if (c.isHasSpecMore()) {
				final EditText et = holder2.numEditText;
				// With focus off, a tap reaches the click listener instead of starting an edit, so
				// every change to a multi-spec count goes through the dialog.
				et.setFocusable(false);
				OnShowSpecDailogClickListener listener = new OnShowSpecDailogClickListener(shopcartcommodity);
				et.setOnClickListener(listener);
				holder2.addNum.setOnClickListener(listener);
				holder2.minusNum.setOnClickListener(listener);
			} else {
				  // A recycled view may have had focus turned off by a multi-spec bind, so focus
				  // is turned back on here and its click listener dropped.
				  holder2.numEditText.setFocusableInTouchMode(true);
				  holder2.numEditText.setOnClickListener(null);
				  if (cart_num <= 0) {
						holder2.editLayout.setVisibility(View.GONE);
						holder2.minusNum.setEnabled(false);
					} else {
						holder2.minusNum.setEnabled(true);
					}

					// 99 is the order cap: at 99 plus is disabled, while at 98 it stays enabled
					// and one tap reaches 99.
					if (cart_num >= 99) {
						holder2.addNum.setEnabled(false);
					} else {
						holder2.addNum.setEnabled(true);
					}
					holder2.numEditText.clearFocus();
					// Only the last-touched row regains focus after a rebind, and its layout is
					// shown again if the cart holds a positive count.
					if (index != -1 && index == position) {
						holder2.numEditText.requestFocus();
						if (cart_num > 0 && !holder2.editLayout.isShown()) {
							holder2.editLayout.setVisibility(View.VISIBLE);
						}
					}
		
					// 赋值结束
					// 对每个控件进行点击事件的赋值
					holder2.addNum.setOnClickListener(new AddNumClick(convertView,
							holder2.numEditText, position, c));
		
					// Both buttons only change the EditText text; the watcher added next turns
					// that change into the cart update, and it is attached only after the setText
					// above.
					holder2.minusNum.setOnClickListener(new MinusNumClick(
							convertView, holder2.numEditText, position, c));
					// The holder keeps the watcher so that the next bind can remove it.
					holder2.numEditText.addTextChangedListener(holder2.watcher = new EditTextOnChange(
							position, convertView, c));
			}
		}

		return convertView;
	}

	class ImageClick implements View.OnClickListener {
		CommodityImageDialog commodityimagedialog;

		public ImageClick(String url) {
			commodityimagedialog = new CommodityImageDialog(context, url,
					imageloader);
		}

		@Override
		public void onClick(View v) {

			if (!commodityimagedialog.isShowing()) {
				commodityimagedialog.show();
			}
		}
	}

	class AddNumClick implements View.OnClickListener {
		private View convertView;
		private EditText editText;
		private int position;
		private Commodity commodity;

		public AddNumClick(View convertView, EditText editText, int position,
                           Commodity commodity) {
			this.commodity = commodity;
			this.convertView = convertView;
			this.editText = editText;
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			// 区域出现。
			LinearLayout editLayout = (LinearLayout) convertView
					.findViewById(R.id.editLayout);
			// A zero count hides the quantity area, so the first add makes it visible.
			if (!editLayout.isShown()) {
				editLayout.setVisibility(View.VISIBLE);
			}

			// 购物车数量+1
			int cart_num = 0;
			ShopcartCommodity shopcartCommodity = new ShopcartCommodity(commodity);
			shopcartCommodity.setSpecPostion(0,0);
			// Reads the cart count for spec position (0,0) and adds one; e.g. 3 becomes 4.
			cart_num = shopcart.getCartNumByCid(shopcartCommodity);
			cart_num = cart_num + 1;
			// At 99 the new value 100 fails this test, so the text, and with it the cart, stay at
			// 99.
			if (cart_num <= 99) {// 上限最高订购99
				editText.setText(String.valueOf(cart_num));
				shopcart.getShopCartNumByShopid(shopcartCommodity);
			}

		}
	}

	class MinusNumClick implements View.OnClickListener {

		private View convertView;
		private EditText editText;
		private int position;
		private Commodity commodity;

		public MinusNumClick(View convertView, EditText editText, int position,
                             Commodity commodity) {
			this.convertView = convertView;
			this.editText = editText;
			this.position = position;
			this.commodity = commodity;
		}

		@Override
		public void onClick(View v) {

			int cart_num = 0;
			ShopcartCommodity shopcartCommodity = new ShopcartCommodity(commodity);
			shopcartCommodity.setSpecPostion(0,0);
			cart_num = shopcart.getCartNumByCid(shopcartCommodity);
			// A count of 0 gives -1, clamped back to 0; a count of 1 gives 0, and the watcher then
			// hides the quantity area.
			cart_num = cart_num - 1;
			if (cart_num < 0) {
				cart_num = 0;
			}
			
			editText.setText(String.valueOf(cart_num));
			shopcart.getShopCartNumByShopid(shopcartCommodity);

		}
	}

	/**
	 * Bound per product row; turns each edit of the quantity text into a cart update and keeps the
	 * plus and minus buttons in step.
	 */
	class EditTextOnChange implements TextWatcher {

		private Commodity commodity;
		private View convertView;
		int position;
		int before_num;

		public EditTextOnChange(int position, View convertView, Commodity commodity) {

			this.commodity = commodity;
			this.position = position;
			this.convertView = convertView;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			ImageView add = (ImageView) convertView.findViewById(R.id.addNum);
			ImageView minus = (ImageView) convertView.findViewById(R.id.minusNum);
			// Blank text counts as 0, and one leading zero is stripped, so "05" reads as 5 before
			// parsing.
			if (Help.isBlank(s.toString())) {
				s = "0";
			}
			if (s.toString().startsWith("0") && s.toString().length() > 1) {
				s = s.toString().substring(1);
			}
			int now = Integer.parseInt(s.toString());
			// Same limits as the bind: plus is off from 99 up, minus is off at 0 and below.
			if (now >= 99) {
				add.setEnabled(false);
			} else {
				add.setEnabled(true);
			}
			if (now <= 0) {
				minus.setEnabled(false);
			} else {
				minus.setEnabled(true);
			}
			ShopcartCommodity shopcartcommodity = new ShopcartCommodity(commodity);
			shopcartcommodity.setSpecPostion(0,0);
			// Writes the parsed count to the cart for spec position (0,0), so clearing the field
			// stores 0.
			shopcart.updateShopcartItemNum(shopcartcommodity, now);
			shopcart.getShopCartNumByShopid(shopcartcommodity);
			
			// Collapses the quantity area at zero, as the bind does.
			if (now == 0) {
				hideEditLayout(convertView);
			}

			int changeNum = now - before_num;
			double minprice = Double.parseDouble(commodity.getMinprice());
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			// Records the count before the edit, blank as 0, for onTextChanged to compare against.
			if (Help.isBlank(s.toString())) {
				before_num = 0;
			} else {
				before_num = Integer.parseInt(s.toString());
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}

	/**
	 * Returns false so the EditText still handles the touch itself; only the finger-up event
	 * records the position into index.
	 */
	class EditTextOnTouch implements View.OnTouchListener {
		int postion;

		public EditTextOnTouch(int postion) {
			this.postion = postion;

		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			if (event.getAction() == MotionEvent.ACTION_UP) {
				index = postion;
			}
			return false;
		}

	}

	class ViewHolder1 {
		TextView shopType;
	}

	class ViewHolder2 {
		TextView commodityName;// 商品名称
		ImageView commodityImage;// 商品图片
		TextView package_fee;
		TextView sales;// 已售多少
		ImageView minusNum;// 数量减少
		EditText numEditText;// 数量显示
		ImageView addNum;// 数量增加
		TextView price;// 显示价格
		LinearLayout editLayout;// 整体布局根据点击显示或者隐藏
		EditTextOnChange watcher;// 当前绑定的数量监听
	}

	/**
	 * isShown also requires visible ancestors, so a layout inside a hidden parent is left as it
	 * is.
	 */
	private void hideEditLayout(View convertView) {
		LinearLayout editLayout = (LinearLayout) convertView
				.findViewById(R.id.editLayout);
		if (editLayout.isShown()) {
			editLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The dialog is built on the first click and reused by later clicks from the same bind; each
	 * bind makes a new listener and so a new dialog.
	 */
	class OnShowSpecDailogClickListener implements View.OnClickListener{

		private ShopcartCommodity shopcartCommodity;
		public OnShowSpecDailogClickListener(ShopcartCommodity shopcartCommodity) {
			this.shopcartCommodity = shopcartCommodity;
		}
		private SpecDialog dialog;
		@Override
		public void onClick(View v) {
			if (dialog == null) {
				// SpecDialog casts its context to the activity, so it is built from the adapter's.
				dialog = new SpecDialog(context,shopcartCommodity);
				
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Rebinds every row so counts changed in the dialog show in the list.
						ShopLeftCAdapter.this.notifyDataSetChanged();
					}
				});
			}
			if (!dialog.isShowing()) {
				dialog.show();
			}
		}
	}
}
