/*
 * Checks what a start of the app sets up and asks: the category table and icon files of a first
 * run, the location permission request followed by the privacy policy and the sample offer, and
 * that a later start keeps the data without asking again. It also covers loading samples only
 * once, the styled help and policy text, and back on the main page closing the app. Rows are
 * counted through AppTest helpers or read from the database directly.
 */
package com.zalbeza.pois;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;

public class StartTest extends AppTest {

	@Test
	public void firstRunCreatesTheDataAndAsksForLocationThenOffersTheSamples() {
		// start alone gives a first run and leaves its prompts for this test to answer.
		start();
		assertEquals("POI's", activity.getTitle().toString());
		// The main menu must hold exactly these items, in this order.
		assertEquals(Arrays.asList("New", "View All", "Copy selected to category", "Delete selected", "Manage Categories",
				"Import", "Export", "Help", "Privacy Policy", "Load sample data"), menuTitles());
		try (SQLiteDatabase db = db(); Cursor c = db.rawQuery("SELECT Cat, Icon FROM CATTABLE ORDER BY ID", null)) {
			// A first run creates CATTABLE with exactly two categories in ID order: General with
			// 1.png and Private with 2.png.
			assertEquals(2, c.getCount());
			c.moveToFirst();
			assertEquals("General 1.png", c.getString(0) + " " + c.getString(1));
			c.moveToNext();
			assertEquals("Private 2.png", c.getString(0) + " " + c.getString(1));
		}
		// Seven icon files, 1.png to 7.png, must exist in the Icons folder of the app's files
		// directory.
		for (int i = 1; i <= 7; i++)
			assertTrue(new File(app().getFilesDir(), "Icons/" + i + ".png").exists());

		// the location request is answered: the privacy policy follows, and closing it offers the samples
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		// Robolectric records the permission request but never answers it, so the result is
		// delivered here by hand with request code 1.
		activity.onRequestPermissionsResult(1, new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
				new int[] { PackageManager.PERMISSION_GRANTED });
		idle();
		AlertDialog policy = alert();
		assertEquals("Privacy policy for Pois", shadowOf(policy).getTitle().toString());
		// OK on the policy dialog leads on to the sample question.
		click(policy, AlertDialog.BUTTON_POSITIVE);
		AlertDialog samples = alert();
		assertEquals("Would you like to load a sample category?", shadowOf(samples).getMessage().toString());
		click(samples, AlertDialog.BUTTON_POSITIVE);
		// Yes loads the sample category, more than ten rows.
		assertTrue(count("Catagory = 'UK Historic Houses'") > 10);
	}

	@Test
	public void noToTheSamplesLoadsNothingAndASecondStartKeepsTheData() {
		started();
		// The table is empty after started, so no samples were loaded.
		assertEquals(0, count("1"));
		insert("General", "Kept", "1", "2");
		finish();
		start();
		// The privacy prompt must not show on a later start. The check also passes when no alert
		// exists or the last one is closed.
		assertFalse(alert() != null && alert().isShowing() && shadowOf(alert()).getTitle().toString().startsWith("Privacy"));
		assertEquals(1, count("Description = 'Kept'"));
		assertEquals("Kept", ((TextView) view("lDesc")).getText().toString());
	}

	@Test
	public void loadSampleDataAddsTheCategoryOnce() {
		started();
		menu("Load sample data");
		int rows = count("Catagory = 'UK Historic Houses'");
		assertTrue(rows > 10);
		// Loading the samples switches the current category to them.
		assertEquals("UK Historic Houses", mainPage()._currentcat);
		// Every row in the table is a sample row.
		assertEquals(rows, count("1"));
		menu("Load sample data");
		// A second load only shows a toast and adds no rows.
		assertEquals("Samples already loaded", toast());
		assertEquals(rows, count("1"));
	}

	@Test
	public void helpAndPrivacyPolicyShowTheirFormattedText() throws Exception {
		started();
		menu("Help");
		assertEquals("POI's Help", shadowOf(alert()).getTitle().toString());
		CharSequence help = shadowOf(alert()).getMessage();
		// The {b} markup is turned into styling: no tag text remains, and the message carries at
		// least one span.
		assertFalse(help.toString().contains("{b}"));
		assertTrue(help instanceof android.text.Spanned && ((android.text.Spanned) help).getSpans(0, help.length(), Object.class).length > 0);
		click(alert(), AlertDialog.BUTTON_POSITIVE);
		menu("Privacy Policy");
		assertEquals("Privacy policy for Pois", shadowOf(alert()).getTitle().toString());
		// {/x} ends one style, and its closing brace is not shown
		assertEquals("ab", mainPage()._ut._parsemessage("{b}a{/x}b").getObject().toString());
	}

	@Test
	public void backOnTheMainPageEndsTheApp() {
		started();
		back();
		// Back on the main page finishes the activity rather than going to another page.
		assertTrue(activity.isFinishing());
	}
}
