/*
 * Gson model for the app configuration response: a config id plus a nested settings object read
 * from the config_json key.
 */
package com.pelnelix.ventures.tm_discover.pojo;

import com.google.gson.annotations.SerializedName;

public class AppConfig {
    @SerializedName("config_id")
    public int configId;
    @SerializedName("config_json")
    public Config config;

    /**
     * Several JSON keys map to fields with different names; for example, default_city fills area
     * and sub_color fills helpColor.
     */
    public static class Config {
        @SerializedName("default_city")
        public String area;
        @SerializedName("sub_color")
        public String helpColor;
        @SerializedName("tag_color")
        public String tagColor;
        @SerializedName("appSiteName")
        public String appSiteName;
        @SerializedName("siteHomeLogo")
        public String siteHomeLogo;
        @SerializedName("siteLogo")
        public String siteLogo;
        @SerializedName("shareLogo")
        public String shareLogo;
    }
}
