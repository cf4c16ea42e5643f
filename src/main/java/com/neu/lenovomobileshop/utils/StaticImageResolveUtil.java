/*
 * Stores a small JSON entry (id, refresh time, image URL) in preferences for each downloaded
 * image, such as promotion subjects and the launch image, and decides from a new refresh time
 * whether the image must be fetched again. An empty refresh time means "unchanged" throughout. A
 * non-empty one replaces the stored URL, and the old image is removed from the FsBitmapCache and
 * from its database file. setContext must be called first, because it supplies the preferences
 * context and creates the cache. Promotion subjects are saved together under "Promotion", and
 * getPromotionJson reshapes them into SpecialID/UpdateTime pairs.
 */
package com.neu.lenovomobileshop.utils;

import android.content.Context;

import com.neu.lenovomobileshop.helpers.JsonHelper;
import com.neu.lenovomobileshop.helpers.PreferencesService;
import com.neu.lenovomobileshop.model.Subject;
import com.neu.lenovomobileshop.tools.image.FsBitmapCache;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 静态图片下载的工具类
 * 
 */
public class StaticImageResolveUtil {
	// 上下文
	private static Context context;
	/**
	 * Created by setContext; until then it is null and deleteImageCache does nothing.
	 */
	private static FsBitmapCache mBitmapImageCache;

	/** 设置上下文 */
	public static void setContext(Context uContext) {
		context = uContext;
		mBitmapImageCache = new FsBitmapCache(context);
	}

	/**
	 * 通过data中获取到的json对象，分别操作xml文件，
	 * 1、如果文件的名字存在对应的URl数据，则更改并做解析
	 * 2、不存在的情况下，需要创建
	 * @param aKey 保存值的key
	 * @param aID  id
	 * @param aRefreshTime  刷新时间
	 * @param aImgUrl 图片URL
	 */
	public static boolean need2Refresh(String aKey, String aID, String aRefreshTime, String aImgUrl, int aImgHeight) {
		// If nothing is stored under aKey, it saves the id, time and URL and returns true. If an
		// entry exists and aRefreshTime is empty, it rewrites the entry with the old time and URL
		// and returns false. Otherwise it stores the new time and URL, drops the cached image for
		// the old URL and returns true.
		boolean isRefresh = true;
		PreferencesService service = PreferencesService.getInstance(context);
		// 解析xml文件，得到json对象
		String jsonData = service.getString(aKey);
		if ("".equals(jsonData)) {// 如果为空，说明需要添加,直接添加
			isRefresh = true;
			service.setString(aKey, buildContentString(aID, aRefreshTime, aImgUrl));
		} else {
			// 如果是刷新，需要重新请求，需要把当前URL更改掉，并将原来的URL内容删除掉
			if ("".equals(aRefreshTime)) {
				isRefresh = false;
				service.setString(aKey, changeContent(jsonData, aRefreshTime, aImgUrl, false, aImgHeight));
			} else {
				isRefresh = true;
				service.setString(aKey, changeContent(jsonData, aRefreshTime, aImgUrl, true, aImgHeight));
			}
		}

		return isRefresh;
	}

	/**
	 * 封装专题的需要存储的内容
	 * @param aID  id
	 * @param aRefreshTime  刷新时间
	 * @param aImgUrl 图片URL
	 * @return 存储的内容 {"_id":"111", "RefreshTime":"2012-11-1 8:8:8", "URL":
	 *         "..."}
	 */
	public static String buildContentString(String aID, String aRefreshTime, String aImgUrl) {
		// Gives e.g. {"_id":"111","RefreshTime":"t","URL":"u"}; on a JSONException it returns "".
		String contentStr = "";
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("_id", aID);
			jsonObject.put("RefreshTime", aRefreshTime);
			jsonObject.put("URL", aImgUrl);
			contentStr = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return contentStr;
	}

