/*
 * Serves product pictures through three separate caches (normal, large and feature) on top of the
 * asynchronous base loader. setContext must run first: it builds the caches and, when the stored
 * clean time is old enough, wipes them on a background thread. Each set call records a tag under
 * the url and width, checks its own cache on the calling thread and, on a miss, hands off to the
 * base loader. The base loader's worker later calls getImage, which reads that tag to pick the
 * cache. The large and feature screens learn through their static handlers whether a picture
 * showed at once or a loading dialog is needed.
 */
package com.neu.lenovomobileshop.tools.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Debug;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.neu.lenovomobileshop.common.Commons;
import com.neu.lenovomobileshop.common.Config;
import com.neu.lenovomobileshop.ui.GoodsCharacteristicsActivity;
import com.neu.lenovomobileshop.ui.picturebrowser.TouchImageActivity;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: ImageBank
 * @Description:图片存储加载一体仓库。
 */
public class ImageBank extends ImageLoader
{

	public static final int MAXSIZE = 90;
	/**
	 * Holds the tag of the most recent set call of any kind; getImage falls back to it only when
	 * no tag was recorded for the url and width.
	 */
	public static int tag = 0;

	/** 缓冲 */
	public static FsBitmapCache mBitmapImageCache;
	public static FsBitmapCache mLargePicBitmapImageCache;
	public static FsBitmapCache mCharPicBitmapImageCache;
	private static ImageBank mInstance;

	/** 每个请求（地址加宽度）所用的缓存，请求时记下，异步的getImage据此取缓存 */
	private final Map<String, Integer> mRequestTags = Collections.synchronizedMap(new HashMap<String, Integer>());

	/** 缓存清理的时间间隔（毫秒） */
	private final long CACHE_EXPIRE_TIME = 1471228928L;

	private ImageBank()
	{
	}

	/**
	 * 获取实例
	 * 
	 * @return
	 */
	public static ImageBank getInstance()
	{
		// The check runs both outside and inside the class lock, so concurrent first calls still
		// create only one instance.
		if (mInstance == null)
		{
			synchronized (ImageBank.class)
			{
				if (mInstance == null)
				{
					mInstance = new ImageBank();
				}
			}
		}
		return mInstance;
	}

	/**
	 * Each call replaces all three caches with new FsBitmapCache objects, so anything held by
	 * earlier cache objects is no longer reachable through this class. Call it once, before any
	 * setImage variant, because the tagged ones return early while the caches are null.
	 */
	public void setContext(Context aContext)
	{
		// 普通图片缓存
		mBitmapImageCache = new FsBitmapCache(aContext);

		// 大图缓存
		mLargePicBitmapImageCache = new FsBitmapCache(aContext);

		// 特性图缓存
		mCharPicBitmapImageCache = new FsBitmapCache(aContext);

		// 检查是否需要清除该缓存。如果超过CACHE_EXPIRE_TIME就在新线程中清除图片缓存。
		long curr = new Date().getTime();
		try
		{
			// Long.parseLong throws NumberFormatException for null or non-numeric text, so a
			// missing or bad stored time goes to the catch, which records the current time without
			// clearing anything.
			long last = Long.parseLong(Config.get("cachecleantime"));
			// Both values are milliseconds since the epoch; a clock set backwards gives a negative
			// difference and skips clearing.
			if ((curr - last) >= CACHE_EXPIRE_TIME)
			{
				// Clearing runs off the calling thread, while the new time is saved at once,
				// before the clear finishes, so the next setContext measures from now.
				new Thread()
				{
					public void run()
					{
						mBitmapImageCache.clearAll();
						mLargePicBitmapImageCache.clearAll();
						mCharPicBitmapImageCache.clearAll();
					}

				}.start();
				Config.set("cachecleantime", String.valueOf(curr));
			}
		}
		catch (NumberFormatException e)
		{
			Config.set("cachecleantime", String.valueOf(curr));
		}
	}

