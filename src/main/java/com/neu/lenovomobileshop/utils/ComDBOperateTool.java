/*
 * Wraps one SQLiteDatabase obtained through DBTool with helpers to create tables and to insert,
 * update, delete and query rows. The connection is shared: DBTool reuses the open one stored in
 * ViewHistoryModel, and closeDB closes it and clears that reference, which affects every instance
 * holding it. deleteDBData, insertDBdata and updateDBdata catch exceptions and report 0. The query
 * helpers return null when no database was opened.
 */
package com.neu.lenovomobileshop.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.neu.lenovomobileshop.model.ViewHistoryModel;

public class ComDBOperateTool {
	/**
	 * This is null when DBTool could not open the file; every helper that uses it checks for that,
	 * except isTableExits.
	 */
	private final SQLiteDatabase db;
	public ComDBOperateTool(String databaseFilename) {
		DBTool dbTool=new DBTool();
		db=dbTool.openDatabase(databaseFilename);
	}
	public void create(){
		
	}
    public int deleteDBData(String strTableName,String whereClasue,String[] whereArgs) {
        int count = 0;
        if(null!=db) {
        	try{
        		count = db.delete(strTableName,whereClasue,whereArgs);
        	}catch(Exception e){
        		count=0;
        		e.printStackTrace();
        	}
        }
        return count;
    }
    /**
     * Builds "create table name ( col type , col type )" from pairs; columnTypes must be at least as
     * long as columnNames. Nothing is created when the table already exists or no columns are
     * given.
     */
    public void createDBTable(String tablename,String[] columnNames,String[] columnTypes){
    	if(null!=db && !isTableExits(tablename)){
    		String sql="create table "+tablename+" ( ";
    		 if(null!=columnNames && columnNames.length>0){
    			 int len=columnNames.length;
    			 sql=sql+strAdd(columnNames[0],columnTypes[0]);
    			 for(int i=1;i<len;i++){
    				 sql=sql+", "+strAdd(columnNames[i],columnTypes[i]);
    			 }
    			 sql=sql+")";
    			 try{
    				 db.execSQL(sql); 
    			 }catch(SQLException e){
    				 Log.d("DataBase", "建表失败");
    			 }
    		 }
    	}
    }
    public boolean isTableExits(String tablename){
    	boolean flag=false;
    	 // sqlite_master lists indexes, views and triggers as well as tables, so any schema object
    	 // with this name makes the method return true.
    	 String sql = "select count(*) as xcount  from sqlite_master where name=?";
    	 Cursor cursor =db.rawQuery(sql,new String[]{String.valueOf(tablename)});
    	 if(cursor.moveToFirst() && cursor.getInt(0)>0){
    		 flag=true;
    	 }
    	 cursor.close();
    	 return flag;
    }
    private String strAdd(String columnName,String columnType){
    	return columnName+" "+columnType+" ";
    }
    
    public long insertDBdata(String strTableName,ContentValues strValue) {
        long index =0;
        if(null!=db && ResourceUtils.isNotEmpty(strTableName) && null!=strValue) {
        	try{
        		 // SQLiteDatabase.insert returns the new row id, or -1 on an error it reports
        		 // itself. Thrown exceptions become 0 here, so both 0 and -1 mean no row was
        		 // inserted.
        		 index = db.insert(strTableName,null, strValue);
        	}catch(Exception e){
        		index=0;
        		e.printStackTrace();
        	}
        }
        return index;
    }
    /**
     * Runs any SQL with bound arguments in a transaction; if execSQL throws,
     * setTransactionSuccessful is skipped, endTransaction rolls back, and the exception reaches
     * the caller. A null bindArgs runs nothing, so statements without parameters need an empty
     * array.
     */
    public void update(String strSql, Object[] bindArgs) {
    	if(null!=db && ResourceUtils.isNotEmpty(strSql) && null!=bindArgs) {
    		db.beginTransaction();
	    	try {
				db.execSQL(strSql, bindArgs);
				db.setTransactionSuccessful();
	    	} finally {
	    		db.endTransaction();
	    	}
    	}
    }
    public int updateDBdata(String strTableName,ContentValues strValue, String strWhere, String[] strWhereArgs) {
        int intCount = 0;
        if(null!=db) {
        	try{
        		 intCount = db.update(strTableName,strValue, strWhere, strWhereArgs);
        	}catch(Exception e){
        		intCount=0;
        		e.printStackTrace();
        	}
        }
        return intCount;
    }
    public Cursor queryDBdata(String strSql, String[] selectionArgs) {
    	Cursor cursor = null;
    	if(null!=db) {
    		cursor = db.rawQuery(strSql, selectionArgs);
    	}
        return cursor;
    }
    /**
     * The first argument of db.query is a table name, so strSql must name a table here, and the
     * call returns every column and row of it.
     */
    public Cursor queryDBdata(String strSql) {
    	Cursor cursor = null;
    	if(null!=db ) {
    		cursor = db.query(strSql,null, null,null, null, null, null);
    	}
        return cursor;
    }
    /**
     * Returns how many rows the query yields, not a value read from them. For example, "select *
     * from t" over 3 rows gives 3.
     */
    public int getDataCount(String strSql, String[] strWhereArgs){
    	int max = 0;
    	if(null!=db) {
	        Cursor cursor = db.rawQuery(strSql, strWhereArgs);
	        cursor.moveToFirst();
	        max = cursor.getCount();
	        if(!cursor.isClosed()) {
	        	cursor.close();
	        }
    	}
        return max;
    }
    /**
     * Reads the first column of the first row, so the query must return at least one row, as
     * "select count(*) ..." does.
     */
    public long getCount(String strSql, String[] strWhereArgs){
    	long max = 0;
    	if(null!=db) {
	        Cursor cursor = db.rawQuery(strSql, strWhereArgs);
			cursor.moveToFirst();
	        max = cursor.getLong(0);
	        if(!cursor.isClosed()) {
	        	cursor.close();
	        }
    	}
        return max;
    }
    /**
     * Clearing the stored connection makes the next DBTool.openDatabase open a fresh one. The
     * final db field still points at the closed connection, so this instance should not be used
     * afterwards.
     */
    public void closeDB(){
    	if(null!=db){
    		db.close();
			ViewHistoryModel.getInstance().setDbConn(null);
    	}
    }
    
}
