/*
 * Keeps the favorite products in a static in-memory list and mirrors their IDs to preferences
 * under the "Collections" key. Every add and every remove rewrites the saved value from the whole
 * list. Saving needs setContext to have been called first; without a context, add and remove still
 * change the list but nothing is saved.
 */
package com.neu.lenovomobileshop.utils;

import android.content.Context;
import android.util.Log;

import com.neu.lenovomobileshop.helpers.PreferencesService;
import com.neu.lenovomobileshop.model.Product;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFavoriteUtil {
	
	private static ArrayList<Product> mProducts = new ArrayList<Product>();
	
	private static Context context;
	public  static void setContext(Context aContext) {
		context = aContext;
	}

	/**
	 * 添加到收藏夹中
	 * @param aProduct
	 * @return 如果收藏成功，返回true，否则返回false
	 */
	public static boolean addMyFavorite(Product aProduct) {
		// Duplicates are detected by product ID. A repeat returns false and leaves both the list
		// and preferences unchanged.
		for(int i = 0; i < mProducts.size(); i ++) {
			Product product = mProducts.get(i);
			if(product.getProductID() == aProduct.getProductID()) {
				Log.i("SHOW", "收藏夹中已经存在");
				return false;
			}
		}
		Log.i("SHOW", "成功添加到收藏夹中");
		mProducts.add(aProduct);
		
		saveCollectionsJSON(mProducts);//同步存储到sharedPreference
		
		return true;
	}
	
	public static ArrayList<Product> getMyFavorite() {
		if(mProducts == null) {
			mProducts = new ArrayList<Product>();
		}
		return mProducts;
	}
	
	/**
	 * 从收藏夹中删除
	 * @param productID
	 * @return 如果收藏夹中产品个数为0，返回false，否则返回true
	 */
	public static boolean removeMyFavorite(long productID) {
		Log.i("SHOW", "从列表中删除我的收藏");
		if(mProducts == null) {
			mProducts = new ArrayList<Product>();
		}
		int size = mProducts.size();
		// Removes only the first product with a matching ID and stops. An ID that is absent leaves
		// the list as it was.
		for (int i = 0; i < size; i ++) {
			Product product = mProducts.get(i);
			if(product.getProductID() == productID) {
				mProducts.remove(i);
				break;
			}
		}
		
		saveCollectionsJSON(mProducts);//同步存储到sharedPreference
		
		// The result reports whether any favorites remain, not whether something was removed. With
		// a single item, removing it returns false; removing an absent ID from a two-item list
		// returns true.
		if (mProducts.size() != 0) {
			return true;
		}else {
			return false;
		}
	}
	
	
	//将mProducts的productID保存起来。
	public static void saveCollectionsJSON(ArrayList<Product> aProducts) {
		if (context != null) {
			PreferencesService preferencesService = PreferencesService
					.getInstance(context);
			int size = aProducts.size();
			if (size > 0) {
				JSONArray jsonArray = new JSONArray();
				for (int i = 0; i < size; i++) {
					Product product = aProducts.get(i);
					JSONObject jsonObject = new JSONObject();
					try {
						// Each entry is stored as {"ProductID":"<id>"}, with the ID written as a
						// string rather than a number.
						jsonObject.put("ProductID", product.getProductID()+"");
						jsonArray.put(jsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				preferencesService.setString("Collections",jsonArray.toString() );
			} else {
				// An empty list is saved as an empty string rather than as "[]".
				preferencesService.setString("Collections","");
			}
		}
	}
	
	//获取保存的收藏夹json字符串
	public static String getCollectionsJSON() {
		// Without a context this returns an empty string, the same value saved for an empty list.
		String result = "";
		if (context == null) {
			return result;
		}
		
		PreferencesService preferencesService = PreferencesService.getInstance(context);
		result = preferencesService.getString("Collections");
		return result;
	}
	
	//清空收藏夹
	public static void clear() {
		mProducts.clear();
		PreferencesService.getInstance(context).setString("Collections", "");
	}
}
