/*
 * Plain name and content pair for one product specification entry; both start as empty strings and
 * the accessors pass values through unchanged.
 */
package com.neu.lenovomobileshop.model;

public class ProductSpecification {
	private String mSpecificationName="";
	private String mSpecificationContent="";
	public String getmSpecificationName() {
		return mSpecificationName;
	}
	public void setmSpecificationName(String mSpecificationName) {
		this.mSpecificationName = mSpecificationName;
	}
	public String getmSpecificationContent() {
		return mSpecificationContent;
	}
	public void setmSpecificationContent(String mSpecificationContent) {
		this.mSpecificationContent = mSpecificationContent;
	}
}
