/*
 * Walks the app's screens from a fresh launch: for each screen, the next started intent is taken
 * before its texts are printed, then opened through Device.open. The walk ends when no intent was
 * started or the intent names no component.
 */
package com.fenrimex.general;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric (mvn -q test -Dtest=StartApp): a fresh install is launched
 * through the manifest's launcher activity, each screen that it opens is followed, and every
 * screen's class is printed with its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() {
		Device.phone();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.fenrimex.general", StartActivity.class.getName());
		Activity screen = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
		while (screen != null) {
			Intent next = Device.nextStarted(screen);
			print(screen);
			// An intent without a component, such as an implicit view intent, cannot be opened as
			// an activity class, so the walk stops there.
			screen = next == null || next.getComponent() == null ? null : Device.open(next);
		}
	}

	private static void print(Activity screen) {
		StringBuilder texts = new StringBuilder();
		collect(screen.getWindow().getDecorView(), texts);
		System.out.println(screen.getClass().getSimpleName() + ":" + texts);
	}

	private static void collect(View v, StringBuilder texts) {
		// An invisible view is skipped together with everything inside it.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			// An empty text falls back to the hint, so empty input fields still print what they
			// ask for.
			CharSequence t = ((TextView) v).getText().length() > 0 ? ((TextView) v).getText() : ((TextView) v).getHint();
			if (t != null && t.length() > 0) texts.append(" [").append(t).append(']');
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), texts);
	}
}