	/**
	 * 改变要存储的内容
	 * @param aStoredJson
	 * 已经存储的内容 {"_id":"111", "RefreshTime":"2012-11-1 8:8:8", "URL":
	 *        "..."}
	 * @param aRefreshTime  刷新时间
	 * @param aImgUrl 图片URL
	 * @param aIsnewUrl true表示需要把URl改成aImgUrl的值，false表示不改变URL
	 */
	public static String changeContent(String aStoredJson, String aRefreshTime, String aImgUrl, boolean aIsnewUrl, int aImgHeight) {
		String contentStr = "";
		JSONObject aJsonFromstored = JsonHelper.loadJSON(aStoredJson);
		// The stored _id is kept in both cases. With aIsnewUrl false, the old RefreshTime and URL
		// are kept and aRefreshTime and aImgUrl are ignored. If loadJSON gives null, "" is
		// returned.
		if (aJsonFromstored != null && !"".equals(aJsonFromstored)) {
			String id = JsonHelper.getString(aJsonFromstored, "_id");
			String RefreshTime = JsonHelper.getString(aJsonFromstored, "RefreshTime");
			String oriURL = JsonHelper.getString(aJsonFromstored, "URL");
			JSONObject jsonObject = new JSONObject();
			try {
				if (!aIsnewUrl) {// 不需要更改URL
					jsonObject.put("RefreshTime", RefreshTime);
					jsonObject.put("URL", oriURL);
				} else {
					jsonObject.put("RefreshTime", aRefreshTime);
					jsonObject.put("URL", aImgUrl);
					// The image for the old URL is removed from the cache so it is not kept after
					// the URL changes.
					deleteImageCache(oriURL, aImgHeight);
				}

				jsonObject.put("_id", id);
				contentStr = jsonObject.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return contentStr;
	}

	/** 移除图片缓存 */
	private static void deleteImageCache(String aURL, int aImgHeight) {
		if (mBitmapImageCache != null && mBitmapImageCache.contains(aURL, aImgHeight)) {
			// Both the cache entry name and the database name are the image height followed by the
			// cache's name for the URL, so the same image at another height is left alone.
			String imgName = String.valueOf(aImgHeight) + mBitmapImageCache.getImageName(aURL);
			mBitmapImageCache.mCache.remove(imgName);
			context.deleteDatabase(imgName);
		}
	}

	/** 获取URL ************************************** */
	public static String getURL(String aKey) {
		PreferencesService service = PreferencesService.getInstance(context);
		// 解析xml文件，得到json对象
		String jsonData = service.getString(aKey);
		String url = "";
		// Returns "" when nothing is stored under aKey; getRefreshTime below does the same for
		// "RefreshTime".
		if (!jsonData.equals("")) {
			JSONObject aJsonFromstored = JsonHelper.loadJSON(jsonData);
			url = JsonHelper.getString(aJsonFromstored, "URL");
		}
		return url;
	}

	/** 获取刷新时间 ************************************** */
	public static String getRefreshTime(String aKey) {
		PreferencesService service = PreferencesService.getInstance(context);
		// 解析xml文件，得到json对象
		String jsonData = service.getString(aKey);
		String refreshTime = "";
		if (!jsonData.equals("")) {
			JSONObject aJsonFromstored = JsonHelper.loadJSON(jsonData);
			refreshTime = JsonHelper.getString(aJsonFromstored, "RefreshTime");
		}
		return refreshTime;
	}

	/** 判断专题需要不要重新下载，需要则把原本存在的URl内容删除掉 并存储最新
	 * @param aKey  首先要说明的是这里的key指向了一个class，各个class中有 "_id"，refresh time，"URL"
	 * @param aSubjects 新的专题class */
	public static void resolvePromotionUrls(String aKey, ArrayList<Subject> aSubjects, int aImgHeight) {
		PreferencesService service = PreferencesService.getInstance(context);
		// 解析xml文件，得到json对象
		String jsonContent = service.getString(aKey);
		// For each new subject, an empty refresh time means it has not changed, so it takes the
		// URL of the stored subject with the same ID. A non-empty one means it changed, and the
		// cached image for the subject's current URL is deleted. The whole new list is then saved
		// in place of the old one, so stored subjects missing from aSubjects are dropped.
		if (!"".equals(jsonContent)) {
			ArrayList<Subject> oldSubjects = returnSubjectsFromPreference(jsonContent);
			int oldSize = oldSubjects.size();
			int newSize = aSubjects.size();
			for (int i = 0; i < newSize; i++) {
				Subject subject = aSubjects.get(i);
				long uId = subject.getId();
				String refreshTime = subject.getmRefreshTime();
				if (refreshTime.equals("")) {
					// 需要查找原来的URL
					for (int j = 0; j < oldSize; j++) {
						Subject oldSubject = oldSubjects.get(j);
						if (uId == oldSubject.getId()) {
							subject.setmSubjectImgUrl(oldSubject.getmSubjectImgUrl());
						}
					}
				} else {
					// 需要删除原本存在的URL图片缓存
					deleteImageCache(subject.getmSubjectImgUrl(), aImgHeight);
				}
			}
			savePromotion(aSubjects);
		} else {
			// 说明是第一次，直接保存
			savePromotion(aSubjects);
		}

	}

	/** 从专题SharedPreference中取值，解析得到Subjects数组 */
	private static ArrayList<Subject> returnSubjectsFromPreference(String aPreferenceJson) {
		// Reads the entries savePromotion wrote; _id was saved as a string and is read back as a
		// long.
		JSONArray subjects = JsonHelper.getJSONArray(JsonHelper.loadJSON(aPreferenceJson), "Promotion");
		int lSize = subjects.length();
		ArrayList<Subject> lReArrayList = new ArrayList<Subject>();
		for (int i = 0; i < lSize; i++) {
			Subject subject = new Subject();
			// subjectStr，类似这样 _id,RefreshTime,URL
			JSONObject subjectStr = JsonHelper.getJSONObject(subjects, i);
			subject.setId(JsonHelper.getLong(subjectStr, "_id"));
			subject.setmRefreshTime(JsonHelper.getString(subjectStr, "RefreshTime"));
			subject.setmSubjectImgUrl(JsonHelper.getString(subjectStr, "URL"));
			lReArrayList.add(subject);
		}

		return lReArrayList;
	}

	/**
	 * 保存专题数组，格式类似这样{Promotion:[{_id:id,RefreshTime:"",URL:""},{_id:id,RefreshTime:"",URL:""},...]}
	 * @param aSubjects
	 * 
	 *            专题列表
	 */
	private static void savePromotion(ArrayList<Subject> aSubjects) {
		JSONArray promotion = new JSONArray();
		JSONObject returnJson = new JSONObject();
		int size = aSubjects.size();
		for (int i = 0; i < size; i++) {
			JSONObject lObject = new JSONObject();
			Subject subject = aSubjects.get(i);
			try {
				// Saved under the fixed key "Promotion", whatever key resolvePromotionUrls read
				// from; _id is written as a string, e.g. 42 becomes "42".
				lObject.put("_id", subject.getId() + "");
				lObject.put("RefreshTime", subject.getmRefreshTime());
				lObject.put("URL", subject.getmSubjectImgUrl());
				promotion.put(lObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		try {
			returnJson.put("Promotion", promotion);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		PreferencesService lService = PreferencesService.getInstance(context);
		lService.setString("Promotion", returnJson.toString());
	}

	/** 得到专题json。格式类似这样 [ { SpecialID: , UpdateTime: }, { SpecialID: , UpdateTime:}, {
	 * SpecialID: , UpdateTime:}] */
	public static String getPromotionJson() {
		PreferencesService service = PreferencesService.getInstance(context);
		String storedStr = service.getString("Promotion");
		JSONObject returnStr = new JSONObject();
		// Each stored entry's _id becomes SpecialID, RefreshTime becomes UpdateTime and URL is
		// dropped, e.g. {"_id":"7","RefreshTime":"t","URL":"u"} becomes
		// {"SpecialID":"7","UpdateTime":"t"}; if nothing is stored, it returns "".
		if (!"".equals(storedStr)) {
			// 类似 {Promotion:[{_id,RefreshTime,URL},{_id,RefreshTime,URL},..]}
			JSONObject lJsonFromstored = JsonHelper.loadJSON(storedStr);
			JSONArray subjects = JsonHelper.getJSONArray(lJsonFromstored, "Promotion");
			int size = subjects.length();
			JSONArray PromotionArray = new JSONArray();
			for (int i = 0; i < size; i++) {
				JSONObject subjectStr = JsonHelper.getJSONObject(subjects, i);
				JSONObject columnJson = new JSONObject();
				try {
					columnJson.put("SpecialID", JsonHelper.getString(subjectStr, "_id"));
					columnJson.put("UpdateTime", JsonHelper.getString(subjectStr, "RefreshTime"));
					PromotionArray.put(columnJson);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			return PromotionArray.toString();
		}

		return "";
	}

	// 得到启动图片的url
	public static String getLauncherImageUrl() {
		PreferencesService service = PreferencesService.getInstance(context);
		return service.getString("LauncherURL");
	}

	// 得到启动图片的更新时间
	public static String getLauncherImgUpdateTime() {
		PreferencesService service = PreferencesService.getInstance(context);
		return service.getString("LaunchUpdateTime");
	}

	public static void refreshLaunchImage(String aRefreshTime, String aImageURL, int aImgHeight) {
		// An empty refresh time means the launch image is unchanged, so nothing is stored or
		// deleted; otherwise the new time and URL are saved and the cached image for that URL at
		// aImgHeight is removed.
		if (!"".equals(aRefreshTime)) {
			PreferencesService lService = PreferencesService.getInstance(context);
			lService.setString("LaunchUpdateTime", aRefreshTime);
			lService.setString("LauncherURL", aImageURL);
			// 移除已有的图片缓存
			deleteImageCache(aImageURL, aImgHeight);

		}
	}
}
