/*
 * Serializable record for one entry of Result's value list. It holds button and title text with
 * their colors, a sku, a default_value and a validity string. All eight fields are Strings that
 * the getters and setters pass straight through.
 */
package com.brilavia.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Value   implements Serializable {

	/**
	 * Colors arrive as text in btn_color, btn_text_color and title_color. Converting them to color
	 * ints is left to callers, who must handle a null field before any parse.
	 */
	@SerializedName("btn_color")
	public String btn_color;
	@SerializedName("btn_text")
	public String btn_text;
	@SerializedName("btn_text_color")
	public String btn_text_color;
	@SerializedName("sku")
	public String sku;
	@SerializedName("default_value")
	public String default_value;
	@SerializedName("title")
	public String title;
	@SerializedName("title_color")
	public String title_color;
	/**
	 * validity is text too, so any numeric meaning it holds must be parsed by the reader.
	 */
	@SerializedName("validity")
	public String validity;

	public String getBtn_color() {
		return btn_color;
	}

	public String getBtn_text() {
		return btn_text;
	}

	public String getBtn_text_color() {
		return btn_text_color;
	}

	public String getDefault_value() {
		return default_value;
	}

	public String getSku() {
		return sku;
	}

	public String getTitle() {
		return title;
	}

	public String getTitle_color() {
		return title_color;
	}

	public String getValidity() {
		return validity;
	}

	public void setBtn_color(String btn_color) {
		this.btn_color = btn_color;
	}

	public void setBtn_text(String btn_text) {
		this.btn_text = btn_text;
	}

	public void setBtn_text_color(String btn_text_color) {
		this.btn_text_color = btn_text_color;
	}

	public void setDefault_value(String default_value) {
		this.default_value = default_value;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitle_color(String title_color) {
		this.title_color = title_color;
	}

	public void setValidity(String validity) {
		this.validity = validity;
	}
}
