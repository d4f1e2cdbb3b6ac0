/*
 * Response model listing columns. Each column has an id, a cover and a name.
 */
package com.telvora.travel.http.model;

import java.util.List;

public class EditorColunm extends BaseResponse<EditorColunm.Data> {

    public static class Item {
        /**
         * Gson runs this initializer through the implicit no-arg constructor, so the id stays -1
         * when the JSON omits it.
         */
        public int id = -1;
        public String cover;
        public String name;
    }

    public static class Data implements Covertable {
        public List<Item> list;
    }
}