	/**
	 * Checks the normal cache first. Only on a miss, or when the cached bitmap is null or
	 * recycled, does it fall through to the base loader. Tag 0 routes the later getImage call to
	 * the normal cache.
	 */
	@Override
	public void setImage(String aUrl, ImageView aView, String aTag, int aWidth, int aHeight, int aRadius, int aDefaultType)
	{
		tag = 0;
		// The key is url plus width, e.g. "a.jpg_480"; a later request of any kind with the same
		// pair replaces this tag before the worker reads it.
		mRequestTags.put(aUrl + "_" + aWidth, tag);

		// 未来得及初始化就getImage
		if (mBitmapImageCache == null || aView == null)
		{
			// Returning here shows nothing and starts no load, so before setContext the view keeps
			// whatever it had.
			return;
		}

		Log.i("memory", "缓存图片数量：" + mBitmapImageCache.mCache.size());

		// 从缓存获取
		if (mBitmapImageCache.contains(aUrl, aWidth))
		{
			// 这个地方有可能是bitmap被释放了留下的null
			Bitmap bitmap = mBitmapImageCache.load(aUrl, aWidth);

			if (bitmap != null && !bitmap.isRecycled())
			{
				// Memory is row bytes times height in MiB, e.g. 1920 row bytes by 800 rows is
				// 1,536,000 bytes, about 1.46.
				Log.d("memory", "bitmap dimensions: w:" + bitmap.getWidth() + ", h:" + bitmap.getHeight() + " memory: "
						+ (bitmap.getRowBytes() * bitmap.getHeight()) / (1024.0 * 1024.0)

				);
				aView.setImageBitmap(bitmap);
				// 以下是处理查看商品详情界面特有的操作。
				if (GoodsCharacteristicsActivity.showCharPic)
				{
					// The feature screen gets what 1 here just as the base callback sends it after
					// a network load, so it also hears of pictures that come straight from the
					// cache.
					Message msg = new Message();
					msg.what = 1;
					GoodsCharacteristicsActivity.tempGoodsCharacteristicsActivity.mHandler.sendMessage(msg);
				}
				if (TouchImageActivity.showLargePic)
				{
					// Message 1 tells the large picture screen the picture is already shown, so no
					// loading dialog is opened for it.
					TouchImageActivity.getPicHandler.sendEmptyMessage(1);
				}
			}
			else
			{
				if (TouchImageActivity.showLargePic)
				{
					// A dialog opened here is closed by the base callback with
					// DISMISS_LOADING_DIALOG once the worker delivers a usable bitmap to an
					// ImageViewTouch.
					TouchImageActivity.getPicHandler.sendEmptyMessage(Commons.SHOW_LOADING_DIALOG);
				}
				// The entry existed but held no usable bitmap, so the picture is fetched again
				// exactly as on a miss.
				super.setImage(aUrl, aView, aTag, aWidth, aHeight, aRadius, aDefaultType);
			}
		}
		else
		{
			if (TouchImageActivity.showLargePic)
			{
				TouchImageActivity.getPicHandler.sendEmptyMessage(Commons.SHOW_LOADING_DIALOG);
			}
			showMemoryStats("网络拉取新图片");
			super.setImage(aUrl, aView, aTag, aWidth, aHeight, aRadius, aDefaultType);
		}
	}

