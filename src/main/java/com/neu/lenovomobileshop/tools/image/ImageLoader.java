package com.neu.lenovomobileshop.tools.image;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.neu.lenovomobileshop.common.Commons;
import com.neu.lenovomobileshop.ui.GoodsCharacteristicsActivity;
import com.neu.lenovomobileshop.ui.picturebrowser.ImageViewTouch;
import com.neu.lenovomobileshop.ui.picturebrowser.TouchImageActivity;
import com.neu.lenovomobileshop.utils.ResourceUtils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @ClassName: ImageLoader
 * @Description:图片加载基类，因为图片来源各异，在此设立图片加载基类，其子类负责具体的图片加载
 */
public abstract class ImageLoader {

	public static final int TYPE_DEFAULT_IMAGE = 0;
	public static final int TYPE_DEFAULT_BIG_IMAGE = 1;
	public static final int TYPE_NONE = 2;

	protected final String DATA_URL = "url";
	protected final String DATA_IMAGE = "image";

	/** 默认图片 */
	protected Bitmap DEFAULT_IMAGE_PIC = null;

	/** 回调方法 */
	protected ConcurrentHashMap<String, IImageLoadCallback> mCallbackMap;

	/** 请求计数，使每个请求的回调各有其键 */
	private final AtomicInteger mRequestCount = new AtomicInteger();

	/** 消息发送 */
	protected Handler mHandler;

