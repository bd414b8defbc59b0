/*
 * Shows a shop's products by category in one list: each category becomes a header entry followed
 * by its products, and getView picks the header or product layout by whether the entry has a
 * category name. For single-spec products the plus and minus buttons only set the count field's
 * text; the field's TextWatcher writes the count to the ShopcartUtil cart, refreshes the
 * activity's cart count label and shifts its total by price times the change. Multi-spec products
 * send every tap to a SpecDialog and rebuild the list when it closes.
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

/**
 * 商品列表的详情显示
 */
public class ShopCommodityListItemAdapter extends BaseAdapter {

    Context contexts;
    private LayoutInflater inflater;
    private List<Commodity> commodityList;//商品列表
    private Set<CommodityType> commodityTypeSet;//商品分类列表
    String shopid;//商家的id
    /**
     * Position of the last touched count field, set by EditTextOnTouch; -1 is treated as none, and
     * as an int field it starts at 0.
     */
    int index;

    private Activity activity;
    /**
     * Found in the activity's layout rather than in a row and shared by all rows, so the activity
     * must already contain it when the adapter is built.
     */
    private TextView selectNumText;//购物车数量

    /**
     * Its text is parsed as a number on each count change, so it must hold plain numeric text.
     */
    private TextView totalText;//总计金额
    public ImageLoader imageLoader;

    ShopcartUtil shopcart;

    /**
     * The context is cast to Activity before the null check, so it must be an Activity; a null
     * context leaves every field unset and getCount then returns 0.
     */
    public ShopCommodityListItemAdapter(Context context, List<CommodityType> commodityTypesList, String shopid) {
        this.contexts = context;
        activity = (Activity) context;
        if (contexts != null) {
            commodityTypeSet = new HashSet<CommodityType>();
            commodityList = new ArrayList<Commodity>();
            addCommodity(commodityTypesList);
            this.inflater = LayoutInflater.from(context);
            this.shopid = shopid;
            shopcart = ShopcartUtil.getInstance(context);
            selectNumText = (TextView) activity.findViewById(R.id.selectNum);
            totalText = (TextView) activity.findViewById(R.id.total);

            imageLoader = ImageLoader.getInstance();
        }
    }

