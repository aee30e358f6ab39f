package com.pelnelix.ventures.tm_discover.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * Body of getweather: the weather of the area asked for.
 */
public class TMWeather {
    /**
     * The reply's data key maps to this field, whose name differs.
     */
    @SerializedName("data")
    public DataBean dataBean;

    public static class DataBean {
        public Weather weather;
    }

    public static class Weather {
        public String area;
        public String weather;
        public String temperature;
    }
}
