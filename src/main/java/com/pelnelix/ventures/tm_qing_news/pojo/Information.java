package com.pelnelix.ventures.tm_qing_news.pojo;

/**
 * One item of the news list.
 */
public class Information {
    /**
     * The example builds the thumbnail and page URLs from this id.
     */
    public int informationId;
    public String informationTitle;
    /** The page the item opens. */
    public String informationUrl;
    /** One image URL, or several separated by commas. */
    public String thumbnail;
    /** 1 = pinned. */
    public int top;
    public String style;
    /** "fslive" for live items, which carry moduleInfo. */
    public String moduleName;
    public LiveModuleInfo moduleInfo;
    /**
     * The example's span lookup reads this without a null check.
     */
    public InformationExtend informationExtend;
}
