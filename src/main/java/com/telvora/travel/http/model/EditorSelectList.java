/*
 * Response model that groups articles under columns. Each Item pairs a columnId and a column name
 * with its Article list, and each Article carries an id, a title, a cover, a desc and string tags.
 */
package com.telvora.travel.http.model;

import java.util.List;

public class EditorSelectList extends BaseResponse<EditorSelectList.Data> {
    public static class Item {
        public int columnId;
        public String column;
        public List<Article> article;
    }

    public static class Article {
        public String id;
        public String title;
        public String cover;
        public List<String> tag;
        public String desc;
    }

    public static class Data implements Covertable {
        public List<Item> list;
    }
}
