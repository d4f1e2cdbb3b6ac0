/*
 * Declares two nested classes, Data and Item, that have no members.
 */
package com.telvora.travel.http.model;

public class Model {

    public static class Data {

    }

    public static class Item {

    }
}
