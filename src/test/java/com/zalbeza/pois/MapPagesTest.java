/*
 * Drives the app's add, view and edit map pages through menus, map touches and form fields under
 * Robolectric, then checks the stored rows, the marker positions and icons, and the Intents the
 * pages start. Setup comes from AppTest helpers, and startedWith seeds rows in General before a
 * restart so each test begins from known data. Pages are fetched from b4xpages by id, MapAdd or
 * MapView, so their fields can be read and asserted directly. Each UI action is followed by idle
 * before anything is asserted.
 */
package com.zalbeza.pois;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import anywheresoftware.b4a.objects.MapFragmentWrapper;
import anywheresoftware.b4a.objects.SpinnerWrapper;

import org.junit.Test;


public class MapPagesTest extends AppTest {

	/** A started app whose General category holds these rows (description, lat, lon). */
	private void startedWith(String... rows) {
		started();
		// Rows come in groups of three (description, latitude, longitude). A length not divisible
		// by three throws ArrayIndexOutOfBoundsException on the last group.
		for (int i = 0; i < rows.length; i += 3)
			insert("General", rows[i], rows[i + 1], rows[i + 2]);
		// The app is finished and started again after the inserts, so the checks that follow run
		// against a fresh start made after the rows exist.
		finish();
		start();
	}

	private addrecord add() {
		// The page is looked up by the id it was registered under. The id and the cast type must
		// match, or a ClassCastException follows.
		return (addrecord) b4xpages._getpage(null, "MapAdd");
	}

	private viewrecord viewPage() {
		return (viewrecord) b4xpages._getpage(null, "MapView");
	}

	/** The number of markers the map shows (each one is a child view). */
	private static int markers(MapFragmentWrapper map) {
		return ((ViewGroup) map.getObject()).getChildCount();
	}

	private static double lat(MapFragmentWrapper.MarkerWrapper m) {
		return m.getPosition().getLatitude();
	}

	private static Bitmap icon(MapFragmentWrapper map) {
		// Assumes the map's first child is the marker, an ImageView holding a BitmapDrawable. With
		// no marker, getChildAt gives null and the chain throws NullPointerException.
		return ((BitmapDrawable) ((ImageView) ((ViewGroup) map.getObject()).getChildAt(0)).getDrawable()).getBitmap();
	}

	private void type(anywheresoftware.b4a.objects.B4XViewWrapper field, String text) {
		((EditText) field.getObject()).setText(text);
		// setText fires the EditText's text listeners just as typing does, and idle then lets the
		// page's reaction finish before the caller asserts.
		idle();
	}

	private void clickItem(int i) {
		((View) mainPage()._mainlist._getrawlistitem(i).Panel.getObject()).performClick();
		idle();
	}

