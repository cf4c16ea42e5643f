/*
 * Returns the connection already stored in ViewHistoryModel while it is open, whatever file name
 * is passed; otherwise it opens the file read-write and stores the new connection for later
 * callers. Errors are printed and yield null.
 */
package com.neu.lenovomobileshop.utils;

import android.database.sqlite.SQLiteDatabase;

import com.neu.lenovomobileshop.model.ViewHistoryModel;

public class DBTool{

    public SQLiteDatabase openDatabase(String dbFilename) {
		SQLiteDatabase dbConn = null;
		try {
			if (null != ViewHistoryModel.getInstance().getDbConn()
					&& ViewHistoryModel.getInstance().getDbConn().isOpen()) {
				dbConn = ViewHistoryModel.getInstance().getDbConn();
			} else {
				dbConn = SQLiteDatabase.openDatabase(dbFilename, null,
						SQLiteDatabase.OPEN_READWRITE);
				ViewHistoryModel.getInstance().setDbConn(dbConn);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dbConn;
    }
}
