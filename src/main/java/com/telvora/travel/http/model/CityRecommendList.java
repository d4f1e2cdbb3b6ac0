/*
 * Response model whose result lists recommended cities. Each entry has a cover, a name, fxb, a
 * scenic int, a desc and a url.
 */
package com.telvora.travel.http.model;

import java.util.List;

public class CityRecommendList extends BaseResponse<CityRecommendList.Data> {

    public static class Item {
        public String cover;
        public String cityName;
        public String fxb;
        public int scenic;
        public String desc;
        public String url;
    }

    public static class Data implements Covertable {
        public List<Item> list;
    }
}