	@Test
	public void newPlacesAMarkerThatFollowsTapsTypingAndTheCategoryThenAcceptAddsTheRow() {
		started();
		menu("New");
		assertEquals("Add POI", activity.getTitle().toString());
		addrecord p = add();
		MapFragmentWrapper.MarkerWrapper m = p._m1;
		// With no last known location set, a new POI begins at this fixed position, with the first
		// category, General, selected.
		assertEquals(37.4224358644211, lat(m), 1e-9);
		assertEquals(-122.08409664987919, m.getPosition().getLongitude(), 1e-9);
		assertEquals("General", p._cbcats.getSelectedItem());

		View map = (View) p._map1.getObject();
		long t = SystemClock.uptimeMillis();
		// The tap point is 100 px right of and below the map's centre. A lower point on screen
		// gives a smaller latitude, so the marker must end south of its start, as checked below.
		float x = map.getWidth() / 2f + 100, y = map.getHeight() / 2f + 100;
		// DOWN and UP at the same point, 50 ms apart, form a single tap for the map's touch
		// handling.
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
		// The field is read again because the page may hold a new marker object after the tap.
		m = p._m1;
		assertTrue(lat(m) < 37.4);
		// The latitude and longitude fields are filled from the marker's new position and match it
		// to within 1e-9 once parsed.
		assertEquals(lat(m), Double.parseDouble(((EditText) p._llat.getObject()).getText().toString()), 1e-9);
		assertEquals(m.getPosition().getLongitude(), Double.parseDouble(((EditText) p._llong.getObject()).getText().toString()), 1e-9);

		// Typing works the other way round: the fields move the marker, here to 10, 20.
		type(p._llat, "10");
		type(p._llong, "20");
		assertEquals(10, lat(p._m1), 1e-9);
		assertEquals(20, p._m1.getPosition().getLongitude(), 1e-9);

		// The icon bitmap is kept so that Bitmap.sameAs can compare pixels after the category
		// changes.
		Bitmap before = icon(p._map1);
		((SpinnerWrapper.B4ASpinner) p._cbcats.getObject()).setSelection(1);
		idle();
		// The category change swaps the marker for one with that category's icon. There is still
		// one child, its bitmap differs, and the latitude typed earlier is kept.
		assertEquals(1, markers(p._map1));
		assertFalse(before.sameAs(icon(p._map1)));
		assertEquals(10, lat(p._m1), 1e-9);
		((SpinnerWrapper.B4ASpinner) p._cbcats.getObject()).setSelection(0);
		idle();
		// Going back to index 0 restores exactly the first icon.
		assertTrue(before.sameAs(icon(p._map1)));

		type(p._edesc, "Home");
		menu("Accept");
		// Accept stores the typed text, so the coordinates match the strings '10' and '20'.
		// Catagory is the column name as the table spells it.
		assertEquals(1, count("Description = 'Home' AND Latitude = '10' AND Longitude = '20' AND Catagory = 'General'"));
		// Accept returns to the main page, whose lDesc label shows the new row.
		assertEquals("POI's", activity.getTitle().toString());
		assertEquals("Home", ((TextView) view("lDesc")).getText().toString());
	}

	@Test
	public void acceptRefusesAPlaceholderOrTakenDescriptionAndCancelAddsNothing() {
		// The one seeded row, Old, gives a description that must later be refused as taken.
		startedWith("Old", "1", "2");
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(51.5);
		here.setLongitude(-0.1);
		// Robolectric's LocationManager shadow returns this position as the GPS provider's last
		// known location.
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		menu("New");
		// Cancel leaves the page without writing anything. The condition 1 matches every row, so
		// the count shows only the seeded row remains.
		menu("Cancel");
		assertEquals("POI's", activity.getTitle().toString());
		assertEquals(1, count("1"));
		// the second visit finds the map ready and uses the last known location
		menu("New");
		addrecord p = add();
		assertEquals(51.5, lat(p._m1), 1e-9);
		assertEquals("51.5", ((EditText) p._llat.getObject()).getText().toString());
		// Untitled, an empty text and an existing description all get the same toast, and the page
		// stays open each time.
		for (String d : new String[] { "Untitled", "", "Old" }) {
			type(p._edesc, d);
			menu("Accept");
			assertEquals("Please enter a unique description for this place", toast());
			assertEquals("Add POI", activity.getTitle().toString());
		}
		// None of the three attempts wrote a row.
		assertEquals(1, count("1"));
	}

	@Test
	public void viewShowsThePlaceAndOpensItInMapsOrSharesItAlsoAfterViewAll() {
		startedWith("Park", "51.5", "-0.1", "Zoo", "52", "1");
		// View All is opened and left first, so the single-row view below follows a page that has
		// shown every row.
		menu("View All");
		back();
		clickItem(0);
		viewrecord v = viewPage();
		MapFragmentWrapper.MarkerWrapper m = v._m1;
		// Row 0 is Park, and the view page's marker carries its description as its title.
		assertEquals("Park", m.getTitle());
		assertEquals(51.5, lat(m), 1e-9);

		menu("Maps");
		Intent maps = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, maps.getAction());
		// The Maps intent is a geo URI: the coordinates, then a query of the same coordinates with
		// the description in parentheses as the label.
		assertEquals("geo:51.5,-0.1?q=51.5,-0.1(Park)", maps.getDataString());

