/*
 * Shows a dialog that lists a commodity's two-level specifications. Each second-level option has
 * its price and plus/minus buttons that change its quantity in the shared cart. Before the cart is
 * queried or updated, the ShopcartCommodity is pointed at spec position (i, j), so that one object
 * acts as a cursor shared by every row. Quantities stay within 0..99. Each change also updates the
 * total and selected-count TextViews, which belong to the host activity and not to the dialog.
 * Only the constructor taking a ShopcartCommodity sets the activity and spec list that onCreate
 * relies on.
 */
package com.vellavo.edm.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellavo.edm.bean.CommodityDetails;
import com.vellavo.edm.bean.ShopcartCommodity;
import com.vellavo.edm.util.Arith;
import com.vellavo.edm.util.ShopcartUtil;
import com.alrelio.activitynew.R;

import java.util.List;

public class SpecDialog extends Dialog implements DialogInterface {

    Context context;
    private Activity activity;
    private List<CommodityDetails> specList;
    private ShopcartCommodity shopcartCommodity;
    private TextView selectNumText;
    private TextView totalText;

    public SpecDialog(Context context) {
        super(context, R.style.spec_dialog);
        this.context = context;
    }

    public SpecDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public SpecDialog(Context context, ShopcartCommodity shopcartCommodity) {
        super(context, R.style.spec_dialog);
        this.context = context;
        // The context must be an Activity, or this cast throws ClassCastException.
        this.activity = (Activity) this.context;
        // First-level specs; each one holds its own second-level options through getSpecList2.
        this.specList = shopcartCommodity.getCommodity().getSpecList();
        this.shopcartCommodity = shopcartCommodity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View specView = this.getLayoutInflater().inflate(
                R.layout.shop_commodity_spec, null);
        // These ids are looked up in the host activity's layout, so that layout must contain
        // selectNum and total.
        selectNumText = (TextView) activity.findViewById(R.id.selectNum);
        totalText = (TextView) activity.findViewById(R.id.total);
        LinearLayout specViewLayout = (LinearLayout) specView
                .findViewById(R.id.specList);
        View closeView = specView.findViewById(R.id.close);
        closeView.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SpecDialog.this.dismiss();
            }
        });
        // The outer index i is the first-level spec position, and the inner index j is the option
        // within it.
        for (int i = 0; i < specList.size(); i++) {
            CommodityDetails cd = specList.get(i);
            String spec1Name = cd.getSpecName();
            LinearLayout spec1View = (LinearLayout) this.getLayoutInflater()
                    .inflate(R.layout.shop_commodity_spec1, null);
            TextView spec1Tv = (TextView) spec1View.findViewById(R.id.specName);
            spec1Tv.setText(spec1Name);
            for (int j = 0; j < cd.getSpecList2().size(); j++) {
                CommodityDetails cd2 = cd.getSpecList2().get(j);
                View spec2View = this.getLayoutInflater().inflate(
                        R.layout.shop_commodity_spec2, null);
                TextView spec2Tv = (TextView) spec2View
                        .findViewById(R.id.specName);
                spec2Tv.setText(cd2.getSpecName());

                TextView price = (TextView) spec2View.findViewById(R.id.price);
                price.setText(this.context.getResources().getString(
                        R.string.money_fu)
                        + cd2.getSalePrice());

                ImageView add = (ImageView) spec2View.findViewById(R.id.addNum);
                ImageView minus = (ImageView) spec2View
                        .findViewById(R.id.minusNum);
                TextView numText = (TextView) spec2View.findViewById(R.id.num);

                ShopcartUtil shopcart = ShopcartUtil.getInstance(this.context);
                // The position is set before reading the count, so the count returned belongs to
                // this (i, j) option.
                shopcartCommodity.setSpecPostion(i, j);
                int num = shopcart.getCartNumByKey(shopcartCommodity);
                // 99 is the upper limit. At 99 the add button is disabled, and at 0 the minus
                // button is disabled.
                if (num >= 99) {
                    add.setEnabled(false);
                } else {
                    add.setEnabled(true);
                }
                if (num <= 0) {
                    minus.setEnabled(false);
                } else {
                    minus.setEnabled(true);
                }
                numText.setText(String.valueOf(num));

                // One listener serves both buttons of a row. It keeps the row's indexes and views
                // so that it can re-point the shared commodity and refresh only this row.
                ShopcartClickListener clickListener = new ShopcartClickListener(
                        i, j, numText, add, minus);
                add.setOnClickListener(clickListener);
                minus.setOnClickListener(clickListener);

                spec1View.addView(spec2View);
            }
            specViewLayout.addView(spec1View);
        }
        this.setContentView(specView);
        // The size is set after setContentView and is taken from the full display metrics.
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int windowWidth = dm.widthPixels;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        // Integer division runs first. A width of 1085 gives 1085/10 = 108, times 9 = 972. A
        // height of 1920 gives 1920/5 = 384, times 3 = 1152.
        lp.width = windowWidth / 10 * 9;
        lp.height = dm.heightPixels / 5 * 3;
        getWindow().setAttributes(lp);
    }

    class ShopcartClickListener implements View.OnClickListener {
        private TextView numText;
        private ImageView add;
        private ImageView minus;
        private int i;
        private int j;

        public ShopcartClickListener(int i, int j, TextView numText,
                                     ImageView add, ImageView minus) {
            this.numText = numText;
            this.i = i;
            this.j = j;
            this.add = add;
            this.minus = minus;
        }

        @Override
        public void onClick(View v) {
            // The shared commodity may still point at whichever row was built or clicked last, so
            // it is moved back to this row's position first.
            shopcartCommodity.setSpecPostion(i, j);
            ShopcartUtil shopcart = ShopcartUtil.getInstance(SpecDialog.this.context);
            int num = 0;
            // The running total is parsed from the displayed text, which must therefore hold a
            // plain number, or parseDouble throws.
            double total = Double.parseDouble(totalText.getText().toString());
            switch (v.getId()) {
                case R.id.addNum:
                    num = shopcart.getCartNumByKey(shopcartCommodity);
                    if (num < 99) {
                        num++;
                        shopcart.updateShopcartItemNum(shopcartCommodity, num);
                        // The total rises by the price read after repositioning. For example, a
                        // total of 10.5 and a price of 3 gives 13.5, which is then formatted by
                        // getNewMoneyOne.
                        totalText.setText(Arith.getNewMoneyOne(String.valueOf(Arith.add(total, Double.parseDouble(shopcartCommodity.getPrice())))));
                    }
                    break;
                case R.id.minusNum:
                    num = shopcart.getCartNumByKey(shopcartCommodity);
                    if (num > 0) {
                        num--;
                        shopcart.updateShopcartItemNum(shopcartCommodity, num);
                        // The total falls by the same price, and only when the quantity was above
                        // zero.
                        totalText.setText(Arith.getNewMoneyOne(String.valueOf(Arith.sub(total, Double.parseDouble(shopcartCommodity.getPrice())))));
                    }
                    break;
            }
            // The selected count shown in the host is re-read from the cart for the whole shop
            // after the change.
            int selectNum = shopcart.getShopCartNumByShopid(shopcartCommodity);
            selectNumText.setText(String.valueOf(selectNum));

            if (num < 100) {
                this.numText.setText(String.valueOf(num));
            }
            // These are the same enable rules as in onCreate, so the buttons match the new
            // quantity.
            if (num >= 99) {
                this.add.setEnabled(false);
            } else {
                this.add.setEnabled(true);
            }
            if (num > 0) {
                this.minus.setEnabled(true);
            } else {
                this.minus.setEnabled(false);
            }
        }

    }

}
