/*
 * Logging entry points for debug, warning, error and info, each with and without a Throwable;
 * every body is empty, so calls print nothing.
 */
package com.telvora.travel.utils;

public class ZLog {

	public static void d(String tag, String msg) {
	}

	public static void d(String tag, String msg, Throwable tr) {
	}

	public static void w(String tag, String msg) {
	}

	public static void w(String tag, String msg, Throwable tr) {
	}

	public static void e(String tag, String msg) {
	}

	public static void e(String tag, String msg, Throwable tr) {
	}

	public static void i(String tag, String msg) {
	}

	public static void i(String tag, String msg, Throwable tr) {
	}
}
