package com.pelnelix.ventures.tm_discover.pojo;

/**
 * A section title row; haveClear marks the title of the recently used services.
 */
public class TitleType {
    public String title;
    /**
     * Defaults to false, the value for an ordinary plate title.
     */
    public boolean haveClear;
}
