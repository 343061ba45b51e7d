// Stand-in for the AdMob 6 search ads (an ad service, not rebuilt): the look of a search ad, which shows nothing here.
package com.google.ads.searchads;

import com.google.ads.AdRequest;

public class SearchAdRequest extends AdRequest {

	public enum BorderType { DASHED }

	public void addExtra(String key, Object value) {
	}

	public void setQuery(String query) {
	}

	public void setBackgroundColor(int color) {
	}

	public void setHeaderTextColor(int color) {
	}

	public void setAnchorTextColor(int color) {
	}

	public void setDescriptionTextColor(int color) {
	}

	public void setBorderColor(int color) {
	}

	public void setBorderThickness(int thickness) {
	}

	public void setBorderType(BorderType type) {
	}

	public void setHeaderTextSize(int size) {
	}

	public void setFontFace(String font) {
	}
}
