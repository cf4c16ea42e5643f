/*
 * Holds shared values in one lazily created instance: a scratch reply string, two push flags, the
 * user picture and city, two SQLite database handles and a database helper tool. Callers reach it
 * through getInstance and then read or write fields with plain getters and setters, so a value set
 * in one place is seen by every holder of the instance. The helper tool is the only field built on
 * demand, from the file name given on its first request.
 */
package com.neu.lenovomobileshop.model;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;

import com.neu.lenovomobileshop.utils.ComDBOperateTool;

public class ViewHistoryModel extends Activity {

	private String temp = "";					//temp存储处理响应的的各种大小的字符串
	public static ViewHistoryModel _BaseModel = null;			//对象

	private SQLiteDatabase dbConn = null;				//与SQL数据库连接
	private SQLiteDatabase dbConnsdcard = null;			//与SQLcard数据库连接
	private ComDBOperateTool comDBOperateTool = null;  //数据库操作对象
	
	private int iPushFlag = 0;
	private int newPushIntention = 0;
	private String sUserPic = null;
	private String sCity = "";
	
	
	private ViewHistoryModel(){}

	
	/**
	 * Creates the instance on the first call and returns that same object on each later call.
	 */
	public static ViewHistoryModel getInstance() {
		if (_BaseModel == null) {
			_BaseModel = new ViewHistoryModel();
		}
		return _BaseModel;
	}

	public String getTemp() {
		return temp;
	}
	
	public void setTemp(String temp) {
		this.temp = temp;
	}

	public String getsUserPic() {
		return sUserPic;
	}

	public void setsUserPic(String sUserPic) {
		this.sUserPic = sUserPic;
	}

	public String getsCity() {
		return sCity;
	}

	public void setsCity(String sCity) {
		this.sCity = sCity;
	}

	public int getNewPushIntention() {
		return newPushIntention;
	}

	public void setNewPushIntention(int newPushIntention) {
		this.newPushIntention = newPushIntention;
	}

	public int getiPushFlag() {
		return iPushFlag;
	}

	public void setiPushFlag(int iPushFlag) {
		this.iPushFlag = iPushFlag;
	}

	public SQLiteDatabase getDbConn() {
		return dbConn;
	}

	public void setDbConn(SQLiteDatabase dbConn) {
		this.dbConn = dbConn;
	}

	/**
	 * The file name matters only when no tool is held yet. Later calls return the cached tool and
	 * ignore a different name, unless setComDBOperateTool has set the field back to null first.
	 */
	public ComDBOperateTool getComDBOperateTool(String databaseFilename) {
		if (comDBOperateTool == null) {
			comDBOperateTool = new ComDBOperateTool(databaseFilename);
		}
		return comDBOperateTool;
	}

	public void setComDBOperateTool(ComDBOperateTool comDBOperateTool) {
		this.comDBOperateTool = comDBOperateTool;
	}

	public SQLiteDatabase getDbConnsdcard() {
		return dbConnsdcard;
	}

	public void setDbConnsdcard(SQLiteDatabase dbConnsdcard) {
		this.dbConnsdcard = dbConnsdcard;
	}
	
}
