/*
 * Holds one advertisement as bound to JSON with Gson: an id, a type, banner HTML, a target URL and
 * a height. Each field is bound to the JSON key of the same name, except adHeight, which is bound
 * to "ad_height".
 */
package com.belvaria.tvguide.CN.model;

import com.google.gson.annotations.SerializedName;

public class AdvertiseModel {
    private String ad_id;
    private String ad_type;
    private String banner_html;
    private String targetUrl;
    @SerializedName("ad_height")
    private int adHeight;

    public int getAdHeight() {
        return adHeight;
    }

    public void setAdHeight(int adHeight) {
        this.adHeight = adHeight;
    }

    public String getAd_id() {
        return ad_id;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public String getBanner_html() {
        return banner_html;
    }

    public void setBanner_html(String banner_html) {
        this.banner_html = banner_html;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getAd_type() {
        return ad_type;
    }

    public void setAd_type(String ad_type) {
        this.ad_type = ad_type;
    }
}
