package com.pelnelix.ventures.tm_qing_news.pojo;

/**
 * How an item sits in its group: cards per row, its index in the group and its width/height.
 */
public class InformationExtend {
    public int row;
    public int posInGroup;
    /**
     * Width over height: with 0.75, a 300 px wide RatioImageView is 400 px tall.
     */
    public float widthHeight;
}
