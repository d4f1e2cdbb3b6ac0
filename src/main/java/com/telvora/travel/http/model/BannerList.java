/*
 * Response model whose result holds the slideItem list. Each entry carries a thumbnail, a title
 * and a url.
 */
package com.telvora.travel.http.model;

import java.util.List;

public class BannerList extends BaseResponse<BannerList.Data> {

    public static class Item {
        public String thumb;
        public String title;
        public String url;
    }

    public static class Data implements Covertable {
        public List<Item> slideItem;
    }
}
