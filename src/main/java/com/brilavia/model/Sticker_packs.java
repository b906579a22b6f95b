/*
 * Serializable record for one sticker pack, listed inside PrivodorStickerPack. It holds identity
 * strings (identifier, name, publisher), a publisher email and several website links, and a tray
 * image file name. It also holds an image_data_version string, an avoid_cache flag, and the pack's
 * list of Stickers.
 */
package com.brilavia.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Sticker_packs   implements Serializable {
	/**
	 * avoid_cache is a boxed Boolean, so it is null rather than false when the key is absent.
	 * Unboxing it in an if or into a boolean would then throw a NullPointerException.
	 */
	@SerializedName("avoid_cache")
	public Boolean avoid_cache;
	@SerializedName("identifier")
	public String identifier;
	@SerializedName("tray_image_file")
	public String tray_image_file;
	@SerializedName("publisher_email")
	public String publisher_email;
	@SerializedName("publisher_website")
	public String publisher_website;
	/**
	 * image_data_version is a String, so comparing versions means comparing or parsing text. For
	 * example, "10".compareTo("9") is negative, so "10" sorts before "9" as strings.
	 */
	@SerializedName("image_data_version")
	public String image_data_version;
	@SerializedName("privacy_policy_website")
	public String privacy_policy_website;
	@SerializedName("name")
	public String name;
	@SerializedName("license_agreement_website")
	public String license_agreement_website;
	@SerializedName("publisher")
	public String publisher;
	/**
	 * Each element is a Stickers object carrying image_file, emojis, thumb and datacount; the list
	 * is null when the key is absent.
	 */
	@SerializedName("stickers")
	public ArrayList<Stickers> stickers;

	public Boolean getAvoid_cache() {
		return avoid_cache;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getImage_data_version() {
		return image_data_version;
	}

	public String getLicense_agreement_website() {
		return license_agreement_website;
	}

	public String getName() {
		return name;
	}

	public String getPrivacy_policy_website() {
		return privacy_policy_website;
	}

	public String getPublisher() {
		return publisher;
	}

	public String getPublisher_email() {
		return publisher_email;
	}

	public String getPublisher_website() {
		return publisher_website;
	}

	public ArrayList<Stickers> getStickers() {
		return stickers;
	}

	public String getTray_image_file() {
		return tray_image_file;
	}

	public void setAvoid_cache(Boolean avoid_cache) {
		this.avoid_cache = avoid_cache;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public void setImage_data_version(String image_data_version) {
		this.image_data_version = image_data_version;
	}

	public void setLicense_agreement_website(String license_agreement_website) {
		this.license_agreement_website = license_agreement_website;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPrivacy_policy_website(String privacy_policy_website) {
		this.privacy_policy_website = privacy_policy_website;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public void setPublisher_email(String publisher_email) {
		this.publisher_email = publisher_email;
	}

	public void setPublisher_website(String publisher_website) {
		this.publisher_website = publisher_website;
	}

	public void setStickers(ArrayList<Stickers> stickers) {
		this.stickers = stickers;
	}

	public void setTray_image_file(String tray_image_file) {
		this.tray_image_file = tray_image_file;
	}
}
