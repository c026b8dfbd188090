/*
 * Holds one category's display name and id as strings, set through the two-argument constructor or
 * the setters.
 */
package com.solberix.apptuse.pojo;

public class CategoryHolder {

	public CategoryHolder() {
		
	}
	
	/**
	 * Arguments are name first, then id.
	 */
	public CategoryHolder(String categoryname,String categoryId) {
		this.categoryName=categoryname;
		this.categoryId=categoryId;
	}
	
	String categoryName,categoryId;

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryname) {
		this.categoryName = categoryname;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}
	
}
