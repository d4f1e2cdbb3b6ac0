/*
 * Response model listing recommended tours. Each item has city and scenic names, a thumb, a title,
 * a time, content and author details.
 */
package com.telvora.travel.http.model;

import java.util.List;

public class TourRecommendList extends BaseResponse<TourRecommendList.Data> {

    public class Item {
        public String id;
        public String cityName;
        public String scenicName;
        public String thumb;
        public String title;
        public String time;
        public String content;
        /**
         * Without the public modifier, only code in this package can read authorId, though Gson
         * still sets it by reflection.
         */
        long authorId;
        public String avatar;
        public String nickname;
    }

    public static class Data implements Covertable {
        public List<Item> list;
    }
}
