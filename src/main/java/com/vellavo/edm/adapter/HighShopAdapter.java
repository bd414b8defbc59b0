/*
 * Shows a mixed list where each entry is either a shop header row or a commodity row, and lets the
 * user change how many of each commodity are in the shared ShopcartUtil cart. For commodities with
 * several specs, the row controls open a SpecDialog, and the whole list is rebuilt when that
 * dialog closes. Single-spec rows use plus/minus buttons and a quantity EditText. The buttons only
 * set the field's text; the TextWatcher then writes the count to the cart, refreshes the
 * activity's selected-count view and shifts the activity's total view by price times the change.
 * The index field, set when a quantity field is touched, lets getView give focus back to that row
 * after a rebuild.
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
import com.vellavo.edm.bean.HighShopCommodity;
import com.vellavo.edm.bean.ShopInfo;
import com.vellavo.edm.bean.ShopcartCommodity;
import com.vellavo.edm.util.Arith;
import com.vellavo.edm.util.Help;
import com.vellavo.edm.util.ShopcartUtil;
import com.vellavo.edm.view.CommodityImageDialog;
import com.vellavo.edm.view.SpecDialog;
import com.alrelio.activitynew.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HighShopAdapter extends BaseAdapter {


    /**
     * Holds the same object as context, cast before the null check, so any non-null context passed
     * in must be an Activity.
     */
    private Activity activity;
    Context context;
    private List<HighShopCommodity>  highCommodityList;
    private LayoutInflater inflater;
    public ImageLoader imageLoader;
   ShopcartUtil shopcart;
    private TextView selectNumText;
    private TextView totalText;
    /**
     * Position of the row whose quantity field was last released after a touch; written by
     * EditTextOnTouch and read by getView to restore focus.
     */
    int index;
    String shopId;
    private List<ShopInfo> shopInfoList;
    /**
     * The activity's layout must already contain the selectNum and total views, because the
     * listeners write to them. With a null context nothing is initialised, the list is not stored
     * and getCount reports 0 rows.
     */
    public HighShopAdapter(Context context, List<HighShopCommodity> highCommodityList) {
        this.context = context;
        activity = (Activity) context;
        if(context != null) {
            addCommodity(highCommodityList);
            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance();
            shopcart = ShopcartUtil.getInstance(context);
            selectNumText = (TextView) activity.findViewById(R.id.selectNum);
            totalText = (TextView) activity.findViewById(R.id.total);
        }
    }

    /**
     * Stores the caller's list reference without copying it, so the caller must call
     * notifyDataSetChanged after changing the list.
     */
    public void addCommodity( List<HighShopCommodity> highCommodityList){
        this.highCommodityList = highCommodityList;
    }
    @Override
    public int getCount() {
        // A null list gives an empty adapter instead of an exception, as happens after
        // construction with a null context.
        return highCommodityList != null ? highCommodityList.size():0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the HighShopCommodity, so callers that need the entry
        // must index highCommodityList themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    int shopInfoCount=0;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view= null;
        final HighShopCommodity highShopCommodity = highCommodityList.get(position);

        boolean isShop = highShopCommodity.isShop();
        if(isShop){
            view = inflater.inflate(R.layout.shop_commodity_type_item1, null);
            TextView tvShopName=(TextView)view.findViewById(R.id.shopName);
            TextView tvStartPrice=(TextView)view.findViewById(R.id.startPrice);
            TextView tvTransportFee=(TextView)view.findViewById(R.id.transportFee);
            TextView tvShopStatus=(TextView)view.findViewById(R.id.shopStatus);
            TextView tvShopDistance=(TextView)view.findViewById(R.id.shopDistance);
            ImageView imgShop=(ImageView)view.findViewById(R.id.shopImage);

            imageLoader.displayImage(highShopCommodity.getImageUrl(), imgShop);
            tvShopName.setText(highShopCommodity.getShopInfo().getShopName());
            tvStartPrice.setText("￥"+highShopCommodity.getStartPrice());
            tvTransportFee.setText("￥"+highShopCommodity.getTransport().getTransportcash());
            // A status that is not an integer throws NumberFormatException; values outside 0 to 2
            // keep the layout's default status text.
            switch (Integer.parseInt(highShopCommodity.getShopOpenStatus())){
                case 0:
                    tvShopStatus.setText("营业");
                    break;
                case 1:
                    tvShopStatus.setText("预约");
                    break;
                case 2:
                    tvShopStatus.setText("休息");
                    break;
            }

            tvShopDistance.setText(String.valueOf(highShopCommodity.getTransport().getDistance())+"km");
		}else{
        view = inflater.inflate(R.layout.shop_commodity_list_item1, null);
        TextView tvCommodityName=(TextView)view.findViewById(R.id.commodityName);
        TextView tvSalesNum=(TextView)view.findViewById(R.id.sales);
        TextView tvPrice=(TextView)view.findViewById(R.id.price);
        ImageView imgCommodity=(ImageView)view.findViewById(R.id.commodityImage);
        final Commodity commodity = highShopCommodity.getCommodity();
        tvCommodityName.setText(highShopCommodity.getCommodity_name());
        tvSalesNum.setText("已售"+highShopCommodity.getSales());
        tvPrice.setText("￥"+highShopCommodity.getMinprice());
        imageLoader.displayImage(highShopCommodity.getImageUrl(), imgCommodity);
        imgCommodity.setOnClickListener(new ImageClick(highShopCommodity.getImageUrl()));

        LinearLayout editLayout = (LinearLayout)view.findViewById(R.id.editLayout);

        EditText numEditText = (EditText) view.findViewById(R.id.num);

        numEditText.setOnTouchListener(new EditTextOnTouch(position));

        ImageView add = (ImageView) view.findViewById(R.id.addNum);
        ImageView minus = (ImageView) view.findViewById(R.id.minusNum);
        ShopcartCommodity shopcartCommodity = new ShopcartCommodity(commodity);
        // Reads the current quantity from the cart, so a rebuilt row always reflects stored state,
        // not what the field showed before.
        int cart_num = shopcart.getCartNumByCid(shopcartCommodity);
        numEditText.setText(String.valueOf(cart_num));
        // Hides the quantity controls for commodities not yet in the cart.
        if(cart_num <= 0) {
            editLayout.setVisibility(View.GONE);
        }
        //判断是否有更多规格
        if(commodity.isHasSpecMore()) {
            // With several specs, the quantity cannot be typed. The field and both buttons share
            // one listener, so every tap reaches the same SpecDialog for this row.
            numEditText.setFocusable(false);
            OnShowSpecDailogClickListener listener = new OnShowSpecDailogClickListener(shopcartCommodity);
            numEditText.setOnClickListener(listener);
            add.setOnClickListener(listener);
            minus.setOnClickListener(listener);

        } else {
            if(cart_num <= 0) {
                editLayout.setVisibility(View.GONE);
                minus.setEnabled(false);
            } else {
                minus.setEnabled(true);
            }
            // 99 is the upper limit; AddNumClick and EditTextOnChange apply the same bound.
            if(cart_num >= 99) {
                add.setEnabled(false);
            } else {
                add.setEnabled(true);
            }

            // Focus is cleared on every row and requested only on the last-touched one. That way,
            // after notifyDataSetChanged rebuilds the rows, the user keeps typing in the same
            // field.
            numEditText.clearFocus();
            if(index!=-1&&index == position)
            { numEditText.requestFocus();
                if(cart_num > 0) {
                    if (!editLayout.isShown()) {
                        editLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Listeners are attached after the initial setText on the quantity field. If the
            // watcher were attached first, binding a row would write to the cart and change the
            // total.
            add.setOnClickListener(new AddNumClick(view, numEditText, position));
            minus.setOnClickListener(new MinusNumClick(view, numEditText, position));
            numEditText.addTextChangedListener(new EditTextOnChange(position, view));
        }
    }

        return view;

    }

    /**
     * Used when a quantity drops to 0, matching the hidden state getView gives rows with an empty
     * cart count.
     */
    private void hideEditLayout(View v) {
        LinearLayout editLayout = (LinearLayout)v.findViewById(R.id.editLayout);
        if(editLayout.isShown())
            editLayout.setVisibility(View.GONE);
    }
    /**
     * Increments by one from the cart's stored count, e.g. stored 98 becomes "98"→"99", while
     * stored 99 gives 100 and is ignored. The cart itself is updated by the TextWatcher that fires
     * from setText.
     */
    class AddNumClick implements View.OnClickListener{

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
            LinearLayout editLayout = (LinearLayout)convertView.findViewById(R.id.editLayout);
            if(!editLayout.isShown()) {
                editLayout.setVisibility(View.VISIBLE);
            }
            Commodity c = highCommodityList.get(position).getCommodity();
            ShopcartCommodity shopcartCommodity = new ShopcartCommodity(c);
            // Pins the cart key to spec position (0,0), the same key EditTextOnChange writes, so
            // reads and writes hit the same cart entry.
            shopcartCommodity.setSpecPostion(0,0);
            int cart_num = shopcart.getCartNumByCid(shopcartCommodity);
            cart_num++;
            if(cart_num <= 99) {
                editText.setText(String.valueOf(cart_num));
                // Runs after setText, which fires the TextWatcher synchronously, so the shop count
                // read here already includes the increment.
                int selectNum = shopcart.getShopCartNumByShopid(shopcartCommodity);
                selectNumText.setText(String.valueOf(selectNum));
            }
        }
    }
    /**
     * Decrements from the stored cart count and clamps at 0, e.g. stored 0 gives -1 and is written
     * back as "0".
     */
    class MinusNumClick implements View.OnClickListener{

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
            ShopcartCommodity shopcartCommodity = new ShopcartCommodity(highCommodityList.get(position).getCommodity());
            shopcartCommodity.setSpecPostion(0,0);
            int cart_num = shopcart.getCartNumByCid(shopcartCommodity);
            cart_num--;
            if(cart_num < 0)
                cart_num = 0;

            editText.setText(String.valueOf(cart_num));
            int selectNum = shopcart.getShopCartNumByShopid(shopcartCommodity);
            selectNumText.setText(String.valueOf(selectNum));
        }
    }
    /**
     * Keeps the numeric value from before each edit, so onTextChanged can turn the edit into a
     * price difference for the running total.
     */
    class EditTextOnChange  implements TextWatcher {

        private View convertView;
        int position;
        int before_num;
        public EditTextOnChange(int position, View convertView) {
            this.position = position;
            this.convertView =convertView;

        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // A blank field counts as 0, so clearing the field and typing again computes the
            // difference from zero.
            if(Help.isBlank(s.toString()))
                before_num = 0;
            else
                before_num = Integer.parseInt(s.toString());
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            ImageView add = (ImageView) convertView.findViewById(R.id.addNum);
            ImageView minus = (ImageView) convertView.findViewById(R.id.minusNum);


            // These normalisations change only the local value, not the text shown. Blank reads as
            // 0, and one leading zero is dropped, e.g. "05" is parsed as 5.
            if(Help.isBlank(s.toString()))
                s = "0";
            if(s.toString().startsWith("0") && s.toString().length() > 1) {
                s = s.toString().substring(1);
            }
            int now = Integer.parseInt(s.toString());
            // Buttons are re-enabled or disabled on every edit, so typed values obey the same 0
            // and 99 limits the click handlers use.
            if(now >= 99) {
                add.setEnabled(false);
            } else {
                add.setEnabled(true);
            }
            if(now <=0) {
                minus.setEnabled(false);
            } else {
                minus.setEnabled(true);
            }
          //更改商品数量
            ShopcartCommodity shopcartCommodity = new ShopcartCommodity(highCommodityList.get(position).getCommodity());
            shopcartCommodity.setSpecPostion(0,0);
            // Every edit, whether typed or from the plus/minus buttons, is written to the cart
            // here.
            shopcart.updateShopcartItemNum(shopcartCommodity, now);

            int selectNum = shopcart.getShopCartNumByShopid(shopcartCommodity);
            selectNumText.setText(String.valueOf(selectNum));
            // Reaching 0 collapses the quantity controls, the same state getView gives an empty
            // cart count.
            if(now == 0) {
                hideEditLayout(convertView);
            }
            // Adjusts the total by the difference, not by recomputing it. For example, from 2 to 5
            // at price 3.5, between is 3 and the total rises by 10.5. This requires the total view
            // to hold a parseable number.
            int between = now - before_num;
            double price = Double.parseDouble(highCommodityList.get(position).getCommodity().getMinprice());
            double total = Double.parseDouble(totalText.getText().toString());
            totalText.setText(Arith.getNewMoneyOne(String.valueOf(Arith.add(total, Arith.mul(price, between))))); //更新总价

        }

        @Override
        public void afterTextChanged(Editable s) {


        }

    }
    /**
     * Returns false so the EditText still receives the touch and handles focus and cursor as
     * usual; it only records which row was touched.
     */
    class EditTextOnTouch implements View.OnTouchListener
    {
        int position;

        public EditTextOnTouch(int position) {
            this.position = position;
        }
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(event.getAction()==MotionEvent.ACTION_UP)
            {
                index=position;

            }
            return false;
        }
    }

    /**
     * Creates the SpecDialog on first click and reuses it for the row. Its dismiss listener
     * rebuilds the list so the rows re-read cart counts changed in the dialog.
     */
    class OnShowSpecDailogClickListener implements View.OnClickListener{
        private ShopcartCommodity shopcartCommodity;
        private SpecDialog dialog;
        public OnShowSpecDailogClickListener(ShopcartCommodity shopcartCommodity) {
            this.shopcartCommodity = shopcartCommodity;
        }
        @Override
        public void onClick(View v) {
            if(dialog == null) {
                dialog = new SpecDialog(context, shopcartCommodity);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        notifyDataSetChanged();
                    }
                });
            }
            if(!dialog.isShowing()) {
                dialog.show();
            }
        }
    }
    /**
     * The image dialog is built when the row is bound, not when clicked. A click only shows it if
     * it is not already open.
     */
    class ImageClick implements View.OnClickListener{

        CommodityImageDialog commodityImageDialog;
        //弹出图片
        public ImageClick(String url) {
            commodityImageDialog  = new CommodityImageDialog(context, url, imageLoader);
        }
        @Override
        public void onClick(View v) {
            if(!commodityImageDialog.isShowing()) {
                commodityImageDialog.show();
            }
        }
    }

}
