/*
 * Resolves the launcher activity by asking the package manager for MAIN/LAUNCHER activities in the
 * package, and checks that it is ListAlarms. It then starts that activity with the same intent,
 * prints every visible text on its window, and expects the add_alarm label among them. collect is
 * also used by ListAlarmsTest to read list rows.
 */
package com.belrorel.timing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The start: opens the launcher activity that the manifest names, in Robolectric, and prints
 * the texts that its screen shows, one line each. Alarms stored before stay.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

	@Test
	public void start() throws Exception {
		// Passing false drops the cached DBHelper but keeps the database files, so earlier alarms
		// show on the screen.
		TestSupport.reset(false);
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.belrorel.timing");
		String name = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0).get(0).activityInfo.name;
		assertEquals(ListAlarms.class.getName(), name);
		Activity activity = Robolectric.buildActivity(
				Class.forName(name).asSubclass(Activity.class), main).setup().get();
		List<String> lines = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), lines);
		System.out.println("=== " + activity.getTitle() + " (" + name + ") ===");
		for (String line : lines) {
			System.out.println(line);
		}
		assertTrue(lines.contains(TestSupport.str(R.string.add_alarm)));
	}

	static void collect(View view, List<String> lines) {
		// A view that is not visible hides its whole subtree, so the method returns before
		// visiting its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// TextViews with empty text are skipped, so blank labels add no lines.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			lines.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), lines);
			}
		}
	}
}
