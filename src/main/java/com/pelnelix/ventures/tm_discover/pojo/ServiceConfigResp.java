package com.pelnelix.ventures.tm_discover.pojo;

/**
 * The discover page's argument json_parameter.
 */
public class ServiceConfigResp {
    /**
     * Gson fills this by name from the json_parameter text.
     */
    public String plantId;
}
