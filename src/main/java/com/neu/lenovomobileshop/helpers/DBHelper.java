package com.neu.lenovomobileshop.helpers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import com.neu.lenovomobileshop.common.Commons;
import com.neu.lenovomobileshop.model.City;

import java.util.ArrayList;

/**
 * Reads the region table of the city database that ResourceUtils.copyDBFile puts in
 * Commons.DATABASE_PATH_MEMORY; the file is opened there by name, not in the databases folder.
 */
public class DBHelper extends SQLiteOpenHelper {

	public DBHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, Commons.DATABASE_PATH_MEMORY + "/" + name, factory, version);
	}

	/**
	 * Left empty because the tables come with the copied file, so nothing is created or migrated
	 * here.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * grade "1" gives the provinces, "2" the cities, "3" the districts.
	 */
	public ArrayList<City> queryProvinceCityArea(String grade) {
		ArrayList<City> cities = new ArrayList<City>();
		Cursor cursor = getReadableDatabase().rawQuery(
				"select local_name, region_path, p_region_id from region where region_grade = ? order by region_id",
				new String[] { grade });
		// Rows come in region_id order. A grade with no rows gives an empty list, not null.
		while (cursor.moveToNext()) {
			cities.add(new City(cursor.getString(0), cursor.getString(1), cursor.getInt(2)));
		}
		// Only the cursor is closed; the readable database stays open for later queries.
		cursor.close();
		return cities;
	}
}