	// 大图加载代码和普通图片没有什么区别。只是使用的缓存不同
	public void setLargePicImage(String aUrl, ImageView aView, String aTag, int aWidth, int aHeight, int aRadius, int aDefaultType)
	{

		// Tag 1 routes the later getImage call to the large-picture cache; it is kept per request,
		// so calls of other kinds made meanwhile do not change it.
		tag = 1;
		mRequestTags.put(aUrl + "_" + aWidth, tag);
		// 未来得及初始化就getImage
		if (mLargePicBitmapImageCache == null)
		{
			return;
		}

		Log.i("memory", "缓存大图数量：" + mLargePicBitmapImageCache.mCache.size());

		// 从缓存获取
		if (mLargePicBitmapImageCache.contains(aUrl, aWidth))
		{
			// 这个地方有可能是bitmap被释放了留下的null
			Bitmap bitmap = mLargePicBitmapImageCache.load(aUrl, aWidth);

			if (bitmap != null && !bitmap.isRecycled())
			{
				Log.d("memory", "bitmap dimensions: w:" + bitmap.getWidth() + ", h:" + bitmap.getHeight() + " memory: "
						+ (bitmap.getRowBytes() * bitmap.getHeight()) / (1024.0 * 1024.0)

				);
				aView.setImageBitmap(bitmap);
				// 以下是处理查看商品详情界面特有的操作。
				if (GoodsCharacteristicsActivity.showCharPic)
				{
					Message msg = new Message();
					msg.what = 1;
					GoodsCharacteristicsActivity.tempGoodsCharacteristicsActivity.mHandler.sendMessage(msg);
				}
				if (TouchImageActivity.showLargePic)
				{
					TouchImageActivity.getPicHandler.sendEmptyMessage(1);
				}
			}
			else
			{
				if (TouchImageActivity.showLargePic)
				{
					TouchImageActivity.getPicHandler.sendEmptyMessage(Commons.SHOW_LOADING_DIALOG);
				}
				super.setImage(aUrl, aView, aTag, aWidth, aHeight, aRadius, aDefaultType);
			}
		}
		else
		{
			if (TouchImageActivity.showLargePic)
			{
				TouchImageActivity.getPicHandler.sendEmptyMessage(Commons.SHOW_LOADING_DIALOG);
			}
			showMemoryStats("网络拉取新图片");
			super.setImage(aUrl, aView, aTag, aWidth, aHeight, aRadius, aDefaultType);
		}
	}

	// 特性图加载代码和普通图片没有什么区别。只是使用的缓存不同
	public void setCharPicImage(String aUrl, ImageView aView, String aTag, int aWidth, int aHeight, int aRadius, int aDefaultType)
	{

		// Tag 2 sends the later getImage call to the feature picture cache.
		tag = 2;
		mRequestTags.put(aUrl + "_" + aWidth, tag);
		// 未来得及初始化就getImage
		if (mCharPicBitmapImageCache == null)
		{
			return;
		}

		Log.i("memory", "缓存特性图片数量：" + mCharPicBitmapImageCache.mCache.size());

		// 从缓存获取
		if (mCharPicBitmapImageCache.contains(aUrl, aWidth))
		{
			// 这个地方有可能是bitmap被释放了留下的null
			Bitmap bitmap = mCharPicBitmapImageCache.load(aUrl, aWidth);

			if (bitmap != null && !bitmap.isRecycled())
			{
				Log.d("memory", "bitmap dimensions: w:" + bitmap.getWidth() + ", h:" + bitmap.getHeight() + " memory: "
						+ (bitmap.getRowBytes() * bitmap.getHeight()) / (1024.0 * 1024.0)

				);
				aView.setImageBitmap(bitmap);
				// 以下是处理查看商品详情界面特有的操作。
				if (GoodsCharacteristicsActivity.showCharPic)
				{
					Message msg = new Message();
					msg.what = 1;
					GoodsCharacteristicsActivity.tempGoodsCharacteristicsActivity.mHandler.sendMessage(msg);
				}
				if (TouchImageActivity.showLargePic)
				{
					TouchImageActivity.getPicHandler.sendEmptyMessage(1);
				}
			}
			else
			{
				if (TouchImageActivity.showLargePic)
				{
					TouchImageActivity.getPicHandler.sendEmptyMessage(Commons.SHOW_LOADING_DIALOG);
				}
				super.setImage(aUrl, aView, aTag, aWidth, aHeight, aRadius, aDefaultType);
			}
		}
		else
		{
			if (TouchImageActivity.showLargePic)
			{
				TouchImageActivity.getPicHandler.sendEmptyMessage(Commons.SHOW_LOADING_DIALOG);
			}
			showMemoryStats("网络拉取新图片");
			super.setImage(aUrl, aView, aTag, aWidth, aHeight, aRadius, aDefaultType);
		}
	}