    /**
     * A category gets a header only the first time it is seen, judged by CommodityType equality,
     * but its products are appended on every call: types A with two products and B with one give A
     * header, a1, a2, B header, b1, and adding A again appends a1 and a2 after b1 with no header.
     * Nothing is notified here, so new entries appear only after notifyDataSetChanged.
     */
    public void addCommodity(List<CommodityType> commodityTypesList) {
        for (CommodityType ct : commodityTypesList) {
            if (!commodityTypeSet.contains(ct)) {
                Commodity c = new Commodity();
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
    public Object getItem(int i) {
        // Returns the position itself, not the Commodity; the handlers read commodityList
        // directly.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * The recycled view is ignored and a new row inflated each call, so listeners such as the
     * TextWatcher, which addTextChangedListener adds rather than replaces, never pile up on a
     * reused field.
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        //获取对应的商品
        Commodity c = commodityList.get(position);

        // Header entries are the placeholder Commodity objects from addCommodity, which carry only
        // a category name.
        final boolean isType = !Help.isBlank(c.getCommodityTypeName());
        TextView shopType, package_fee, sales, price;
        final EditText numEditText;
        final ImageView commodityImage, addNum, minusNum;
        final LinearLayout editLayout;
        final TextView commodityName;
        if (isType) {
            view = inflater.inflate(R.layout.shop_commodity_type_item, null);
            shopType = (TextView) view.findViewById(R.id.shopType);
            shopType.setText(c.getCommodityTypeName());
        } else {
            view = inflater.inflate(R.layout.shop_commodity_list_item, null);
            commodityName = (TextView) view.findViewById(R.id.commodityName);
            package_fee = (TextView) view.findViewById(R.id.package_fee);
            sales = (TextView) view.findViewById(R.id.sales);
            price = (TextView) view.findViewById(R.id.price);
            commodityImage = (ImageView) view.findViewById(R.id.commodityImage);
            editLayout = (LinearLayout) view.findViewById(R.id.editLayout);
            numEditText = (EditText) view.findViewById(R.id.num);
            // Records this position when the field is touched, so a later rebuild can refocus it.
            numEditText.setOnTouchListener(new EditTextOnTouch(position));


            commodityName.setText(c.getCommodity_name());
            addNum = (ImageView) view.findViewById(R.id.addNum);
            minusNum = (ImageView) view.findViewById(R.id.minusNum);
            imageLoader.displayImage(c.getImageUrl(), commodityImage);
            commodityImage.setOnClickListener(new ImageClick(c.getImageUrl()));
            // The fee line is filled only for a non-blank fee other than "0"; otherwise the
            // layout's own text stays.
            if (!Help.isBlank(c.getPackageFee()) && !"0".equals(c.getPackageFee())) {
                package_fee.setText(new StringBuilder(this.contexts.getResources().getString(R.string.package_fee)).append(this.contexts.getResources().getString(R.string.money_fu)).append(c.getPackageFee()).toString());
            }


            sales.setText("已售" + c.getSales() + c.getUnit_name());
            price.setText(new StringBuilder(this.contexts.getResources().getString(R.string.money_fu)).append(c.getMinprice()).toString());

            //获取该商品购物车内的数量
            final ShopcartCommodity shopcartCommodity = new ShopcartCommodity(c);
            // The count comes from the cart, so a rebuilt row reflects what is stored, not what
            // was typed earlier.
            final int cart_num = shopcart.getCartNumByCid(shopcartCommodity);
            numEditText.setText(String.valueOf(cart_num));
            if (cart_num <= 0) {
                editLayout.setVisibility(View.GONE);
            }

            // With several specs the field cannot take focus or typing, all three controls open
            // the same spec dialog, and no TextWatcher is attached.
            if (c.isHasSpecMore()) {
                numEditText.setFocusable(false);
                OnShowSpecDailogClickListener listener = new OnShowSpecDailogClickListener(shopcartCommodity);
                numEditText.setOnClickListener(listener);
                addNum.setOnClickListener(listener);
                minusNum.setOnClickListener(listener);

            } else {
                //增加、减少按钮的状态改变
                if (cart_num <= 0) {
                    editLayout.setVisibility(View.GONE);
                    minusNum.setEnabled(false);
                } else {
                    minusNum.setEnabled(true);
                }
                // 99 is the most one product can hold; plus is disabled at that count.
                if (cart_num >= 99) {
                    addNum.setEnabled(false);
                } else {
                    addNum.setEnabled(true);
                }

                // Focus is cleared and then requested only for the last touched row, because each
                // call builds a new row and the old focused field is gone.
                numEditText.clearFocus();

                if (index != -1 && index == position) {
                    numEditText.requestFocus();

                    // The last touched row re-shows its edit controls when it has a count.
                    if (cart_num > 0 && !editLayout.isShown()) {
                        editLayout.setVisibility(View.VISIBLE);
                    }
                }

                addNum.setOnClickListener(new AddNumClick(view, numEditText, position));

                minusNum.setOnClickListener(new MinusNumClick(view, numEditText, position));

                // The watcher is attached after the setText above, so filling in the stored count
                // does not write to the cart or move the total.
                numEditText.addTextChangedListener(new EditTextOnChange(position, view));

            }
        }
        return view;
    }


    class EditTextOnChange implements TextWatcher {

        int position;
        private View convertView;
        /**
         * Count before the edit, read in beforeTextChanged; blank text counts as 0.
         */
        int before_num;

        public EditTextOnChange(int position, View convertView) {
            this.position = position;
            this.convertView = convertView;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            if (Help.isBlank(charSequence.toString())) {
                before_num = 0;
            } else {
                before_num = Integer.parseInt(charSequence.toString());
            }
        }

        //文字改变
        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            ImageView addNum = (ImageView) convertView.findViewById(R.id.addNum);
            ImageView minusNum = (ImageView) convertView.findViewById(R.id.minusNum);

            if (Help.isBlank(charSequence.toString())) {
                charSequence = "0";
            }


            // Only the local copy loses one leading zero; the field's text is left as typed.
            if (charSequence.toString().startsWith("0") && charSequence.toString().length() > 1) {
                charSequence = charSequence.toString().substring(1);
            }
            int now = Integer.parseInt(charSequence.toString());


            // Button states follow the typed count with the same 99 and 0 limits as getView.
            if (now >= 99) {
                addNum.setEnabled(false);
            } else {
                addNum.setEnabled(true);
            }

            if (now <= 0) {
                minusNum.setEnabled(false);
            } else {
                minusNum.setEnabled(true);
            }


            // Written under spec position 0,0, since this watcher is attached only to single-spec
            // products.
            final ShopcartCommodity shopcartCommodity = new ShopcartCommodity(commodityList.get(position));
            shopcartCommodity.setSpecPostion(0, 0);

            // The cart is updated on every text change, which is how plus, minus and typing all
            // reach the cart.
            shopcart.updateShopcartItemNum(shopcartCommodity, now);

            int selectNum = shopcart.getShopCartNumByShopid(shopcartCommodity);

            selectNumText.setText(String.valueOf(selectNum));
            // A count of 0 hides this row's edit controls.
            if (now == 0) {
                hideEditLayout(convertView);
            }
            // The total moves by the change times the minimum price: with 2 before, 3 now, price
            // 12.5 and total 30, it becomes 30 + 12.5 × 1 = 42.5, then formatted by
            // Arith.getNewMoneyOne.
            int between = now - before_num;
            double price = Double.parseDouble(commodityList.get(position).getMinprice());

            double total = Double.parseDouble(totalText.getText().toString());
            totalText.setText(Arith.getNewMoneyOne(String.valueOf(Arith.add(total, Arith.mul(price, between)))));

        }

        @Override
        public void afterTextChanged(Editable editable) {


        }

    }

    //增加按钮的点击事件
    class AddNumClick implements View.OnClickListener {
        private View convertView;
        private EditText editText;
        private int position;

        public AddNumClick(View view, EditText editText, int position) {
            this.convertView = view;
            this.editText = editText;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Pressing plus first makes the hidden edit controls visible.
            LinearLayout editLayout = (LinearLayout) convertView.findViewById(R.id.editLayout);
            if (!editLayout.isShown()) {
                editLayout.setVisibility(View.VISIBLE);
            }

            final Commodity c = commodityList.get(position);

            final ShopcartCommodity shopcartCommodity = new ShopcartCommodity(c);

            //设置规格
            shopcartCommodity.setSpecPostion(0, 0);

            //获取该商品购物车内的数量
            int cart_num = shopcart.getCartNumByCid(shopcartCommodity);
            // One more than the stored count; at 99 the new 100 fails the check and nothing
            // changes.
            cart_num += 1;
            if (cart_num <= 99) {
                // setText runs the row's TextWatcher at once, which stores the count in the cart,
                // so the shop count read next already includes it.
                editText.setText(String.valueOf(cart_num));
                int selectNum = shopcart.getShopCartNumByShopid(shopcartCommodity);
                selectNumText.setText(String.valueOf(selectNum));

            }

        }
    }

    //减少按钮的点击事件
    class MinusNumClick implements View.OnClickListener {
        private View convertView;
        private EditText editText;
        private int position;

        public MinusNumClick(View view, EditText editText, int position) {
            this.convertView = view;
            this.editText = editText;
            this.position = position;
        }

        @Override
        public void onClick(View v) {

            final ShopcartCommodity shopcartCommodity = new ShopcartCommodity(commodityList.get(position));
            shopcartCommodity.setSpecPostion(0, 0);

            //获取该商品购物车内的数量
            int cart_num = shopcart.getCartNumByCid(shopcartCommodity);

            // Never goes below 0; a stored count of 0 stays 0.
            cart_num -= 1;
            if (cart_num < 0) {
                cart_num = 0;
            }
            // The TextWatcher stores the new count and, for 0, hides the edit controls.
            editText.setText(String.valueOf(cart_num));

            int selectNum = shopcart.getShopCartNumByShopid(shopcartCommodity);

            selectNumText.setText(String.valueOf(selectNum));
        }
    }

    //显示规格选择Dialog的点击事件
    class OnShowSpecDailogClickListener implements View.OnClickListener {

        private ShopcartCommodity shopcartCommodity;
        /**
         * Created on the first tap and reused for later taps through this listener.
         */
        private SpecDialog dialog;

        public OnShowSpecDailogClickListener(ShopcartCommodity shopcartCommodity) {
            this.shopcartCommodity = shopcartCommodity;
        }

        @Override
        public void onClick(View v) {
            if (dialog == null) {
                dialog = new SpecDialog(contexts, shopcartCommodity);

                // Closing the dialog rebuilds all rows so counts changed in the dialog show up.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        notifyDataSetChanged();
                    }
                });
            }
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    //隐藏编辑框布局
    private void hideEditLayout(final View v) {
        LinearLayout editLayout = (LinearLayout) v.findViewById(R.id.editLayout);
        // isShown is true only while the layout and all its ancestors are visible and attached, so
        // a detached row is left unchanged.
        if (editLayout.isShown()) {
            editLayout.setVisibility(View.GONE);
        }
    }


    class EditTextOnTouch implements View.OnTouchListener {

        int position;

        public EditTextOnTouch(int position) {
            this.position = position;
        }


        @Override
        public boolean onTouch(View view, MotionEvent event) {

            // Only the finger lifting records the position.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                index = position;

            }
            // Returning false lets the field still handle the touch, so it gets focus and the
            // cursor as usual.
            return false;
        }
    }

    //显示图片的点击事件
    class ImageClick implements View.OnClickListener {

        CommodityImageDialog commodityImageDialog;

        /**
         * The dialog is built when the row is bound, before any tap, once per product row.
         */
        public ImageClick(String imageUrl) {
            commodityImageDialog = new CommodityImageDialog(contexts, imageUrl, imageLoader);
        }

        @Override
        public void onClick(View v) {
            // A second tap while it is open does nothing.
            if (!commodityImageDialog.isShowing()) {
                commodityImageDialog.show();
            }
        }
    }
}
