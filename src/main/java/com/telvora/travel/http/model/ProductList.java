/*
 * Response model for a paged product list. Each item has a site, an area, a cover, a title, a long
 * price and a link.
 */
package com.telvora.travel.http.model;

import java.util.List;

public class ProductList extends BaseResponse<ProductList.Data> {
    public static class Item {
        public String site;
        public String area;
        public String cover;
        public String title;
        public long price;
        public String link;
    }

    public static class Data implements Covertable {
        public List<Item> list;
        public int totalCount;
    }
}
