package com.neu.lenovomobileshop.model;

/**
 * A province, city or district of the city database; region_path is like ",1,5,12,".
 */
public class City {

	private String mLocal_name;
	private String mRegion_path;
	private int mP_region_id;

	/**
	 * The values come straight from the local_name, region_path and p_region_id columns of a
	 * region row.
	 */
	public City(String aLocal_name, String aRegion_path, int aP_region_id) {
		mLocal_name = aLocal_name;
		mRegion_path = aRegion_path;
		mP_region_id = aP_region_id;
	}

	public String getLocal_name() {
		return mLocal_name;
	}

	public String getRegion_path() {
		return mRegion_path;
	}

	public int getP_region_id() {
		return mP_region_id;
	}
}
