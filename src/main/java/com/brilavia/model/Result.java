/*
 * Serializable envelope that gathers many payload fields into one class. These are category lists,
 * Data lists, a banner Data, Master entries, Value entries, strings, and three Stickers objects
 * under sticker, mask and emoji. Any key missing from a given JSON leaves its field null, so a
 * caller should read only the fields its payload fills and check each for null.
 */
package com.brilavia.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Result   implements Serializable {

	@SerializedName("cid")
	public String cid;
	/**
	 * Uses the same key stikker as Category, here at the top level, holding Data items directly.
	 */
	@SerializedName("stikker")
	public ArrayList<Data> stikker;
	@SerializedName("banner")
	public Data banner;
	@SerializedName("category")
	public ArrayList<Category> category;
	@SerializedName("title")
	public String title;
	@SerializedName("content")
	public String content;
	/**
	 * downloadList is bound to the JSON key data, not downloadList; getDownloadList returns that
	 * list.
	 */
	@SerializedName("data")
	public ArrayList<Data> downloadList;
	@SerializedName("master")
	public ArrayList<Master> master;
	@SerializedName("content_color")
	public String content_color;
	@SerializedName("value")
	public ArrayList<Value> value;
	@SerializedName("datacount")
	public String datacount;
	@SerializedName("image")
	public String image;
	/**
	 * sticker, mask and emoji all share the Stickers type, so each carries datacount, emojis,
	 * image_file and thumb, and a given payload may fill only some of them.
	 */
	@SerializedName("sticker")
	public Stickers sticker;
	@SerializedName("mask")
	public Stickers mask;
	@SerializedName("emoji")
	public Stickers emoji;
	@SerializedName("tray")
	public String tray;

	public Data getBanner() {
		return banner;
	}

	public ArrayList<Category> getCategory() {
		return category;
	}

	public String getCid() {
		return cid;
	}

	public String getContent() {
		return content;
	}

	public String getContent_color() {
		return content_color;
	}

	public String getDatacount() {
		return datacount;
	}

	public ArrayList<Data> getDownloadList() {
		return downloadList;
	}

	public Stickers getEmoji() {
		return emoji;
	}

	public String getImage() {
		return image;
	}

	public Stickers getMask() {
		return mask;
	}

	public ArrayList<Master> getMaster() {
		return master;
	}

	public Stickers getSticker() {
		return sticker;
	}

	public ArrayList<Data> getStikker() {
		return stikker;
	}

	public String getTitle() {
		return title;
	}

	public String getTray() {
		return tray;
	}

	public ArrayList<Value> getValue() {
		return value;
	}

	public void setBanner(Data banner) {
		this.banner = banner;
	}

	public void setCategory(ArrayList<Category> category) {
		this.category = category;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setContent_color(String content_color) {
		this.content_color = content_color;
	}

	public void setDatacount(String datacount) {
		this.datacount = datacount;
	}

	public void setDownloadList(ArrayList<Data> downloadList) {
		this.downloadList = downloadList;
	}

	public void setEmoji(Stickers emoji) {
		this.emoji = emoji;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setMask(Stickers mask) {
		this.mask = mask;
	}

	public void setMaster(ArrayList<Master> master) {
		this.master = master;
	}

	public void setSticker(Stickers sticker) {
		this.sticker = sticker;
	}

	public void setStikker(ArrayList<Data> stikker) {
		this.stikker = stikker;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTray(String tray) {
		this.tray = tray;
	}

	public void setValue(ArrayList<Value> value) {
		this.value = value;
	}

	/**
	 * Prints only image, content_color, value and content. The value list shows each Value with
	 * Object's default text, because Value does not override toString.
	 */
	@Override
	public String toString() {
		return "ClassPojo [image = " + image + ", content_color = " + content_color + ", value = " + value + ", content = " + content + "]";
	}
}
