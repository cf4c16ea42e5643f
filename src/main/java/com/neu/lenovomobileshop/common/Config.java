/*
 * Persists string settings as key/value pairs in a private properties file in the app's internal
 * storage, and also holds fixed pixel sizes for images. setContext must run first: it saves the
 * application context, creates a fresh Properties and loads the file. Before that, get and set
 * throw NullPointerException because sProperties is null. Each set rewrites the whole file.
 */
package com.neu.lenovomobileshop.common;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * 配置类
 * 
 */
public class Config {
	
	
	/**
	 * Sizes are grouped by screen-width suffix, and each pair keeps a 4:3 ratio: 80x60, 120x90,
	 * 160x120.
	 */
	public static final int DETAIL_PIC_WIDTH_320 = 80;
	public static final int DETAIL_PIC_HEIGHT_320 = 60;
	public static final int DETAIL_PIC_WIDTH_480 = 120;
	public static final int DETAIL_PIC_HEIGHT_480 = 90;
	public static final int DETAIL_PIC_WIDTH_720 = 160;
	public static final int DETAIL_PIC_HEIGHT_720 = 120;
	
	public static final int PROMOTION_PIC_WIDTH_320 = 80;
	public static final int PROMOTION_PIC_HEIGHT_320 = 60;
	public static final int PROMOTION_PIC_WIDTH_480 = 120;
	public static final int PROMOTION_PIC_HEIGHT_480 = 90;
	public static final int PROMOTION_PIC_WIDTH_720 = 160;
	public static final int PROMOTION_PIC_HEIGHT_720 = 120;
	
	public static final int BASE_IMAGE_PIC_SIZE = 50;
	public static final int BASE_IMAGE_RADIUS = 5;
	
	public static final int PRODUCT_LARGE_PIC_WIDTH = 392;
	public static final int PRODUCT_LARGE_PIC_HEIGHT = 240;
	
	public static final int PRODUCT_SMALL_PIC_WIDTH = 145;
	public static final int PRODUCT_SMALL_PIC_HEIGHT = 110;
	
	public static final int PRODUCT_FEATURE_WIDTH = 780;
	public static final int PRODUCT_FEATURE_HEIGHT = 311;
	
	public static final int TOPIC_ITEM_IMAGE_WIDTH = 480;
	public static final int TOPIC_ITEM_IMAGE_HEIGHT = 175;
	
	public static final int CATEGORY_LARGE_PIC_WIDTH = 60;
	public static final int CATEGORY_LARGE_PIC_HEIGHT = 45;
	
	/**
	 * Key name for get and set; before it is first stored, get returns "0".
	 */
	public static final String CACHE_CLEAN_TIME = "cachecleantime";  
    public static final String FILE_NAME = "settings.properties";  
	private static Properties sProperties;  
    private static Context sContext;  
	
    public static void setContext(Context aContext) {  
        // Storing the application context rather than the one passed in keeps this static field
        // from holding a shorter-lived component.
        sContext = aContext.getApplicationContext();  
        // A new Properties on each call means a second setContext reloads purely from the file.
        sProperties = new Properties();  
  
        loadProperties();  
    }  
  
    public static String get(String aKey) {  
        // An absent key yields "0" rather than null, so callers that parse a number get zero on
        // first run.
        return sProperties.getProperty(aKey, "0");  
    }  
  
    public static void set(String aKey, String aValue) {  
        // Properties is backed by Hashtable, which rejects null values with NullPointerException,
        // so null is stored as "".
        if (aValue == null) {  
            aValue = "";  
        }  
        sProperties.setProperty(aKey, aValue);  
        // Write failures are only printed, so the in-memory value stays set even if the file is
        // not updated.
        store();  
    }  
  
    private static void store() {  
        try {  
            // MODE_PRIVATE overwrites the file instead of appending, so it holds exactly the
            // current map.
            FileOutputStream fos = sContext.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);  
            sProperties.store(fos, null);  
            fos.close();  
        } catch (FileNotFoundException e) {  
            e.printStackTrace();  
        } catch (IOException e) {  
            e.printStackTrace();  
        }  
    }  
  
    private static void loadProperties() {  
        try {  
            // A missing file, as on first run, raises FileNotFoundException, which is ignored so
            // the settings start empty.
            FileInputStream fis = sContext.openFileInput(FILE_NAME);  
            sProperties.load(fis);  
            fis.close();  
        } catch (FileNotFoundException e) {  
        } catch (IOException e) {  
            e.printStackTrace();  
        }  
    }  
}
