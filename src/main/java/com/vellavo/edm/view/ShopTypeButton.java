/*
 * Vertical, centred LinearLayout that inflates an icon above a label into itself. setImageBitmap
 * takes a URL, not a bitmap, and hands it to the shared Universal Image Loader instance, which
 * loads the icon asynchronously. setText sets the label.
 */
package com.vellavo.edm.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alrelio.activitynew.R;

/**
 * 首页商户类别按钮：上图标下文字
 */
public class ShopTypeButton extends LinearLayout {
	private ImageView shopTypeBtnImg;
	private TextView shopTypeBtnText;

	public ShopTypeButton(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		LayoutInflater.from(context).inflate(R.layout.shoptypebutton_layout,this,true);
		shopTypeBtnImg=(ImageView)findViewById(R.id.shopTypeBtnImg);
		shopTypeBtnText=(TextView)findViewById(R.id.shopTypeBtnText);
	}

	/**
	 * 异步加载类别图标
	 */
	public void setImageBitmap(String imageUrl){
		ImageLoader.getInstance().displayImage(imageUrl,shopTypeBtnImg);
	}

	public void setText(String text){
		shopTypeBtnText.setText(text);
	}
}
