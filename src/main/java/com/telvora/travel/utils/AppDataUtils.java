/*
 * Static helpers that read app version data, strings and colours through the application context
 * held by Global, and that check whether an intent resolves to an activity.
 */
package com.telvora.travel.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;

import com.telvora.travel.common.Global;

import java.util.List;

public class AppDataUtils {

	// 获取应用版本
	public static String getAppVersion() {
		// Returned if the package lookup throws NameNotFoundException.
		String version = "unknown";
		try {
			Context ctx = Global.getApplicationContext();
			PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			version = packageInfo.versionName;
		} catch (NameNotFoundException e) {
		}
		return version;
	}

	public static int getAppVersionCode() {
		// -1 signals that the lookup failed.
		int versionCode = -1;
		try {
			Context ctx = Global.getApplicationContext();
			PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (NameNotFoundException e) {
		}
		return versionCode;
	}

	public static String getString(int id) {
		return Global.getApplicationContext().getString(id);
	}

	/**
	 * aobj fills the format specifiers of the string resource, as in String.format.
	 */
	public static String getString(int id, Object... aobj) {
		return Global.getApplicationContext().getString(id, aobj);
	}

	public static int getColor(int resId) {
		return Global.getApplicationContext().getResources().getColor(resId);
	}

	public static boolean hasIntent(Context context, Intent intent) {
		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> activities = packageManager.queryIntentActivities(intent,
				PackageManager.GET_INTENT_FILTERS);
		// True when at least one activity can handle the intent.
		return activities != null && activities.size() > 0;
	}

}
