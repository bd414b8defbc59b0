/*
 * Dialog in the spec_dialog style that shows one product image through the given Universal Image
 * Loader instance, with a close button that dismisses it.
 */
package com.vellavo.edm.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alrelio.activitynew.R;

/**
 * 商品大图；行绑定时就会创建，图片到onCreate（第一次show）时才加载
 */
public class CommodityImageDialog extends Dialog {
	private String imageUrl;
	private ImageLoader imageLoader;

	public CommodityImageDialog(Context context,String imageUrl,ImageLoader imageLoader) {
		super(context,R.style.spec_dialog);
		this.imageUrl=imageUrl;
		this.imageLoader=imageLoader;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_commodity_imagedialog);
		findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Loading here rather than in the constructor means a dialog that is created with its row
		// but never shown never fetches its image.
		imageLoader.displayImage(imageUrl,(ImageView)findViewById(R.id.commodityImage));
	}
}
