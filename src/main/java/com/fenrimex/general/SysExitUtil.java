/*
 * Closes the whole app: each screen adds itself to the shared list in onCreate, and exit finishes
 * every one of them and then empties the list.
 */
package com.fenrimex.general;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 程序退出: every screen adds itself to activityList in onCreate, and exit() finishes them all.
 */
public class SysExitUtil {
	public static List<Activity> activityList = new ArrayList<Activity>();

	public static void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		// Clearing drops the references to the finished screens, so they are not held by the
		// static list.
		activityList.clear();
	}
}
