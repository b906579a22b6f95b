/*
 * Serializable holder that Gson fills and that several parents share: Result uses it for sticker,
 * mask and emoji, and Sticker_packs keeps a list of it. It carries a datacount string, an emojis
 * list, an image_file name and a thumb list. The order of fields in the class has no effect on how
 * Gson maps them.
 */
package com.brilavia.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Stickers   implements Serializable {

	@SerializedName("datacount")
	public String datacount;

	public String getDatacount() {
		return datacount;
	}

	public void setDatacount(String datacount) {
		this.datacount = datacount;
	}

	@SerializedName("emojis")
	public ArrayList<String> emojis;
	@SerializedName("image_file")
	public String image_file;
	@SerializedName("thumb")
	public ArrayList<String> thumb;

	public ArrayList<String> getEmojis() {
		return emojis;
	}

	public String getImage_file() {
		return image_file;
	}

	public ArrayList<String> getThumb() {
		return thumb;
	}

	public void setEmojis(ArrayList<String> emojis) {
		this.emojis = emojis;
	}

	public void setImage_file(String image_file) {
		this.image_file = image_file;
	}

	public void setThumb(ArrayList<String> thumb) {
		this.thumb = thumb;
	}
}
