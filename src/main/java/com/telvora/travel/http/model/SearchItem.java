/*
 * Response model holding search entries, each with an id, a site, an area and a keyWord.
 */
package com.telvora.travel.http.model;

import java.util.Set;

public class SearchItem extends BaseResponse<SearchItem.Data> {

    public static class Item {
        /**
         * Gson keeps this -1 when the JSON has no id, because the implicit no-arg constructor runs
         * this initializer.
         */
        public int id = -1;
        public String site;
        public String area;
        public String keyWord;
    }

    public static class Data implements Covertable {
        /**
         * Item does not override equals or hashCode, so identical entries from the JSON stay as
         * separate members of the set.
         */
        public Set<Item> list;
    }
}
