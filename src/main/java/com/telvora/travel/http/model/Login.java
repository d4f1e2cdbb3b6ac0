/*
 * Response model whose result carries only a uid string.
 */
package com.telvora.travel.http.model;

public class Login extends BaseResponse<Login.Data> {

    public static class Data implements Covertable {
        public String uid;
    }
}