	/**
	 * The base loader's form without a tag is a normal picture too: the request keeps tag 0, so its
	 * later getImage call reads the normal cache whatever a large or feature picture call left.
	 */
	@Override
	public void setImage(String aUrl, ImageView aView, int aWidth, int aHeight, int aRadius, int aDefaultType)
	{
		tag = 0;
		mRequestTags.put(aUrl + "_" + aWidth, tag);
		// No cache check happens on this thread; the lookup runs on the worker when getImage reads
		// the normal cache.
		super.setImage(aUrl, aView, aWidth, aHeight, aRadius, aDefaultType);
	}

	public void setImage(String aUrl, ImageView aView, String aTag, int aWidth, int aHeight, int aRadius)
	{
		// Goes through the tagged setImage above with TYPE_DEFAULT_IMAGE, so the normal cache is
		// checked on the calling thread before any download.
		setImage(aUrl, aView, aTag, aWidth, aHeight, aRadius, TYPE_DEFAULT_IMAGE);
	}

	/** 关闭缓存 */
	public void finish()
	{

		// Each cache is null-checked, so finish can run before setContext without failing; a later
		// setContext builds fresh caches.
		if (mBitmapImageCache != null)
		{
			mBitmapImageCache.finish();
		}

		if (mLargePicBitmapImageCache != null)
		{
			mLargePicBitmapImageCache.finish();
		}

		if (mCharPicBitmapImageCache != null)
		{
			mCharPicBitmapImageCache.finish();
		}
	}

	@Override
	public Bitmap getImage(String aUrl, int aWidth, int aHeight, int aRadius)
	{
		Bitmap result = null;
		// Uses the tag kept when the request was made. Any tag value other than 0, 1 or 2 returns
		// null, which the callback treats as "nothing to show".
		Integer requestTag = mRequestTags.get(aUrl + "_" + aWidth);
		// Unboxing happens only for a non-null entry, so a key that was never recorded falls back
		// to the static tag without throwing.
		switch (requestTag != null ? requestTag : tag)
		{
			case 0:
				result = mBitmapImageCache.get(aUrl, aWidth, aHeight, aRadius);
				break;
			case 1:
				result = mLargePicBitmapImageCache.get(aUrl, aWidth, aHeight, aRadius);
				break;
			case 2:
				result = mCharPicBitmapImageCache.get(aUrl, aWidth, aHeight, aRadius);
				break;
		}
		return result;

	}

	/**
	 * Shared by all instances: initavail is set on the first stats call and lastavail after every
	 * call, feeding the totals logged below.
	 */
	static double initavail;
	static double lastavail;
	static boolean first = true;

	public void showMemoryStats()
	{
		showMemoryStats("");
	}

	public boolean showMemoryStats(String message)
	{
		Log.i("memory", message + "----------------------------------------------------------------------------------------");
		double allocNativeHeap = Debug.getNativeHeapAllocatedSize();
		double heapDalvikSize = Runtime.getRuntime().totalMemory();
		double free = Runtime.getRuntime().freeMemory();
		double allocDaliveHeap = heapDalvikSize - free;
		// Available is max heap minus used Dalvik heap minus native allocations; e.g. max 64 MiB,
		// total 20, free 5 and native 10 gives 64 - 15 - 10 = 39 MiB.
		double avail = Runtime.getRuntime().maxMemory() - allocDaliveHeap - allocNativeHeap;

		Log.i("memory", "memoryAvailable: " + (avail / (1024.0 * 1024.0)));

		if (first)
		{
			initavail = avail;
			first = false;
		}
		// lastavail starts at 0, so the first call logs no since-last figure.
		if (lastavail > 0)
		{
			Log.i("memory", "consumed since last: " + ((lastavail - avail) / (1024.0 * 1024.0)));
		}
		Log.i("memory", "consumed total: " + ((initavail - avail) / (1024.0 * 1024.0)));
		lastavail = avail;
		Log.i("memory", "-----------------------------------------------------------------------------------------------");

		// Always false, so the result carries no information for callers.
		return false;
	}
}
