/*
 * Base class for the Robolectric tests, which drive the real app through its activity. start
 * builds main with an ActivityController and idles the main looper, and every helper that acts on
 * the UI idles again afterwards, so posted work has finished before a test asserts anything. Views
 * are found by their tag under the window's decor view, and POITABLE is read and written straight
 * through the app's database file to seed rows and check results. A test must call start or
 * started before any helper that uses activity, and finish tears the activity down after each
 * test.
 */
package com.zalbeza.pois;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Starts the app from its launcher activity and drives it as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Null until start runs; finish checks for this so that a test which never starts the app does
	 * not fail during teardown.
	 */
	protected ActivityController<main> controller;
	protected main activity;

	protected Application app() {
		return RuntimeEnvironment.getApplication();
	}

	protected void grantLocation() {
		// Granted before start so the app already holds both permissions when it first checks
		// them.
		shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	/** Starts main and lets the queued work run. */
	protected main start() {
		// setup() takes the activity through create, start and resume and makes it visible.
		controller = Robolectric.buildActivity(main.class).setup();
		activity = controller.get();
		idle();
		return activity;
	}

	/** A started app, with location granted, the first-run questions answered No. */
	protected main started() {
		grantLocation();
		start();
		// A dialog is showing only when the app asks its questions; otherwise the click steps are
		// skipped.
		AlertDialog policy = ShadowAlertDialog.getLatestAlertDialog();
		if (policy != null && policy.isShowing()) {
			// The first dialog is accepted, which brings up a second one, and that second dialog
			// is then answered with its negative button.
			click(policy, AlertDialog.BUTTON_POSITIVE);
			click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		}
		return activity;
	}

	@After
	public void finish() {
		// Pausing, stopping and destroying in that order mirrors a real shutdown, so the app's
		// lifecycle handlers run before the next test starts.
		if (controller != null)
			controller.pause().stop().destroy();
	}

	protected void idle() {
		// Runs everything queued on the main looper, including work the app posted during the last
		// action.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected void menu(String title) {
		// A new RoboMenu each time, so the items reflect how the app builds its menu right now,
		// for the current page.
		RoboMenu m = new RoboMenu(activity);
		activity.onCreateOptionsMenu(m);
		MenuItem item = m.findMenuItem(title);
		// Fails with the missing title rather than with a null pointer on the next line.
		assertNotNull("menu item " + title, item);
		activity.onOptionsItemSelected(item);
		idle();
	}

	protected ArrayList<String> menuTitles() {
		RoboMenu m = new RoboMenu(activity);
		activity.onCreateOptionsMenu(m);
		ArrayList<String> titles = new ArrayList<>();
		for (int i = 0; i < m.size(); i++)
			titles.add(m.getItem(i).getTitle().toString());
		return titles;
	}

	protected void back() {
		activity.onBackPressed();
		idle();
	}

	protected void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	protected AlertDialog alert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The visible view with this designer tag. */
	@SuppressWarnings("unchecked")
	protected <T extends View> T view(String tag) {
		ArrayList<View> found = new ArrayList<>();
		// Collects every visible match in depth-first order; the last one is returned, so when two
		// views share a tag the one reached later in child order wins.
		find(activity.getWindow().getDecorView(), tag, found);
		assertNotNull("view " + tag, found.isEmpty() ? null : found.get(found.size() - 1));
		return (T) found.get(found.size() - 1);
	}

	private static void find(View v, String tag, ArrayList<View> found) {
		// An invisible or gone view is pruned together with all of its children, so views on
		// hidden pages are never matched.
		if (v.getVisibility() != View.VISIBLE)
			return;
		// Calling equals on the tag argument also copes with views whose tag is null.
		if (tag.equals(v.getTag()))
			found.add(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				find(((ViewGroup) v).getChildAt(i), tag, found);
		}
	}

	/** The first check box in the view (a list row's). */
	protected static CheckBox box(View v) {
		if (v instanceof CheckBox)
			return (CheckBox) v;
		// Searches depth-first and returns the first CheckBox it finds, or null when the subtree
		// has none, for example a list row that has not been built yet.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			CheckBox b = box(((ViewGroup) v).getChildAt(i));
			if (b != null)
				return b;
		}
		return null;
	}

	protected void tap(String tag) {
		view(tag).performClick();
		idle();
	}

	protected SQLiteDatabase db() {
		// Without the create flag the open fails if the app has not yet made pois.db, so the app
		// must be started before this is called.
		return SQLiteDatabase.openDatabase(app().getFilesDir() + "/pois.db", null, SQLiteDatabase.OPEN_READWRITE);
	}

	protected int count(String where, String... args) {
		// The where text is appended as is, and args fill its ? placeholders; count("1") therefore
		// counts every row in the table.
		try (SQLiteDatabase db = db(); Cursor c = db.rawQuery("SELECT count(*) FROM POITABLE WHERE " + where, args)) {
			// count(*) always returns exactly one row, so moving to the first row cannot fail.
			c.moveToFirst();
			return c.getInt(0);
		}
	}

	protected void insert(String cat, String description, String lat, String lon) {
		try (SQLiteDatabase db = db()) {
			ContentValues v = new ContentValues();
			v.put("Description", description);
			v.put("Latitude", lat);
			v.put("Longitude", lon);
			// The column is spelled Catagory, as the table defines it; latitude and longitude are
			// stored as the strings given.
			v.put("Catagory", cat);
			db.insert("POITABLE", null, v);
		}
	}

	protected b4xmainpage mainPage() {
		// Tests read and check the main page's fields directly through this reference.
		return b4xpages._mainpage(null);
	}
}
