/*
 * Response model that groups cities by area. Each Item carries a desc, a layout int and its list
 * of City entries.
 */
package com.telvora.travel.http.model;

import java.util.List;

public class CityList extends BaseResponse<CityList.Data> {

    public static class City {
        public int id;
        public String name;
        public String cover;
    }

    public static class Item {
        public String area;
        public String desc;
        public int layout;
        public List<City> city;
    }

    public static class Data implements Covertable {
        public List<Item> list;
    }
}
