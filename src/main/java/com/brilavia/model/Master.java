/*
 * Serializable record whose fields take different names from their JSON keys. Gson fills count
 * from AD_COUNT, name from AD_NAME, visible from AD_VISIBLE, and the Child list from chield.
 */
package com.brilavia.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Master   implements Serializable {

	@SerializedName("AD_COUNT")
	public String count;
	@SerializedName("AD_NAME")
	public String name;
	@SerializedName("chield")
	public ArrayList<Child> child;
	/**
	 * visible and count stay text, so callers compare or parse the strings themselves.
	 */
	@SerializedName("AD_VISIBLE")
	public String visible;

	public ArrayList<Child> getChild() {
		return child;
	}

	public String getCount() {
		return count;
	}

	public String getName() {
		return name;
	}

	public String getVisible() {
		return visible;
	}

	public void setChild(ArrayList<Child> child) {
		this.child = child;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setVisible(String visible) {
		this.visible = visible;
	}
}
