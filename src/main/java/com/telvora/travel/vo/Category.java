/*
 * Plain data holder for a category entry: an image resource id, a name, a URL and whether its
 * title is shown.
 */
package com.telvora.travel.vo;

/**
 * 分类实体
 */

public class Category {

    public String name;
    public int imgResId;
    public String url;
    public boolean showTitle;

    public Category(int imgResId,String name, String url,boolean showTitle) {
        this.name = name;
        this.imgResId = imgResId;
        this.url = url;
        this.showTitle=showTitle;
    }
}
