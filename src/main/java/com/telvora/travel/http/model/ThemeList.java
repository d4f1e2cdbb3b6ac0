/*
 * Response model listing themes, each with an id, a name and a cover.
 */
package com.telvora.travel.http.model;

import java.util.List;

public class ThemeList extends BaseResponse<ThemeList.Data> {

    public static class Item {
        public String id;
        public String name;
        public String cover;
    }

    public static class Data implements Covertable {
        public List<Item> list;
    }
}
