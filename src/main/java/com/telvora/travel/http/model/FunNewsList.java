/*
 * Response model for a paged list of news items with a totalCount. It also includes a main method
 * that parses an inline sample payload through ResponseParser.parseBaseResult. The sample shows
 * the expected wire shape: statusCode, result holding list and totalCount, and an errorCode
 * object.
 */
package com.telvora.travel.http.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.telvora.travel.http.helper.ResponseParser;

import java.util.List;

public class FunNewsList extends BaseResponse<FunNewsList.Data> {

    public static class Item {
        public String cover;
        public String title;
        public int viewCount;
        public String time;
        public String id;
        /**
         * The JSON key is "tags". Without this annotation Gson would look for "tag" and leave the
         * field null.
         */
        @SerializedName("tags")
        public List<String> tag;
    }

    public static class Data implements Covertable {
        public List<Item> list;
        public int totalCount;
    }

    /**
     * Builds a three-item sample response and parses it as BaseResponse<Data> by passing
     * Data.class. The result is not printed or returned.
     */
    public static void main(String[] args) {
        Gson gson = new Gson();
        String json = "{\n" +
                "    \"statusCode\": 200,\n" +
                "    \"result\": {\n" +
                "        \"list\": [{\n" +
                "            \"cover\": \"http:\\/\\/images.example\\/2018\\/03\\/03\\/093743fd8e7ab98fe776c2d187b6def45d0878.jpg\",\n" +
                "            \"title\": \"千亩香雪海景美翻天，错过再等一年！\",\n" +
                "            \"viewCount\": 639,\n" +
                "            \"time\": \"2018-03-03\",\n" +
                "            \"id\": \"lZJvmw==\",\n" +
                "            \"tags\": []\n" +
                "        }, {\n" +
                "            \"cover\": \"http:\\/\\/images.example\\/2018\\/02\\/06\\/01272293a1d5659d411419b0a1419e2147be4c.jpg\",\n" +
                "            \"title\": \"春节溜娃无需出国，这家亲子乐园把最炫酷的极地世界搬来了！\",\n" +
                "            \"viewCount\": 1495,\n" +
                "            \"time\": \"2018-02-06\",\n" +
                "            \"id\": \"lZJvmg==\",\n" +
                "            \"tags\": []\n" +
                "        }, {\n" +
                "            \"cover\": \"http:\\/\\/images.example\\/2018\\/02\\/02\\/06083380c10a54534800af7729f78c695f28e4.jpg\",\n" +
                "            \"title\": \"想住！这些藏于高山、隐于田间、放之海边的白金级、金宿级民宿，哪个是你梦中的理想家园？\",\n" +
                "            \"viewCount\": 1808,\n" +
                "            \"time\": \"2018-02-02\",\n" +
                "            \"id\": \"lZJvmQ==\",\n" +
                "            \"tags\": []\n" +
                "        }],\n" +
                "        \"totalCount\": 41\n" +
                "    },\n" +
                "    \"errorCode\": {\n" +
                "        \"code\": 100,\n" +
                "        \"message\": \"\"\n" +
                "    }\n" +
                "}";
        // Traced through the sample: statusCode 200 makes isSuccess true, result.list gets 3
        // items, and totalCount is 41. totalCount is read from its own field, not from the list
        // length. errorCode is still filled even though the request succeeded, so isSuccess, not
        // whether errorCode is present, decides success.
        BaseResponse<Data> data = ResponseParser.parseBaseResult(json, Data.class);
    }
}
