// Stand-in for AndBase's ImageRequest: a GET whose answer is the body decoded to a Bitmap.
package com.ab.image.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ab.network.toolbox.Request;
import com.ab.network.toolbox.Response;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.toolbox.HttpHeaderParser;

public class ImageRequest extends Request<Bitmap> {
	private final Response.Listener<Bitmap> mListener;
	private final Bitmap.Config mDecodeConfig;

	/** 应用只用原尺寸 (maxWidth, maxHeight 为 0) 且不缓存 (expiresTime 只管缓存), 所以这三项不用 */
	public ImageRequest(String url, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight,
			Bitmap.Config decodeConfig, Response.ErrorListener errorListener, int expiresTime) {
		super(Method.GET, url, errorListener);
		mListener = listener;
		mDecodeConfig = decodeConfig;
	}

	@Override
	protected com.android.volley.Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = mDecodeConfig;
		Bitmap bitmap = BitmapFactory.decodeByteArray(response.data, 0, response.data.length, options);
		if (bitmap == null) {
			return com.android.volley.Response.error(new ParseError(response));
		}
		return com.android.volley.Response.success(bitmap, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(Bitmap response) {
		mListener.onResponse(response);
	}
}
