/*
 * Response model whose result holds a list of items and a totalCount. Gson fills these classes
 * through BaseResponse<AceList.Data>.
 */
package com.telvora.travel.http.model;

import java.util.List;

public class AceList extends BaseResponse<AceList.Data> {

    public static class Item {
        public String cover;
        public String name;
        public String link;
        public String desc;
        public String topic;
        public String liveTime;
    }

    public static class Data implements Covertable {
        public List<Item> list;
        public int totalCount;
    }
}
