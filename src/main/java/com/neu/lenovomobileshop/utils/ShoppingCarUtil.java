/*
 * Keeps the shopping cart as a static in-memory list of Product objects and saves it in
 * preferences under two keys. "ShoppingCart" holds only product IDs and quantities, and
 * "LocalShoppingCartJSON" holds full product details with their gifts. setContext must run first:
 * it loads the list back from "LocalShoppingCartJSON" and supplies the context that saving needs.
 * Adding, removing and changing a quantity each edit the list and then call saveShoppingCartJSON,
 * which writes the ID list and then calls saveShoppingCart for the full copy. addShoppingCar and
 * clear also update the cart badge view held in Commons.
 */
package com.neu.lenovomobileshop.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.common.Commons;
import com.neu.lenovomobileshop.helpers.JsonHelper;
import com.neu.lenovomobileshop.helpers.PreferencesService;
import com.neu.lenovomobileshop.model.Product;
import com.neu.lenovomobileshop.model.response.HomePageResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车工具类
 */
public class ShoppingCarUtil {

	/** 购物车 */
	private static ArrayList<Product> mProducts;

	/**
	 * Used only to reach PreferencesService; while it is null, saveShoppingCartJSON saves nothing
	 * and getShoppingCartJSON returns "".
	 */
	private static Context context;

	/** 设置上下文 */
	public static void setContext(Context aContext) {
		context = aContext;
		if (mProducts == null) {
			mProducts = new ArrayList<Product>();
		}
		// Replaces the list with what was saved under "LocalShoppingCartJSON"; the parser returns
		// a new empty list when nothing is stored, so the field is not left null here.
		mProducts = parserLocalShoppingCartList();
	}

	/**
	 * 添加商品到购物车并保存
	 * 
	 * @param aProduct
	 *            商品实体类
	 * @param aBuyCount
	 *            购买数量
	 */
	public static void addShoppingCar(Product aProduct, int aBuyCount) {
		// 添加购买信息，如果已经添加了，那么增加购买的数量
		boolean isExist = false;
		if (mProducts == null) {
			mProducts = new ArrayList<Product>();
		}

		if (mProducts.size() > 0) {
			for (int i = 0; i < mProducts.size(); i++) {
				Product lProduct = mProducts.get(i);
				// Matching is by product ID. On a match the stored entry's quantity grows by
				// aBuyCount and the caller's object is set to the same total, e.g. stored 2 plus 3
				// gives 5 on both. The loop has no break, so every entry with that ID is
				// incremented.
				if (aProduct.getProductID() == lProduct.getProductID()) {
					lProduct.setProductNumber(lProduct.getProductNumber() + aBuyCount);
					aProduct.setProductNumber(lProduct.getProductNumber());
					isExist = true;
				}
			}
		}
		// A product not yet in the cart is added by reference, so later changes to the caller's
		// object show up in the cart too; its quantity is set to aBuyCount, replacing any value it
		// carried.
		if (!isExist) {
			mProducts.add(aProduct);
			aProduct.setProductNumber(aBuyCount);
		}

		// 获取商品总数量
		int lAllCount = 0;
		// The badge shows total units, not distinct products: quantities 5 and 6 give 11.
		for (int i = 0; i < mProducts.size(); i++) {
			lAllCount += mProducts.get(i).getProductNumber();
			Log.e("CarUtil", "aProductCount=" + lAllCount + ";;" + mProducts.get(i).getProductNumber());
		}

		// 更新购物车消息
		if (Commons.TXT_SHOPPIN_CAR_TAB_MSG != null) {
			if (Commons.IsPhone) {
				// Totals of 10 or more use the "big" background variant, and Commons.IsPhone picks
				// the phone or pad set of drawables.
				if (lAllCount >= 10) {
					Commons.TXT_SHOPPIN_CAR_TAB_MSG.setBackgroundResource(R.drawable.image_number_bg_big);
				} else {
					Commons.TXT_SHOPPIN_CAR_TAB_MSG.setBackgroundResource(R.drawable.image_number_bg);
				}
			} else {
				if (lAllCount >= 10) {
					Commons.TXT_SHOPPIN_CAR_TAB_MSG.setBackgroundResource(R.drawable.image_number_bg_big_pad);
				} else {
					Commons.TXT_SHOPPIN_CAR_TAB_MSG.setBackgroundResource(R.drawable.image_number_bg_pad);
				}
			}

			Commons.TXT_SHOPPIN_CAR_TAB_MSG.setText(lAllCount + "");
			Commons.TXT_SHOPPIN_CAR_TAB_MSG.setVisibility(View.VISIBLE);
		}

		saveShoppingCartJSON(mProducts); // 添加后保存
	}

