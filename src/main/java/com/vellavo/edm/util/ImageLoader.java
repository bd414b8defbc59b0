/*
 * Loads images for list rows off the main thread. DisplayImage records the URL each ImageView last
 * asked for. It shows a memory-cached bitmap at once if one is still held; otherwise it shows a
 * placeholder and submits a PhotoLoader to a five-thread pool. The loader reads or downloads the
 * cache file, caches the bitmap in memory and posts it to the main thread. Before the work starts
 * and again before the bitmap is set, the view's recorded URL is compared with the loader's URL,
 * so a reused row never shows an older image.
 */
package com.vellavo.edm.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.alrelio.activitynew.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 列表图片的异步加载：内存缓存 + 缓存目录里的文件缓存，线程池下载，
 * 行复用后只显示该ImageView最后一次要求的图片
 */
public class ImageLoader {
	/**
	 * Soft references let the VM reclaim bitmaps when memory runs low; a cleared entry is then
	 * loaded again from the file cache.
	 */
	private final Map<String,SoftReference<Bitmap>> memoryCache=Collections.synchronizedMap(new HashMap<String,SoftReference<Bitmap>>());
	/**
	 * Weak keys let an entry go once its view is collected.
	 */
	private final Map<ImageView,String> imageViews=Collections.synchronizedMap(new WeakHashMap<ImageView,String>());
	private final ExecutorService executorService=Executors.newFixedThreadPool(5);
	private final Handler handler=new Handler(Looper.getMainLooper());
	private final File cacheDir;

	public ImageLoader(Context context) {
		cacheDir=new File(context.getCacheDir(),"LazyList");
		cacheDir.mkdirs();
	}

	public void DisplayImage(String url,ImageView imageView){
		// Recorded before the lookup, so a loader still running for this view's previous URL sees
		// the mismatch and drops its result.
		imageViews.put(imageView,url);
		SoftReference<Bitmap> ref=memoryCache.get(url);
		Bitmap bitmap=ref==null?null:ref.get();
		if(bitmap!=null){
			imageView.setImageBitmap(bitmap);
		}else{
			imageView.setImageResource(R.drawable.shop_icon);
			executorService.submit(new PhotoLoader(url,imageView));
		}
	}

	//先找文件缓存，没有再下载到文件缓存
	private Bitmap getBitmap(String url){
		File f=new File(cacheDir,String.valueOf(url.hashCode()));
		if(!f.exists()){
			try {
				HttpURLConnection conn=(HttpURLConnection)new URL(url).openConnection();
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				InputStream is=conn.getInputStream();
				OutputStream os=new FileOutputStream(f);
				byte[] buf=new byte[4096];
				int n;
				while((n=is.read(buf))!=-1){
					os.write(buf,0,n);
				}
				os.close();
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
				// The partial file is deleted so that a later call does not decode it as a cached
				// image.
				f.delete();
				return null;
			}
		}
		return BitmapFactory.decodeFile(f.getPath());
	}

	//ImageView已被复用去显示别的图片
	private boolean imageViewReused(ImageView imageView,String url){
		String tag=imageViews.get(imageView);
		return tag==null||!tag.equals(url);
	}

	class PhotoLoader implements Runnable {
		String url;
		ImageView imageView;

		PhotoLoader(String url,ImageView imageView) {
			this.url=url;
			this.imageView=imageView;
		}

		@Override
		public void run() {
			if(imageViewReused(imageView,url)){
				return;
			}
			final Bitmap bitmap=getBitmap(url);
			if(bitmap==null){
				return;
			}
			memoryCache.put(url,new SoftReference<Bitmap>(bitmap));
			handler.post(new Runnable() {

				@Override
				public void run() {
					if(!imageViewReused(imageView,url)){
						imageView.setImageBitmap(bitmap);
					}
				}
			});
		}
	}
}
