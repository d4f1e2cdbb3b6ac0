/*
 * Response model with two levels. Data.product is a list of categories, and each category holds
 * its YouxuanItem products. Each category also has a title, a description and a moreUrl.
 */
package com.telvora.travel.http.model;

import java.util.List;

public class YouxuanList extends BaseResponse<YouxuanList.Data> {

    public class Item {
        public int categoryId;
        public String categoryTitle;
        public String categoryDesc;
        public List<YouxuanItem> list;
        public String moreUrl;
    }

    public static class YouxuanItem {
        public int productId;
        public String productCover;
        public String productName;
        public String productCity;
        public String productArea;
        /**
         * Price is stored as a long. Its unit is whatever the server sends.
         */
        public long productPrice;
        public String webUrl;
    }

    public static class Data implements Covertable {
        public List<Item> product;
    }
}
