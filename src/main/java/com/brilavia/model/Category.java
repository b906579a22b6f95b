/*
 * Serializable record that Gson fills with a cid, a title, a list of Data items under the JSON key
 * stikker, and the String array adViewType. The getters and setters only pass the public fields
 * through, so callers may also read or assign those fields directly.
 */
package com.brilavia.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Category  implements Serializable {

	@SerializedName("cid")
	public String cid;
	@SerializedName("stikker")
	public ArrayList<Data> stikker;
	@SerializedName("title")
	public String title;
	/**
	 * Stays null when the JSON omits adViewType, because Gson does not substitute an empty array.
	 */
	@SerializedName("adViewType")
	public String[] adViewType;

	public String[] getAdViewType() {
		return adViewType;
	}

	public String getCid() {
		return cid;
	}

	public ArrayList<Data> getStikker() {
		return stikker;
	}

	public String getTitle() {
		return title;
	}

	public void setAdViewType(String[] adViewType) {
		this.adViewType = adViewType;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setStikker(ArrayList<Data> stikker) {
		this.stikker = stikker;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
