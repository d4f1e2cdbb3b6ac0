/*
 * An empty class with no members or behavior.
 */
package com.telvora.travel.app.activity;

public class SearchResultActivity {
}
