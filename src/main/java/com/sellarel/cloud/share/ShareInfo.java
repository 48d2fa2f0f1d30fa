/*
 * Carries the values of one outside share as plain fields. AbstractCloudShare reads only
 * customTitle, content and url, through the three getters; the other fields are only set here and
 * held as given.
 */
package com.sellarel.cloud.share;

import android.graphics.Bitmap;

import java.util.List;

/**
 * What an outside share carries: the card (title, description = the report text, image), the
 * share dialog's title (customTitle), the short text (summary), the intro, the long text
 * (content), the share type, the link and, for the app recommendation, the target platforms.
 */
public class ShareInfo {

	private String			title;

	private String			description;

	private Bitmap			image;

	/**
	 * Used both as the ACTION_SEND subject and as the chooser's title.
	 */
	private String			customTitle;

	private String			summary;

	private String			intro;

	/**
	 * A null content is shared as empty text, followed by the link when it doesn't hold it
	 * already.
	 */
	private String			content;

	private int				shareType;

	/**
	 * When set before doShare(), AbstractCloudShare shares right away instead of waiting for
	 * callback.
	 */
	private String			url;

	private String			targetUrl;

	/**
	 * The list is stored as passed, so later changes by the caller show here.
	 */
	private List<Integer>	platforms;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}

	public String getCustomTitle() {
		return customTitle;
	}

	public void setCustomTitle(String customTitle) {
		this.customTitle = customTitle;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setShareType(int shareType) {
		this.shareType = shareType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setPlatforms(List<Integer> platforms) {
		this.platforms = platforms;
	}
}
