/*
 * Flat, Serializable record for one item in the lists that Category and Result hold under stikker
 * and data. Every field is a public String, so counts, flags and colors all arrive as text and
 * callers must parse them. Gson's string adapter also accepts JSON numbers and booleans here and
 * turns them into text. Any key absent from the JSON leaves its field null, and the getters and
 * setters are plain pass-throughs.
 */
package com.brilavia.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Data   implements Serializable {

	/**
	 * Gson fills count from the key scou, not from a key named count; getCount and setCount read
	 * and write this field.
	 */
	@SerializedName("scou")
	public String count;
	@SerializedName("banner")
	public String banner;
	@SerializedName("author")
	public String author;
	@SerializedName("category")
	public String category;
	@SerializedName("install")
	public String install;
	@SerializedName("icon")
	public String icon;
	@SerializedName("keyword")
	public String keyword;
	@SerializedName("id")
	public String id;
	@SerializedName("download_type")
	public String download_type;
	@SerializedName("publisher")
	public String publisher;
	@SerializedName("name")
	public String name;
	@SerializedName("thumb1")
	public String thumb1;
	@SerializedName("desc")
	public String desc;
	@SerializedName("thumb")
	public String thumb;
	/**
	 * total_download, total and count stay Strings, so converting them is left to callers. For
	 * example, Integer.parseInt("120") gives 120, but the same call throws on null or on
	 * non-numeric text.
	 */
	@SerializedName("total_download")
	public String total_download;
	@SerializedName("thumb2")
	public String thumb2;
	@SerializedName("title")
	public String title;
	@SerializedName("thumb3")
	public String thumb3;
	@SerializedName("thumb4")
	public String thumb4;
	@SerializedName("total")
	public String total;
	/**
	 * The JSON keys are Isfree and Isnew while the fields are isFree and isNew, and only the
	 * annotations bind them. Both values are text rather than booleans, so callers compare strings
	 * instead of testing a flag.
	 */
	@SerializedName("Isfree")
	public String isFree;
	@SerializedName("Isnew")
	public String isNew;
	/**
	 * Here stikker is a single String, whereas Category and Result map the same key to a list of
	 * Data. If a Data object's JSON carries an array under that key, Gson fails to parse it.
	 */
	@SerializedName("stikker")
	public String stikker;
	@SerializedName("gthumb")
	public String gthumb;
	@SerializedName("fontcolor")
	public String fontcolor;
	@SerializedName("fontpath")
	public String fontpath;
	@SerializedName("color")
	public String color;
	@SerializedName("tabthumb")
	public String tabthumb;
	@SerializedName("cadid")
	public String cadid;

	/**
	 * The accessors below do no validation or copying; each returns or stores exactly the
	 * reference it is given.
	 */
	public String getAuthor() {
		return author;
	}

	public String getBanner() {
		return banner;
	}

	public String getCadid() {
		return cadid;
	}

	public String getCategory() {
		return category;
	}

	public String getColor() {
		return color;
	}

	public String getCount() {
		return count;
	}

	public String getDesc() {
		return desc;
	}

	public String getDownload_type() {
		return download_type;
	}

	public String getFontcolor() {
		return fontcolor;
	}

	public String getFontpath() {
		return fontpath;
	}

	public String getGthumb() {
		return gthumb;
	}

	public String getIcon() {
		return icon;
	}

	public String getId() {
		return id;
	}

	public String getInstall() {
		return install;
	}

	public String getIsFree() {
		return isFree;
	}

	public String getIsNew() {
		return isNew;
	}

	public String getKeyword() {
		return keyword;
	}

	public String getName() {
		return name;
	}

	public String getPublisher() {
		return publisher;
	}

	public String getStikker() {
		return stikker;
	}

	public String getTabthumb() {
		return tabthumb;
	}

	public String getThumb() {
		return thumb;
	}

	public String getThumb1() {
		return thumb1;
	}

	public String getThumb2() {
		return thumb2;
	}

	public String getThumb3() {
		return thumb3;
	}

	public String getThumb4() {
		return thumb4;
	}

	public String getTitle() {
		return title;
	}

	public String getTotal() {
		return total;
	}

	public String getTotal_download() {
		return total_download;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setBanner(String banner) {
		this.banner = banner;
	}

	public void setCadid(String cadid) {
		this.cadid = cadid;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setDownload_type(String download_type) {
		this.download_type = download_type;
	}

	public void setFontcolor(String fontcolor) {
		this.fontcolor = fontcolor;
	}

	public void setFontpath(String fontpath) {
		this.fontpath = fontpath;
	}

	public void setGthumb(String gthumb) {
		this.gthumb = gthumb;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setInstall(String install) {
		this.install = install;
	}

	public void setIsFree(String isFree) {
		this.isFree = isFree;
	}

	public void setIsNew(String isNew) {
		this.isNew = isNew;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public void setStikker(String stikker) {
		this.stikker = stikker;
	}

	public void setTabthumb(String tabthumb) {
		this.tabthumb = tabthumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public void setThumb1(String thumb1) {
		this.thumb1 = thumb1;
	}

	public void setThumb2(String thumb2) {
		this.thumb2 = thumb2;
	}

	public void setThumb3(String thumb3) {
		this.thumb3 = thumb3;
	}

	public void setThumb4(String thumb4) {
		this.thumb4 = thumb4;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public void setTotal_download(String total_download) {
		this.total_download = total_download;
	}
}