		menu("Share");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// getParcelableExtra with a class argument exists from API 33, so this test needs
		// Robolectric to run at SDK 33 or later.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		// The shared text is the description, a newline, then a web map link whose query is
		// latitude,longitude.
		assertEquals("Park\nhttps://www.google.com/maps/?q=51.5,-0.1", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void editUpdatesTheRowByItsIdAndDeleteRemovesItAfterYes() {
		startedWith("Park", "51.5", "-0.1", "Zoo", "52", "1");
		// Row 1 is Zoo.
		clickItem(1);
		menu("Edit");
		assertEquals("Edit POI", activity.getTitle().toString());
		addrecord p = add();
		assertEquals("Zoo", ((EditText) p._edesc.getObject()).getText().toString());
		// Editing accepts Park, a description another row already has, unlike New.
		type(p._edesc, "Park");
		type(p._llat, "53");
		menu("Accept");
		// Two Parks now exist, so Edit updated the Zoo row by its id rather than adding a row. The
		// unedited longitude 1 is kept.
		assertEquals(2, count("Description = 'Park'"));
		assertEquals(1, count("Description = 'Park' AND Latitude = '53' AND Longitude = '1'"));
		// After Accept the edit returns to the view page, whose marker shows the new title and
		// latitude.
		viewrecord v = viewPage();
		assertEquals("Park", v._m1.getTitle());
		assertEquals(53, lat(v._m1), 1e-9);
		back();
		clickItem(0);
		menu("Delete");
		ViewGroup dialog = (ViewGroup) v._dialog._base.getObject();
		// The confirmation text is read from the first child of the last child of the dialog's
		// base.
		assertTrue(((TextView) ((ViewGroup) dialog.getChildAt(dialog.getChildCount() - 1)).getChildAt(0)).getText().toString().contains("delete this record"));
		// Child 1 of the base is clicked as the Yes button.
		dialog.getChildAt(1).performClick();
		idle();
		assertEquals(1, count("1"));
		assertEquals("POI's", activity.getTitle().toString());
		// Delete returns to the main page, and the list holds the same single row as the table.
		assertEquals(1, mainPage()._mainlist._getsize());
	}

	@Test
	public void viewAllShowsTheFilteredPlacesAndActsOnTheTappedMarker() {
		startedWith("Alpha", "50", "1", "Beta", "51", "2", "Delta", "53", "4");
		// No description contains zz, so View All leaves the main page in place.
		type(mainPage()._esearch, "zz");
		menu("View All");
		assertEquals("POI's", activity.getTitle().toString());
		// ta matches Beta and Delta but not Alpha, so the map shows two markers.
		type(mainPage()._esearch, "ta");
		menu("View All");
		viewrecord v = viewPage();
		assertEquals(2, markers(v._map1));
		menu("Maps");
		// With no marker tapped, Maps only shows this toast.
		assertEquals("Please select a marker for this operation", toast());
		((ViewGroup) v._map1.getObject()).getChildAt(0).performClick();
		idle();
		menu("Maps");
		// Whole-number coordinates appear without a decimal part: 51,2 rather than 51.0,2.0.
		assertEquals("geo:51,2?q=51,2(Beta)", shadowOf(activity).getNextStartedActivity().getDataString());
		menu("Delete");
		((ViewGroup) v._dialog._base.getObject()).getChildAt(1).performClick();
		idle();
		// Only Beta is gone. Alpha and Delta stay in the table, and the list, still filtered by
		// ta, shows Delta alone.
		assertEquals(0, count("Description = 'Beta'"));
		assertEquals(2, count("1"));
		assertEquals(1, mainPage()._mainlist._getsize());
	}

	@Test
	public void aNewCategoryMadeFromAddIsOfferedAndSelected() {
		started();
		menu("New");
		// The new-category button on the add page opens the New Category page.
		tap("ivNewCat");
		assertEquals("New Category", activity.getTitle().toString());
		((EditText) view("eNewCatName")).setText("Pubs");
		menu("Accept");
		addrecord p = add();
		assertEquals("Add POI", activity.getTitle().toString());
		// Accept there returns to the add page with the new category already selected.
		assertEquals("Pubs", p._cbcats.getSelectedItem());
		type(p._edesc, "Inn");
		menu("Accept");
		assertEquals(1, count("Description = 'Inn' AND Catagory = 'Pubs'"));
	}
}