	/** 获取购物车 */
	public static ArrayList<Product> getShoppingCar() {
		// Returns the live list, not a copy, so callers that edit it change the cart directly, but
		// their edits are not saved until saveShoppingCartJSON runs.
		if (mProducts == null) {
			mProducts = new ArrayList<Product>();
		}
		return mProducts;
	}

	/**
	 * Sums quantities over the cart, e.g. quantities 2 and 3 give 5; an empty cart gives 0.
	 */
	public static int getProductCount() {
		int count = 0;
		ArrayList<Product> products = getShoppingCar();
		if (products != null && products.size() > 0) {
			int lSize = products.size();
			for (int i = 0; i < lSize; i++) {
				Product lProduct = products.get(i);
				count += lProduct.getProductNumber();
			}
		}
		return count;
	}

	/** 拨打电话 */
	public static void call(Context aContext) {
		// Builds a "tel:" URI from the phone number held by the HomePageResponse singleton; the
		// new-task flag lets a context that is not an Activity start it.
		Intent phoneIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + HomePageResponse.getHomePageInstance().getPhoneNum()));
		phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		aContext.startActivity(phoneIntent);
	}

	/**
	 * 保存购物车中的信息
	 * @param aProducts 购物车中的商品
	 *            [ { ProductID: , Quantity: }, { ProductID: ,
	 *            Quantity: }, { ProductID: , Quantity：} ]
	 */
	public static void saveShoppingCartJSON(ArrayList<Product> aProducts) {
		if (context != null) {
			int lSize = aProducts.size();
			// An empty cart saves "" as "ShoppingCart", and saveShoppingCart below rewrites the
			// full list as "{}".
			if (lSize > 0) {// 信息不能为空
				// 只保存商品的ID和数量信息
				JSONArray lJsonArray = new JSONArray();
				// Each product is written as ProductID, converted to a string, and Quantity, a
				// number, e.g. [{"ProductID":"5","Quantity":2}]; a product that throws
				// JSONException is left out and the rest are still saved.
				for (int i = 0; i < lSize; i++) {
					Product lProduct = aProducts.get(i);
					JSONObject lObject = new JSONObject();
					try {
						lObject.put("ProductID", lProduct.getProductID() + "");
						lObject.put("Quantity", lProduct.getProductNumber());
						lJsonArray.put(lObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				PreferencesService lService = PreferencesService.getInstance(context);
				lService.setString("ShoppingCart", lJsonArray.toString());
			} else {
				PreferencesService.getInstance(context).setString("ShoppingCart", "");
			}
			// The full-detail copy is built from the static cart list, not from aProducts, so the
			// two keys match only when callers pass the cart itself, as the methods here do.
			saveShoppingCart();
		}
	}

	/** 获取保存的购物车信息。商品ID和数量 */
	public static String getShoppingCartJSON() {
		String lJsonStr = "";
		if (context == null) {
			return lJsonStr;
		} else {
			PreferencesService lService = PreferencesService.getInstance(context);
			lJsonStr = lService.getString("ShoppingCart");
		}

		return lJsonStr;
	}

	/** 清除购物车信息 */
	public static void clear() {
		// 本地购物车中的数据
		if (mProducts != null) {
			// Clears in place, so any reference obtained from getShoppingCar also becomes empty.
			mProducts.clear();
		}

		PreferencesService lService = PreferencesService.getInstance(context);
		lService.setString("ShoppingCart", "");
		lService.setString("LocalShoppingCartJSON", "");

		// 清除显示的购物车数量
		if (Commons.TXT_SHOPPIN_CAR_TAB_MSG != null) {
			Commons.TXT_SHOPPIN_CAR_TAB_MSG.setText("");
			Commons.TXT_SHOPPIN_CAR_TAB_MSG.setVisibility(View.INVISIBLE);
		}

	}

	/** 从购物车中移除指定的商品
	 * @param aProductID 商品标识 */
	public static void removeProduct(long aProductID) {
		// Only the first product with the ID is removed. The break is also needed because removal
		// shifts later entries down while lSize keeps the old size. An unknown ID leaves the list
		// unchanged, but it is still saved.
		int lSize = mProducts.size();
		for (int i = 0; i < lSize; i++) {
			Product lProduct = mProducts.get(i);
			if (lProduct.getProductID() == aProductID) {
				mProducts.remove(i);
				break;
			}
		}
		saveShoppingCartJSON(mProducts);
	}

	/** 从购物车中修改商品的数量
	 * @param aProduct 商品对象
	 * @param aCount 商品的数量 */
	public static void changeProductNum(Product aProduct, int aCount) {
		// Sets the quantity of the first entry with the same ID to aCount outright, not adding to
		// it; aProduct itself changes only if it is that entry.
		int lSize = mProducts.size();
		long lProductID = aProduct.getProductID();
		for (int i = 0; i < lSize; i++) {
			Product lProduct = mProducts.get(i);
			if (lProductID == lProduct.getProductID()) {
				lProduct.setProductNumber(aCount);
				break;
			}
		}
		saveShoppingCartJSON(mProducts);
	}

	/**
	 * 保存本地购物车中商品的完整信息
	 */
	private static void saveShoppingCart() {
		// Writes {"ProductList":[...]} with each product's details, quantity and gift list. An
		// empty or null cart, or a JSONException at any product, leaves ProductList unset, so "{}"
		// is stored.
		JSONObject jsonObject = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		try {
			if (mProducts != null) {
				int lSize = mProducts.size();
				if (lSize != 0) {
					for (int i = 0; i < lSize; i++) {
						JSONObject jsonObject1 = new JSONObject();
						Product product = mProducts.get(i);
						jsonObject1.put("ProductID", product.getProductID());
						jsonObject1.put("ProductName", product.getProductName());
						jsonObject1.put("PicURL", product.getProductPicUrl());
						jsonObject1.put("ProductIntro", product.getProductDetail());
						jsonObject1.put("VIPPrice", product.getMemberPrice());
						jsonObject1.put("MediaPrice", product.getMediaPrice());
						jsonObject1.put("IsCouponSupported", product.isFavorable());
						jsonObject1.put("Quantity", product.getProductNumber());
						jsonObject1.put("InnerAmount", product.getInnerAmount());
						jsonObject1.put("GiftList", returnGiftJson(product.getGifts()));
						jsonArray.put(jsonObject1);
					}

					jsonObject.put("ProductList", jsonArray);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		PreferencesService lService = PreferencesService.getInstance(context);
		lService.setString("LocalShoppingCartJSON", jsonObject.toString());
	}

	/** 本地购物车中商品的赠品参数设置。
	 * @param aGifts */
	private static JSONArray returnGiftJson(ArrayList<Product> aGifts) {
		// Writes each gift under Gift-prefixed keys, which getGifts reads back. A null or empty
		// list, or a JSONException on any gift, gives an empty array.
		JSONArray lReturnJson = new JSONArray();
		try {
			if (aGifts == null) {
				return lReturnJson;
			}
			int lSize = aGifts.size();
			if (lSize == 0) {
				return lReturnJson;
			}

			for (int i = 0; i < lSize; i++) {
				JSONObject lObject = new JSONObject();
				Product lProduct = aGifts.get(i);
				lObject.put("GiftID", lProduct.getProductID());
				lObject.put("GiftPicURL", lProduct.getProductPicUrl());
				lObject.put("GiftName", lProduct.getProductName());
				lObject.put("GiftIntro", lProduct.getProductDetail());
				lObject.put("GiftVIPPrice", lProduct.getMemberPrice());
				lObject.put("GiftMediaPrice", lProduct.getMediaPrice());

				lReturnJson.put(lObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			lReturnJson = new JSONArray();
		}

		return lReturnJson;
	}

	/**
	 * 解析本地购物车的商品和赠品
	 * 
	 * @return
	 */
	private static ArrayList<Product> parserLocalShoppingCartList() {
		String lStrJSON = "";
		PreferencesService lServices = PreferencesService.getInstance(context);// 加载购物车本地对象
		lStrJSON = lServices.getString("LocalShoppingCartJSON");// 读取本地购物车商品
		if (lStrJSON == null || "".equals(lStrJSON)) {
			return new ArrayList<Product>();
		}

		// The key names here must stay the same as those saveShoppingCart writes; a null or empty
		// ProductList array gives an empty cart.
		JSONArray productList = JsonHelper.getJSONArray(JsonHelper.loadJSON(lStrJSON), "ProductList");

		ArrayList<Product> lTempList = new ArrayList<Product>();
		if (productList != null) {
			int lSize = productList.length();
			if (lSize != 0) {
				for (int i = 0; i < lSize; i++) {
					Product lProduct = new Product();
					JSONObject productJO = JsonHelper.getJSONObject(productList, i);
					lProduct.setProductID(JsonHelper.getLong(productJO, "ProductID"));
					lProduct.setProductPicUrl(JsonHelper.getString(productJO, "PicURL"));
					lProduct.setProductName(JsonHelper.getString(productJO, "ProductName"));
					lProduct.setProductDetail(JsonHelper.getString(productJO, "ProductIntro"));
					lProduct.setMemberPrice(JsonHelper.getString(productJO, "VIPPrice"));
					lProduct.setMediaPrice(JsonHelper.getString(productJO, "MediaPrice"));
					lProduct.setFavorable(JsonHelper.getString(productJO, "IsCouponSupported"));
					lProduct.setProductNumber(JsonHelper.getInt(productJO, "Quantity"));
					lProduct.setInnerAmount(JsonHelper.getInt(productJO, "InnerAmount"));
					lProduct.setInnerEditText(String.valueOf(lProduct.getInnerAmount()));

					JSONArray giftJar = JsonHelper.getJSONArray(productJO, "GiftList");
					lProduct.setGifts(getGifts(giftJar));

					lTempList.add(lProduct);
				}
				return lTempList;
			}
		}

		return new ArrayList<Product>();
	}

	/**
	 * 得到购物车中的赠品
	 * @param giftJar
	 * @return
	 */
	private static ArrayList<Product> getGifts(JSONArray giftJar) {
		// Always returns a list, never null: a null or empty array gives a new empty list.
		if (giftJar != null) {
			int lSize = giftJar.length();
			if (lSize != 0) {
				ArrayList<Product> gifts = new ArrayList<Product>();
				for (int i = 0; i < lSize; i++) {
					Product gift = new Product();
					JSONObject giftJO = JsonHelper.getJSONObject(giftJar, i);
					gift.setProductID(JsonHelper.getLong(giftJO, "GiftID"));
					gift.setProductPicUrl(JsonHelper.getString(giftJO, "GiftPicURL"));
					gift.setProductName(JsonHelper.getString(giftJO, "GiftName"));
					gift.setProductDetail(JsonHelper.getString(giftJO, "GiftIntro"));
					gift.setMemberPrice(JsonHelper.getString(giftJO, "GiftVIPPrice"));
					gift.setMediaPrice(JsonHelper.getString(giftJO, "GiftMediaPrice"));
					gifts.add(gift);
				}
				return gifts;
			}
		}

		return new ArrayList<Product>();
	}

	/** 计算商品赠品的总数量（每个商品的赠品数乘以商品的数量）
	 * @param aProducts 需要计算的商品
	 * @return 赠品的总数量 */
	public static int CalcGifts(ArrayList<Product> aProducts) {
		// Each product adds its gift count times its quantity, e.g. 2 gifts at quantity 3 plus 1
		// gift at quantity 4 gives 6 + 4 = 10.
		int lCount = 0;
		int lSize = aProducts.size();
		for (int i = 0; i < lSize; i++) {
			Product lProduct = aProducts.get(i);
			lCount += lProduct.getGifts().size() * (lProduct.getProductNumber());
		}
		return lCount;
	}
}
