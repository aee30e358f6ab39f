package com.pelnelix.ventures.tm_qing_news.pojo;

/**
 * The live broadcast of an "fslive" item.
 */
public class LiveModuleInfo {
    /** 2 = live now, 3 = not started yet, any other = ended. */
    public int status;
    /**
     * setLive shows this below the image. The example sets it to the item's title.
     */
    public String name;
}