	public ImageLoader() {
		mCallbackMap = new ConcurrentHashMap<String, IImageLoadCallback>();
		// This Handler is bound to the looper of the thread that constructs the loader, so
		// callbacks run there. The callback is removed after use whether or not one was found, so
		// each key is delivered at most once.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle data = msg.getData();
				String url = data.getString(DATA_URL);
				IImageLoadCallback callback = mCallbackMap.get(url);
				if (callback != null) {
					callback.onImageLoaded(url, (Bitmap) data.getParcelable(DATA_IMAGE));
				}
				mCallbackMap.remove(url);
			}
		};
	}

	/**
	 * 设置默认图片
	 * 
	 * @param aResource
	 */
	public void setDefaultImage(int aResource) {
		DEFAULT_IMAGE_PIC = ImageUtils.drawableToBitmap(ResourceUtils.getDrawable(aResource));
	}

	/**
	 * 获取默认图片
	 * 
	 * @return
	 */
	public Bitmap getDefaultImage() {
		return DEFAULT_IMAGE_PIC;
	}

	/**
	 * 图片加载接口
	 * 
	 * @param aUrl
	 *            图片地址
	 * @param aCallback
	 *            回调
	 * @param aTag
	 *            标识
	 * @param aWidth
	 *            图片宽
	 * @param aHeight
	 *            图片高
	 * @param aRadius
	 *            图片弧度
	 * @param aDefaultType
	 *            默认图片类型
	 * @return
	 */
	public Bitmap get(final String aUrl, IImageLoadCallback aCallback, final String aTag, final int aWidth, final int aHeight, final int aRadius, final int aDefaultType) {
		// The key is url + tag + a request number, so two requests with the same url and tag each
		// keep their own callback. Because the map is a ConcurrentHashMap, a null callback would
		// throw here.
		final String key = aUrl + aTag + "#" + mRequestCount.incrementAndGet();
		mCallbackMap.put(key, aCallback);
		// Decoding runs on the cached pool. The result returns through mHandler so that views are
		// touched only on the handler's thread.
		ImageDownloadThreadPool.getTheadPool(true).submit(new Runnable() {
			@Override
			public void run() {
				Bitmap b = getImage(aUrl, aWidth, aHeight, aRadius);

				if (b != null) {
					Log.d("memory", "bitmap dimensions: w:" + b.getWidth() + ", h:" + b.getHeight() + " memory: "
							+ (b.getRowBytes() * b.getHeight()) / (1024.0 * 1024.0) + " bitmap.isRecycled()" + b.isRecycled()

					);
				}
				Message message = mHandler.obtainMessage();
				Bundle data = message.getData();
				data.putString(DATA_URL, key);
				data.putParcelable(DATA_IMAGE, b);
				mHandler.sendMessage(message);
			}
		});
		// Returns the default picture at once, and the real bitmap arrives later through the
		// callback. The value is null until setDefaultImage has been called.
		return getDefaultImage();
	}

	/**
	 * 加载图片
	 * 
	 * @param aUrl
	 *            图片地址
	 * @param aTag
	 *            标识
	 * @param aWidth
	 *            图片宽
	 * @param aHeight
	 *            图片高
	 * @param aRadius
	 *            图片弧度
	 * @param aDefaultType
	 *            默认图片类型
	 */
	public void setImage(final String aUrl, final ImageView aView, String aTag, int aWidth, int aHeight, int aRadius, int aDefaultType) {
		Bitmap b = get(aUrl, getCallback(aView), aTag, aWidth, aHeight, aRadius, aDefaultType);

		if (aView != null&&b!=null && !b.isRecycled()) {
			aView.setImageBitmap(b);

		}

	}

	/**
	 * 加载图片
	 * 
	 * @param aUrl
	 *            图片地址
	 * @param aWidth
	 *            图片宽
	 * @param aHeight
	 *            图片高
	 * @param aRadius
	 *            图片弧度
	 * @param aDefaultType
	 *            默认图片类型
	 */
	public void setImage(final String aUrl, final ImageView aView, int aWidth, int aHeight, int aRadius, int aDefaultType) {
		// Uses the fixed tag "0"; each request still keeps its own callback.
		Bitmap b = get(aUrl, getCallback(aView), "0", aWidth, aHeight, aRadius, aDefaultType);

		if (aView != null&&b!=null && !b.isRecycled()) {
			aView.setImageBitmap(b);

		}
	}

	/**
	 * 获取Callback
	 * 
	 * @param aView
	 * @return
	 */
	protected IImageLoadCallback getCallback(final ImageView aView) {
		return new IImageLoadCallback() {
			@Override
			public void onImageLoaded(String aUrl, Bitmap aBitmap) {
				if (aView != null && aBitmap != null && !aBitmap.isRecycled()) {
					// 以下是处理查看商品详情界面特有的操作。其实在这里这样处理，对其他界面是没有影响的。（只是影响了代码的架构）
					if (GoodsCharacteristicsActivity.showCharPic && aView.getContext() == GoodsCharacteristicsActivity.tempGoodsCharacteristicsActivity) {
						// 调整imageview的宽高
						int imageWidth = aBitmap.getWidth();
						int imageHight = aBitmap.getHeight();
						// Sizes the view to the device width minus 15 and keeps the bitmap's
						// aspect ratio. For example, a width of 720 and a 400x300 bitmap give 705
						// by 528 using integer division.
						LinearLayout.LayoutParams imagelp = new LinearLayout.LayoutParams(Commons.DeviceWidth - 15, (Commons.DeviceWidth - 15) * imageHight / imageWidth);
						aView.setLayoutParams(imagelp);
						aView.setAdjustViewBounds(true);
						aView.setScaleType(ImageView.ScaleType.FIT_XY);
						Message msg = new Message();
						msg.what = 1;
						GoodsCharacteristicsActivity.tempGoodsCharacteristicsActivity.mHandler.sendMessage(msg);
					}
					if (TouchImageActivity.showLargePic) {
						// The cast fails for views that are not ImageViewTouch. The exception is
						// ignored and the code falls through to a plain setImageBitmap.
						try {
							((ImageViewTouch) aView).setImageBitmapResetBase(aBitmap, true);
							TouchImageActivity.getPicHandler.sendEmptyMessage(Commons.DISMISS_LOADING_DIALOG);
							return;
						} catch (Exception e) {

						}

					}
					aView.setImageBitmap(aBitmap);
				}
			}
		};
	}

	/**
	 * 获取图片
	 * 
	 * @param aUrl
	 *            图片url地址
	 * @param aWidth
	 *            图片宽
	 * @param aHeight
	 *            图片高
	 * @param aRadius
	 *            图片弧度
	 * @return
	 */
	protected abstract Bitmap getImage(final String aUrl, final int aWidth, final int aHeight, final int aRadius);

}
