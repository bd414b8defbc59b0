/*
 * Flattens a list of commodity categories into one list view. The first time a category is seen it
 * gets a header row, and its commodities follow as item rows with quantity controls tied to the
 * shopping cart. The add and minus buttons only write a new number into the row's quantity field.
 * The EditTextOnChange watcher on that field then stores the count in the cart, refreshes the
 * selected-count view and shifts the running total by price times the change. Rows with several
 * specs open a SpecDialog instead, and the list refreshes when it closes.
 */
package com.vellavo.edm.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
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
import com.vellavo.edm.util.Arith;
import com.vellavo.edm.util.Help;
import com.vellavo.edm.util.ShopcartUtil;
import com.vellavo.edm.view.CommodityImageDialog;
import com.vellavo.edm.view.SpecDialog;
import com.alrelio.activitynew.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HighEndAdapter extends BaseAdapter {

	/**
	 * Holds header placeholders and commodities in display order; every listener keeps a position
	 * into this list, so it must not change while those rows are on screen.
	 */
	private List<Commodity> commodityList;
	private LayoutInflater inflater;
	/**
	 * Both views come from the hosting activity, not from rows. totalText must always hold text
	 * Double.parseDouble accepts, because onTextChanged reads it back to compute the new total.
	 */
	private TextView selectNumText,totalText;
	private Activity activity;
	String shopid;
	ShopcartUtil shopcart;
	Context contexts;
	/**
	 * Categories that already have a header row; membership depends on CommodityType's equals and
	 * hashCode.
	 */
	private Set<CommodityType> commodityTypeSet;
	public ImageLoader imageLoader;
	
	/**
	 * Position of the last quantity field released by touch, read by getView to decide which row
	 * takes focus. As an int field it starts at 0, so row 0 matches until a touch sets another
	 * position.
	 */
	int index;
	public HighEndAdapter(Context context,List<CommodityType> commodityTypesList,String shopid) {
		this.contexts = context;
		// The cast requires an Activity; a null context passes the cast, leaves the lists null,
		// and getCount then returns 0.
		this.activity=(Activity)context;
		if(context!=null){
			
			commodityTypeSet=new HashSet<CommodityType>();
			commodityList=new ArrayList<Commodity>();

			// Runs before inflater and shopcart are set, which is fine because addCommodity only
			// touches the two collections created just above.
			addCommodity(commodityTypesList);

			inflater = LayoutInflater.from(context);
			this.shopid = shopid;
			shopcart = ShopcartUtil.getInstance(context);
			selectNumText = (TextView) activity.findViewById(R.id.selectNum);
			totalText = (TextView) activity.findViewById(R.id.total);
			imageLoader=ImageLoader.getInstance();
		
		}
	}

	
	/**
	 * Headers are placeholder Commodity objects carrying only a type name. Commodities are
	 * appended on every call, so a repeated category repeats its items without a new header.
	 * Example: [A with a1,a2; B with b1] yields A, a1, a2, B, b1, five rows. Callers must call
	 * notifyDataSetChanged themselves.
	 */
	public void addCommodity(List<CommodityType> commodityTypesList){
		for(CommodityType ct: commodityTypesList){
			if(!commodityTypeSet.contains(ct)){
				Commodity c=new Commodity();
				c.setCommodityTypeName(ct.getTypeName());
				commodityList.add(c);
				commodityTypeSet.add(ct);
			}
			commodityList.addAll(ct.getComlist());
		}
	}

	@Override
	public int getCount() {
		return commodityList != null ? commodityList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the Commodity; look rows up in commodityList
		// instead.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	    
		Commodity c = commodityList.get(position);
		// A non-blank type name marks a header placeholder; real commodities are expected to leave
		// it blank.
		boolean isType=(Help.isBlank(c.getCommodityTypeName())?false:true);
	        if(isType){
	            // A new view is inflated on every call and convertView is never reused, so
	            // listeners and watchers from older views are never attached to the new one.
	            convertView = inflater.inflate(R.layout.shop_commodity_type_item1,
	                    null);
	            TextView shopName= (TextView) convertView.findViewById(R.id.shopName);
	            shopName.setText(c.getCommodityTypeName());
	            TextView startPrice= (TextView) convertView.findViewById(R.id.startPrice);
	            // Header rows show these fixed strings, not values from the category.
	            startPrice.setText("20.0");
	            TextView transportFee= (TextView) convertView.findViewById(R.id.transportFee);
	            transportFee.setText("5.0");
	            TextView shopStatus= (TextView) convertView.findViewById(R.id.shopStatus);
	            shopStatus.setText("营业");
	            TextView shopDistance= (TextView) convertView.findViewById(R.id.shopDistance);
	            shopDistance.setText("1.8KM");
	          
	        }else{
    		convertView = inflater.inflate(R.layout.shop_commodity_list_item1,
    				null);
    		TextView commodityName = (TextView) convertView
    				.findViewById(R.id.commodityName);
    		TextView package_fee = (TextView) convertView
    				.findViewById(R.id.package_fee);
    		TextView sales = (TextView) convertView.findViewById(R.id.sales);
    
    		TextView price = (TextView) convertView.findViewById(R.id.price);
    
    		ImageView imageView = (ImageView) convertView
    				.findViewById(R.id.commodityImage);
    
    		LinearLayout editLayout = (LinearLayout) convertView
    				.findViewById(R.id.editLayout);
    		EditText numEditText = (EditText) convertView.findViewById(R.id.num);
    		numEditText.setOnTouchListener(new EditTextOnTouch(position));
    		commodityName.setText(c.getCommodity_name());
    		ImageView add = (ImageView) convertView.findViewById(R.id.addNum);
    		ImageView minus = (ImageView) convertView.findViewById(R.id.minusNum);
    		imageLoader.displayImage(c.getImageUrl(), imageView);
    		imageView.setOnClickListener(new ImageClick(c.getImageUrl())); // 监听
    
    		// The package fee line stays empty when the fee is blank or exactly "0".
    		if (!Help.isBlank(c.getPackageFee())
    				&& !"0".equals(c.getPackageFee())) {
    			package_fee
    					.setText(new StringBuilder(contexts.getResources()
    							.getString(R.string.package_fee))
    							.append(contexts.getResources().getString(R.string.money_fu))
    							.append(c.getPackageFee()).toString());
    		}
    		sales.setText("已售" + c.getSales() + c.getUnit_name());
    		price.setText(new StringBuilder(contexts.getResources().getString(
    				R.string.money_fu)).append(c.getMinprice()).toString());
    		ShopcartCommodity shopcartCommodity = new ShopcartCommodity(c);
    		// The count is written into the field before the watcher is attached below, so filling
    		// the row does not trigger a cart update.
    		int cart_num = shopcart.getCartNumByCid(shopcartCommodity);
    		numEditText.setText(String.valueOf(cart_num));
    		if(cart_num<=0){
    			editLayout.setVisibility(View.GONE);
    		}
    		// Multi-spec rows route all three controls to the spec dialog and make the field
    		// non-focusable so it cannot be typed into.
    		if (c.isHasSpecMore()) {
    			numEditText.setFocusable(false);
    			OnShowSpecDailogClickListener listener = new OnShowSpecDailogClickListener(
    					shopcartCommodity);
    			numEditText.setOnClickListener(listener);
    			add.setOnClickListener(listener);
    			minus.setOnClickListener(listener);
    		} else {
    			if (cart_num <= 0) {
    				editLayout.setVisibility(View.GONE);
    			    minus.setEnabled(false);
    			}else{
    			    minus.setEnabled(true);
    			}
    			// 99 is the upper limit shared with AddNumClick and the watcher.
    			if(cart_num>=99){
    			    add.setEnabled(false);
    			}else{
    			    add.setEnabled(true);
    			}
    			numEditText.clearFocus();
    		 	// Gives focus back to the field the user last touched, because rebuilding the row
    		 	// creates a new EditText.
    		 	if (index != -1 && index == position) {
    		 	    numEditText.requestFocus();
    		 	    if(cart_num>0){
    		 	        if(!editLayout.isShown()){
    		 	            editLayout.setVisibility(View.VISIBLE);
    		 	        }
    		 	       
    		 	    }
    			  }
    			add.setOnClickListener(new AddNumClick(convertView, numEditText,
    					position));
    			minus.setOnClickListener(new MinusNumClick(convertView, numEditText,
    					position));
    			numEditText.addTextChangedListener(new EditTextOnChange(position,
    					convertView));
    		}
    	           }
    			return convertView;
	}

	/**
	 * Hides the quantity controls of the given row view when its count reaches zero.
	 */
	private void hideEditLayout(View v) {
		LinearLayout editLayout = (LinearLayout) v
				.findViewById(R.id.editLayout);
		if (editLayout.isShown()) {
			editLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Reads the current cart count, adds one and writes it into the field. The watcher fires from
	 * setText, saves the number to the cart and adjusts the total. Example: cart 3 gives text "4"
	 * and cart 4; at 99 nothing changes.
	 */
	class AddNumClick implements View.OnClickListener {
		private View convertView;
		private EditText editText;
		private int position;

		public AddNumClick(View convertView, EditText editText, int position) {
			this.convertView = convertView;
			this.editText = editText;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			LinearLayout editLayout = (LinearLayout) convertView
					.findViewById(R.id.editLayout);
			if (!editLayout.isShown()) {
				editLayout.setVisibility(View.VISIBLE);
			}
			Commodity c = commodityList.get(position);
			ShopcartCommodity shopcartCommodity = new ShopcartCommodity(c);
			// Spec position 0,0 addresses the same cart entry that the watcher updates.
			shopcartCommodity.setSpecPostion(0, 0);

			int cart_num = shopcart.getCartNumByCid(shopcartCommodity);
			cart_num++;
			if(cart_num<=99){
				editText.setText(String.valueOf(cart_num));
				// Read after setText, so it already reflects the count the watcher just stored.
				int selectNum = shopcart.getShopCartNumByShopid(shopcartCommodity);
				selectNumText.setText(String.valueOf(selectNum));
			}
		}
	}

	/**
	 * Lowers the count by one, never below 0. Writing "0" makes the watcher hide the row's
	 * controls.
	 */
	class MinusNumClick implements View.OnClickListener {
		private View convertView;
		private EditText editText;
		private int position;

		public MinusNumClick(View convertView, EditText editText, int position) {
			this.convertView = convertView;
			this.editText = editText;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
		

			Commodity c = commodityList.get(position);
			ShopcartCommodity shopcartCommodity = new ShopcartCommodity(c);
			shopcartCommodity.setSpecPostion(0, 0);

			int cart_num = shopcart.getCartNumByCid(shopcartCommodity);
			cart_num--;
			if (cart_num < 0) {
				cart_num = 0;
			}
			editText.setText(String.valueOf(cart_num));
		
			int selectNum = shopcart.getShopCartNumByShopid(shopcartCommodity);
			selectNumText.setText(String.valueOf(selectNum));
		}
	}

	/**
	 * The dialog is built on first click and kept for this listener. Closing it refreshes the
	 * whole list, which redraws the counts the dialog may have changed.
	 */
	class OnShowSpecDailogClickListener implements View.OnClickListener {

		private ShopcartCommodity shopcartCommodity;
		private SpecDialog dialog;

		public OnShowSpecDailogClickListener(
				ShopcartCommodity shopcartCommodity) {
			this.shopcartCommodity = shopcartCommodity;
		}

		@Override
		public void onClick(View v) {
			if (dialog == null) {
				dialog = new SpecDialog(contexts, shopcartCommodity);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						notifyDataSetChanged();
					}
				});
			}
			if (!dialog.isShowing()) {
				dialog.show();
			}
		}
	}

	/**
	 * Records the touched row on ACTION_UP. Returning false lets the EditText still handle the
	 * touch and take focus normally.
	 */
	class EditTextOnTouch implements View.OnTouchListener {
		int position;
		public EditTextOnTouch(int position) {
			this.position=position;
		}
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				index = position;
			} 
			return false;
		}

	}

	class EditTextOnChange implements TextWatcher {
		int position;
		private View convertView;
		/**
		 * The count shown before the current edit, so onTextChanged can work out the change.
		 */
		int before_num;

		public EditTextOnChange(int position, View convertView) {
			this.position = position;
			this.convertView = convertView;
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			if (Help.isBlank(s.toString())) {
				before_num = 0;
			} else {
				// parseInt requires the field to hold only digits.
				before_num = Integer.parseInt(s.toString());
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			ImageView add = (ImageView) convertView.findViewById(R.id.addNum);
			ImageView minus = (ImageView) convertView
					.findViewById(R.id.minusNum);
			// An empty field counts as 0.
			if (Help.isBlank(s.toString())) {
				s = "0";
			}
			// Removes one leading zero, so typing after "0" gives "05", which becomes 5.
			if (s.toString().startsWith("0") && s.toString().length() > 1) {
				s = s.toString().substring(1);
			}
			int now = Integer.parseInt(s.toString());
			if (now >= 99) {
				add.setEnabled(false);
			} else {
				add.setEnabled(true);
			}
			if (now <=  0) {
				minus.setEnabled(false);
			} else {
				minus.setEnabled(true);
			}
			ShopcartCommodity shopcartCommodity = new ShopcartCommodity(
					commodityList.get(position));
			shopcartCommodity.setSpecPostion(0, 0);
			// This writes to the cart for typed edits and for button clicks alike.
			shopcart.updateShopcartItemNum(shopcartCommodity, now);
			int selectNum = shopcart.getShopCartNumByShopid(shopcartCommodity);
			selectNumText.setText(String.valueOf(selectNum));
			if (now == 0) {
				hideEditLayout(convertView);
			}
			// The total moves by price times the change. Example: price 12.5, before 2, now 3,
			// between 1, total 30 gives 42.5 before Arith.getNewMoneyOne formats it.
			int between=now-before_num;
			double price=Double.parseDouble(commodityList.get(position).getMinprice());
			double total=Double.parseDouble((totalText.getText().toString()));
        totalText.setText(Arith.getNewMoneyOne(String.valueOf(Arith.add(total,Arith.mul(price, between)))));
		}

	}

	/**
	 * The image dialog is created when the row is built and reused for every tap on that row's
	 * image.
	 */
	class ImageClick implements View.OnClickListener {
	    CommodityImageDialog commodityImageDialog;
	    public ImageClick(String url){
	          commodityImageDialog=new CommodityImageDialog(contexts,url,imageLoader);
            
        }
	    @Override
        public void onClick(View v) {
	        if (!commodityImageDialog.isShowing()) {
                	    commodityImageDialog.show();
                	}
        }
        
    }
}
