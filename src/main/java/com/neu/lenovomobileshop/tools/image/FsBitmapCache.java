/*
 * Caches bitmaps fetched from URLs at two levels: a map of soft references in memory, and image
 * files in the app's private files directory. get() first tries the memory map, then a file named
 * after the URL's last path segment, and finally downloads the stream into that file and decodes
 * it. Each decode is subsampled toward the requested size, then resized and kept in memory under
 * the width plus the file name. Most map accesses synchronize on the instance; clearAll() empties
 * both levels, while cleanUp() deletes files not tied to a kept set of URLs.
 */
package com.neu.lenovomobileshop.tools.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;

import com.neu.lenovomobileshop.utils.NetUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class FsBitmapCache implements IBitmapCache
{
	public final static int MAX_WIDTH = 800;
	public final static int MAX_HEIGHT = 600;
	/**
	 * JPEG quality from 0 to 100, passed to Bitmap.compress by the two store overloads that take
	 * no quality.
	 */
	public final static int DEFAULT_QUALITY = 90;
	/**
	 * Soft references let the garbage collector reclaim bitmaps under memory pressure, so a
	 * present key can still yield null; load/get keys are the numeric id or width followed by the
	 * image name.
	 */
	public Map<String, SoftReference<Bitmap>> mCache;
	private Context mContext;
	private MessageDigest mMsgDigest;
	private static final String sUrlSeparator = "/";
	private static final String sMd5 = "MD5";
	private static final String sDot = ".";
	private static final String sSuffixPng = "png";
	private static final String sSuffixJpg = "jpg";
	private static final int sBufferSize = 1024;
	private static final String STR_THUMB = "abpic";
	
	public FsBitmapCache(Context aAppContext)
	{
		// Holding the application context rather than the one passed in keeps the cache from
		// retaining an activity.
		mContext = aAppContext.getApplicationContext();
		mCache = new HashMap<String, SoftReference<Bitmap>>();
		try {
			
			mMsgDigest = MessageDigest.getInstance(sMd5);
		} catch (NoSuchAlgorithmException e) {
			// MessageDigest.getInstance throws when the algorithm is missing, and construction
			// then fails with an unchecked exception.
			throw new RuntimeException("**MD5 Not found**");
		}
	}

	public void setContext(Context aContext) {
		mContext = aContext;
	}
	
	public String getImageName(String sUrl)
	{
		String imageName = null;
		if(sUrl != null){

			imageName = sUrl.substring(sUrl.lastIndexOf(sUrlSeparator) + 1);
			if(sUrl.contains(STR_THUMB))//add abpic for change FileName
			{
				// The marker goes just before the extension, so the thumbnail and full image of
				// the same file name get distinct cache files.
				int pos = imageName.lastIndexOf(sDot);
				imageName =imageName.substring(0,pos)+STR_THUMB+imageName.substring(pos, imageName.length());
			}
		}
		return imageName;
	}
	
	/**
	 * Opens the private file twice: getSampleSize reads only the bounds, then this stream decodes
	 * pixels at that sample size; a missing file yields null.
	 */
	public Bitmap lookupFS(String aFileName,int aWidth,int aHeight)
	{
		Bitmap bitmap = null;
		FileInputStream fileStream = null;
		int inSampleSize = getSampleSize(aFileName, aWidth, aHeight);
		try
		{
			fileStream = mContext.openFileInput(aFileName);
			Options ops = new Options();
			ops.inSampleSize = inSampleSize;
			bitmap = BitmapFactory.decodeStream(fileStream,null,ops);
		}
		catch (FileNotFoundException e)
		{
		}
		finally
		{
			if(fileStream != null)
			{
				try
				{
					fileStream.close();
				}
				catch (IOException e)
				{
				}
			}
		}
		return bitmap;
	}
	
	/**
	 * Picks the smaller of the width and height ratios so neither decoded side drops below the
	 * target: a 1600x1200 file with target 400x600 gives ratios 4 and 2, so 2. A zero target
	 * dimension is ignored, both zero gives 1, and ratios below 1 for small images are clamped to
	 * 1.
	 */
	private int getSampleSize(String aFileName,  int aWidth, int aHeight)
	{
		int inSampleSize =1;
		FileInputStream fileStream = null;
		try
		{
			fileStream = mContext.openFileInput(aFileName);
			BitmapFactory.Options options = new BitmapFactory.Options();   
			options.inJustDecodeBounds = true;   
			// With inJustDecodeBounds set, decodeStream fills only outWidth and outHeight without
			// allocating pixels.
			BitmapFactory.decodeStream(fileStream, null, options);
			int widthRatio = 1;
			int heightRatio = 1;
			if(aWidth != 0 && aHeight != 0)
			{
				widthRatio = options.outWidth / aWidth;
				heightRatio = options.outHeight / aHeight;
				if(widthRatio < heightRatio)
				{
					inSampleSize = widthRatio;
				}
				else
				{
					inSampleSize = heightRatio;
				}
				if(inSampleSize <= 0)
				{
					inSampleSize =1;
				}
			}
			else
			{
				if(aHeight != 0)
				{
					heightRatio = options.outHeight / aHeight;
					inSampleSize = heightRatio;
					if(inSampleSize <= 0)
					{
						inSampleSize =1;
					}
				}
				else
				{
					if(aWidth != 0)
					{
						widthRatio = options.outWidth / aWidth;
						inSampleSize = widthRatio;
						if(inSampleSize <= 0)
						{
							inSampleSize =1;
						}
					}
					else
					{
						inSampleSize =1;
					}
				}
			}
		}
		catch (FileNotFoundException e)
		{
			inSampleSize =1;
		}
		finally
		{
			if(fileStream != null)
			{
				try
				{
					fileStream.close();
				}
				catch (IOException e)
				{
				}
			}
		}
		return inSampleSize;
	}
	
	public Bitmap downloadImage(String aUrl)
	{
		return NetUtil.getBitmapFromUrl(aUrl);
	}
	
	/**
	 * Returns an empty string for a null or empty URL; otherwise the stream is written under
	 * getImageName(aUrl).
	 */
	public String downloadAndSaveImage(String aUrl) throws MalformedURLException, IOException
	{
		String imagePath = "";
		if(aUrl != null && !aUrl.equals(""))
		{
			InputStream inputStream = NetUtil.getStreamFromUrl(aUrl);
			imagePath = writeToFile(inputStream, getImageName(aUrl));
		}
		return imagePath;
	}
	
	/**
	 * Reads only memory, using the key id plus image name; a cleared soft reference also returns
	 * null.
	 */
	public Bitmap load(String aUrl,int id)
	{
		Bitmap bitmap = null;
		SoftReference<Bitmap> reference;
		synchronized (this)
		{
			reference = mCache.get(String.valueOf(id)+getImageName(aUrl));
		}
		if (reference != null)
		    bitmap = reference.get();
		return bitmap;
	}
	
	public void store(String aUrl)
	{
		store(aUrl, false, DEFAULT_QUALITY);
	}
	
	public void store(String aUrl, Bitmap aBitmap)
	{
		store(aUrl, aBitmap, DEFAULT_QUALITY);
	}
	
	/**
	 * Downloads only when overwriting or when no memory entry exists under the key "0" plus the
	 * image name.
	 */
	public void store(String aName, boolean aOverwrite,int aQuality)
	{
		if(aOverwrite || !contains(aName,0))
		{
			Bitmap bitmap = downloadImage(aName);
			
			if(bitmap != null)
				store(aName, bitmap,aQuality);
		}
	}
	
	public void store(File aFile, boolean aOverwrite,int aQuality)
	{
		if(aFile.exists() && (aOverwrite || !contains(aFile.getName(),0)))
		{
			Bitmap bitmap = BitmapFactory.decodeFile(aFile.getPath());
			if(bitmap != null)
				store(aFile.getName(), bitmap,aQuality);
		}
	}
	
	/**
	 * The memory entry is keyed by the name exactly as given, while the file name is reduced
	 * through getImageName in writeFile.
	 */
	public void store(String aFileName, Bitmap aBitmap, int aQuality)
	{
		synchronized (this)
		{
			mCache.put(aFileName, new SoftReference<Bitmap>(aBitmap));
		}

		writeFile(aFileName, aBitmap, aQuality);
	}
	
	private void writeFile(String aFileName, Bitmap aBitmap, int aQuality)
	{
		if(aBitmap != null)
		{
			BufferedOutputStream bos = null;
			try
			{
				String fileName = getImageName(aFileName);
				// MODE_PRIVATE replaces any existing file of that name.
				bos = new BufferedOutputStream(mContext.openFileOutput(fileName, Context.MODE_PRIVATE));
				// Always encodes as JPEG, whatever extension the name carries.
				aBitmap.compress(CompressFormat.JPEG, aQuality, bos);
			}
			catch (IOException e1)
			{
				e1.printStackTrace();
			}
			finally
			{
				if(bos != null)
				{
					try
					{
						// Flushing before close pushes the buffered tail of the encoded bytes to
						// the file.
						bos.flush();
						bos.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}
	private String writeToFile(InputStream aInputStream, String aFileName)
	{
    	BufferedInputStream bis = null;
    	BufferedOutputStream bos = null;
    	try
    	{
			bis = new BufferedInputStream(aInputStream);
			bos = new BufferedOutputStream(mContext
					.openFileOutput(aFileName, Context.MODE_PRIVATE));
			byte[] buffer = new byte[sBufferSize];
			int len = 0;
			// Copies in 1024-byte chunks until read returns -1 at end of stream.
			while ((len = bis.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
			// 不完整的文件不留作缓存
			mContext.deleteFile(aFileName);
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bos != null) {
				try {
					bos.flush();
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

    	// Returns the expected path even if the write failed (the partial file is then deleted),
    	// because exceptions here are only printed.
    	return mContext.getFilesDir() + File.separator + aFileName;
	}
	
	/**
	 * Falls through memory, then file, then network; exceptions from the download are only
	 * printed, leaving null. A zero maxWidth or maxHeight means "derive from the aspect ratio".
	 */
	public Bitmap get(String aUrl,int maxWidth,int maxHeight,int radius)
	{
		Bitmap bitmap =null;
		
		if(aUrl != null && !aUrl.equals(""))
		{
			String fileName = getImageName(aUrl);
			// Computed before maxWidth can be derived below, so entries stored with width 0 stay
			// under "0" plus the name and match later load calls with id 0.
			String cacheKey = String.valueOf(maxWidth)+fileName;
			bitmap = load(aUrl,maxWidth);
			if(bitmap == null)
			{
				bitmap = lookupFS(fileName,maxWidth,maxHeight);
				if(bitmap != null)
				{
					SoftReference<Bitmap> reference;
					synchronized (this)
					{
						if(maxWidth == 0)
						{
							// Keeps the aspect ratio: a 400x200 bitmap with maxHeight 300 gives
							// maxWidth = 300 * 2.0 = 600.
							maxWidth = (int)(maxHeight * ((float)bitmap.getWidth() / bitmap.getHeight()));
						}
						else if(maxHeight == 0)
						{
							maxHeight = (int)(maxWidth * ((float)bitmap.getHeight() / bitmap.getWidth()));
						}
						bitmap = ImageUtils.getResizedBitmap(bitmap, maxWidth,maxHeight,radius);
						reference = new SoftReference<Bitmap>(bitmap);
						mCache.put(cacheKey, reference);
					}
				}
				else
				{
					try
					{
						// The returned path is not needed, since the freshly written file is then
						// read back through lookupFS by name.
						downloadAndSaveImage(aUrl);
						bitmap = lookupFS(fileName, maxWidth, maxHeight);
						if(bitmap != null)
						{
							SoftReference<Bitmap> reference;

							if(maxWidth == 0)
							{
								maxWidth = (int)(maxHeight * ((float)bitmap.getWidth() / bitmap.getHeight()));
							}
							else if(maxHeight == 0)
							{
								maxHeight = (int)(maxWidth * ((float)bitmap.getHeight() / bitmap.getWidth()));
							}
							bitmap = ImageUtils.getResizedBitmap(bitmap, maxWidth,maxHeight,radius);
							reference = new SoftReference<Bitmap>(bitmap);
							
							mCache.put(cacheKey, reference);
						}
					}
					catch (MalformedURLException e)
					{
						e.printStackTrace();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		return bitmap;
	}
	/**
	 * Builds the same id-plus-name key as load, so it only detects entries stored that way.
	 */
	public boolean contains(String aUrl,int id)
	{
		String cacheKey = String.valueOf(id)+getImageName(aUrl);
		return mCache.containsKey(cacheKey);
	}
	
	public void clearAll()
	{
		String [] fileList = mContext.fileList();
		for(String fileName:fileList)
		{
			// Deletes only files ending in jpg or png, leaving other private files in place.
			if(fileName.endsWith(sSuffixJpg) || fileName.endsWith(sSuffixPng))
			{
				mContext.deleteFile(fileName);
			}
		}
		synchronized (this) 
		{			
			Iterator<Entry<String, SoftReference<Bitmap>>> iter = mCache.entrySet().iterator();
			while(iter.hasNext())
			{
				Entry<String, SoftReference<Bitmap>> entry = iter.next();
				Object key = entry.getKey();  
				entry.getValue(); 
				SoftReference<Bitmap> sReference = mCache.get(key);  
		        // Bitmaps still reachable are recycled to release their pixel memory before the
		        // map is cleared; any later use of them fails.
		        Bitmap btBitmap = sReference.get();  
		        if (btBitmap != null)  
		        {  
		            btBitmap.recycle();  
		        }  
			}

			mCache.clear();
		}
	}
	
	/**
	 * Deletes every file in the private files directory whose name is not among the image names of
	 * the kept URLs, including files this cache did not write.
	 */
	public void cleanUp(HashSet<String> aFilterOutUrls)
	{
		String [] fileList = mContext.fileList();
		HashSet<String> filterOutNames = new HashSet<String>();
		for(String url:aFilterOutUrls)
		{
			filterOutNames.add(getImageName(url));
		}
		for(String fileName:fileList)
		{
			if(!filterOutNames.contains(fileName))
			{
				mContext.deleteFile(fileName);
			}
		}
	}
	
	/**
	 * Drops the memory entries without recycling the bitmaps and leaves the files on disk, unlike
	 * clearAll.
	 */
	public void finish()
	{
		synchronized (this) 
		{			
			mCache.clear();
		}
	}
}
