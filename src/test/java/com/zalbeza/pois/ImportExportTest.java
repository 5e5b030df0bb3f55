/*
 * Tests for importing, exporting and copying POIs, started from main page menu items. A menu opens
 * a list dialog, and picking a format row starts an intent for a result. The test answers that
 * intent through the shadow activity with a Uri for a file in the app's picked directory, or
 * cancels it. An import or copy then waits on the category picker, where a row chooses an existing
 * category and bNewCat leads to the New Category page. Results are checked as POITABLE rows in ID
 * order.
 */
package com.zalbeza.pois;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import b4a.example3.customlistview;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

public class ImportExportTest extends AppTest {

	private File file(String name) {
		// Files that the tests answer intents with, and the ones that exports write, all live in
		// one private app directory.
		return new File(app().getDir("picked", 0), name);
	}

	private File write(String name, String text) throws Exception {
		File f = file(name);
		// Files.write replaces any earlier content, so a name reused across rounds holds only the
		// latest text.
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	private String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	private void clickItem(customlistview clv, int i) {
		((View) clv._getrawlistitem(i).Panel.getObject()).performClick();
		idle();
	}

	/** Clicks the picker row of that category, or bNewCat for null. */
	private void pickCategory(String cat) {
		if (cat == null) {
			tap("bNewCat");
			return;
		}
		customlistview clv = mainPage()._clvcatandicon;
		for (int i = 0; i < clv._getsize(); i++) {
			// Rows are matched on their stored Value, the category name, and not on the text they
			// show.
			if (cat.equals(clv._getrawlistitem(i).Value)) {
				clickItem(clv, i);
				return;
			}
		}
		fail("no picker row " + cat);
	}

	/** Picks item i of the list that the menu opens; returns the intent it started for a result. */
	private Intent listPick(String menu, int i) {
		menu(menu);
		clickItem(mainPage()._clvtextlist, i);
		// Each call takes the next intent started for a result; this is null when the list pick
		// started none.
		ShadowActivity.IntentForResult r = shadowOf(activity).getNextStartedActivityForResult();
		return r == null ? null : r.intent;
	}

	/** Answers the started intent with the file's Uri, or cancels it for null. */
	private void answer(Intent started, File f) {
		// A cancel carries no data; a success returns an Intent whose data is the file's Uri.
		shadowOf(activity).receiveResult(started, f == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
				f == null ? null : new Intent().setData(Uri.fromFile(f)));
		idle();
	}

	/** Imports the file (type 0 CSV, 1 GPX, 2 KML) up to the category picker. */
	private void importUpToPicker(int type, File f) {
		// type is the row index in the Import list dialog, and its chooser is answered straight
		// away.
		answer(listPick("Import", type), f);
	}

	private void newCategory(String name) {
		pickCategory(null);
		((EditText) view("eNewCatName")).setText(name);
		// Accept creates the category and lets the waiting import or copy go on into it.
		menu("Accept");
	}

	/** The category's rows as "lon,lat,description", in insert order. */
	private ArrayList<String> rows(String cat) {
		ArrayList<String> rows = new ArrayList<>();
		try (SQLiteDatabase db = db(); Cursor c = db.rawQuery(
				"SELECT Longitude, Latitude, Description FROM POITABLE WHERE Catagory = ? ORDER BY ID", new String[] { cat })) {
			while (c.moveToNext())
				rows.add(c.getString(0) + "," + c.getString(1) + "," + c.getString(2));
		}
		return rows;
	}

	/** Checks the main list's row with that description. */
	private void check(String description) {
		customlistview list = mainPage()._mainlist;
		for (int i = 0; i < list._getsize(); i++) {
			View row = (View) list._getrawlistitem(i).Panel.getObject();
			if (description.equals(((TextView) row.findViewWithTag("lDesc")).getText().toString())) {
				checkBox(row).performClick(); // the app re-tags cbSelect with the row id
				idle();
				return;
			}
		}
		fail("no row " + description);
	}

	private static View checkBox(View v) {
		// Searches depth-first and returns the first CheckBox, or null when the subtree has none.
		if (v instanceof CheckBox)
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View c = checkBox(((ViewGroup) v).getChildAt(i));
			if (c != null)
				return c;
		}
		return null;
	}

	private String title(b4xdialog d) {
		// The first child of the dialog's base is its title text.
		return ((TextView) ((ViewGroup) d._base.getObject()).getChildAt(0)).getText().toString();
	}

	@Test
	public void importCsvIntoAPickedCategoryShowsIt() throws Exception {
		started();
		// The file has a header line and a quoted description that contains a comma.
		File csv = write("places.csv", "Longitude,Latitude,Description\n-1.5,52.1,\"Mill, Old\"\n2.25,48.8,Tower\n");
		menu("Import");
		assertEquals("Import collection", title(mainPage()._dialog));
		customlistview list = mainPage()._clvtextlist;
		assertEquals(Arrays.asList("Comma Seperated Values (.CSV)", "GPS Exchange Format (.GPX)", "Google Earth (.KML)"),
				Arrays.asList(list._getvalue(0), list._getvalue(1), list._getvalue(2)));
		clickItem(list, 0);
		Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
		assertEquals("text/comma-separated-values", chooser.getType());
		answer(chooser, csv);
		// The chosen document is first copied byte for byte to temp/temp.csv in the cache
		// directory.
		assertEquals(read(csv), read(new File(app().getCacheDir(), "temp/temp.csv")));
		customlistview picker = mainPage()._clvcatandicon;
		assertEquals(2, picker._getsize());
		View row = (View) picker._getrawlistitem(1).Panel.getObject();
		assertEquals("Private", ((TextView) row.findViewWithTag("lCatList")).getText().toString());
		// The icon placeholder's first child is an image that already has a drawable.
		assertNotNull(((ImageView) ((ViewGroup) row.findViewWithTag("ivIcon")).getChildAt(0)).getDrawable());
		pickCategory("Private");
		// The header line is not imported, and the quotes are stripped while the inner comma is
		// kept.
		assertEquals(Arrays.asList("-1.5,52.1,Mill, Old", "2.25,48.8,Tower"), rows("Private"));
		// After the import the main page shows the chosen category, with both new rows in its
		// list.
		assertEquals("Private", mainPage()._currentcat);
		assertEquals(2, mainPage()._mainlist._getsize());
	}

	@Test
	public void exportCsvWritesThePickedDocument() throws Exception {
		started();
		insert("General", "Mill", "52.1", "-1.5");
		insert("General", "Tower", "48.8", "2.25");
		menu("Export");
		assertEquals("Export collection", title(mainPage()._dialog));
		clickItem(mainPage()._clvtextlist, 0);
		Intent save = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CREATE_DOCUMENT, save.getAction());
		assertTrue(save.getCategories().contains(Intent.CATEGORY_OPENABLE));
		// The suggested file name is the current category's name plus .csv.
		assertEquals("General.csv", save.getStringExtra(Intent.EXTRA_TITLE));
		File out = file("out.csv");
		answer(save, out);
		// The export has no header: each line is lon,lat,description followed by a newline.
		assertEquals("-1.5,52.1,Mill\n2.25,48.8,Tower\n", read(out));
	}

	@Test
	public void copySelectedCopiesTheCheckedRowsUnchecked() throws Exception {
		started();
		insert("General", "Mill", "52.1", "-1.5");
		insert("General", "Tower", "48.8", "2.25");
		// Rows inserted directly are listed only after a restart, because the list is built when
		// the page starts.
		finish();
		start();
		check("Mill");
		menu("Copy selected to category");
		assertEquals("Copy selected items", title(mainPage()._dialog));
		pickCategory("Private");
		assertEquals(Arrays.asList("-1.5,52.1,Mill"), rows("Private"));
		// The copies are stored unchecked, while the source row stays checked.
		assertEquals(0, count("Catagory = 'Private' AND Checked = 1"));
		assertEquals(2, count("Catagory = 'General'"));
		// The copy adds to Private and leaves both of General's rows in place.
		assertEquals(1, count("Catagory = 'General' AND Checked = 1"));
	}

	@Test
	public void gpxWaypointsAndKmlPlacemarksAtEveryNestingImportIntoNewCategories() throws Exception {
		started();
		importUpToPicker(1, write("a.gpx", "<?xml version=\"1.0\"?><gpx version=\"1.1\"><metadata><name>x</name></metadata>"
				+ "<wpt lat=\"52.1\" lon=\"-1.5\"><name>Mill &amp; Pond</name></wpt><wpt lat=\"48.8\" lon=\"2.25\"><name>Tower</name></wpt></gpx>"));
		newCategory("Trips");
		assertEquals(Arrays.asList("-1.5,52.1,Mill & Pond", "2.25,48.8,Tower"), rows("Trips"));
		assertEquals("Trips", mainPage()._currentcat);
		assertEquals(2, mainPage()._mainlist._getsize());
		String one = "<Placemark><name>Hill</name><Point><coordinates>8.5,47.3,0</coordinates></Point></Placemark>";
		// Coordinates are lon,lat with an optional third value, and the spaces around them are
		// ignored.
		String two = one + "<Placemark><name>Lake</name><Point><coordinates> 9.1,46.2 </coordinates></Point></Placemark>";
		// Placemarks are found at the top level, in a Folder, in a Document and in a Folder inside
		// a Document; only entry 1 holds a single placemark.
		String[] kml = { two, "<Folder><name>f</name>" + one + "</Folder>", "<Document>" + two + "</Document>",
				"<Document><name>d</name><Folder>" + two + "</Folder></Document>" };
		for (int i = 0; i < kml.length; i++) {
			importUpToPicker(2, write("k.kml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<kml xmlns=\"http://www.opengis.net/kml/2.2\">" + kml[i] + "</kml>"));
			newCategory("K" + i);
			// The category name is the assertion message, so a failure shows which nesting broke.
			assertEquals("K" + i, i == 1 ? Arrays.asList("8.5,47.3,Hill") : Arrays.asList("8.5,47.3,Hill", "9.1,46.2,Lake"), rows("K" + i));
		}
	}

	@Test
	public void mergeDeleteOrCancelDecideWhatAnImportKeepsAndABadFileImportsNothing() throws Exception {
		started();
		insert("General", "Old", "1", "2");
		File csv = write("p.csv", "3,4,New\n");
		// Cancel, Merge, Delete; then a short row rolls back even a Delete
		int[] buttons = { 3, 1, 2, 2 };
		// Each entry is General's rows after the matching button; "2,1,Old" is the row seeded with
		// lat 1 and lon 2.
		String[] expected = { "2,1,Old", "2,1,Old 3,4,New", "3,4,New", "3,4,New" };
		for (int k = 0; k < buttons.length; k++) {
			// The fourth round's second line has only two fields.
			importUpToPicker(0, k < 3 ? csv : write("short.csv", "5,6,Ok\n7,8\n"));
			pickCategory("General");
			b4xdialog merge = mainPage()._io._dialog;
			assertTrue(merge._getvisible());
			// The message is the first child of the last view in the dialog's base.
			View message = ((ViewGroup) merge._base.GetView(merge._base.getNumberOfViews() - 1).getObject()).getChildAt(0);
			assertTrue(((TextView) message).getText().toString().contains("merge these records with the existing records or delete them?"));
			((ViewGroup) merge._base.getObject()).getChildAt(buttons[k]).performClick();
			idle();
			// Cancel keeps only Old, Merge adds New to it, and Delete replaces it with New; the
			// short file then changes nothing.
			assertEquals(expected[k], String.join(" ", rows("General")));
		}
		// a file that does not parse asks nothing and imports nothing; a cancelled chooser shows no picker
		importUpToPicker(1, write("bad.gpx", "<gpx><wpt lat=\"1\" lon=\"2\"><name>x</name></gpx>"));
		pickCategory("General");
		assertFalse(mainPage()._io._dialog._getvisible());
		assertEquals("3,4,New", String.join(" ", rows("General")));
		importUpToPicker(0, null);
		// A cancelled chooser also leaves the main page's list dialog closed.
		assertFalse(mainPage()._dialog._getvisible());
	}

	@Test
	public void exportedGpxAndKmlAreEscapedAndEveryFormatImportsBackToTheSameRows() throws Exception {
		started();
		insert("General", "Tom's <Inn>, & Bar", "52.1", "-1.5");
		insert("General", "Tower", "48.8", "2.25");
		// A cancelled export writes nothing, so the picked directory stays empty.
		answer(listPick("Export", 0), null);
		assertEquals(0, app().getDir("picked", 0).list().length);
		// each round exports the category the round before imported
		String[] types = { "csv", "gpx", "kml" };
		for (int t = 0; t < 3; t++) {
			File out = file("out." + types[t]);
			answer(listPick("Export", t), out);
			String text = read(out);
			if (t == 1) {
				// The GPX metadata names the exported category, with its & escaped.
				assertTrue(text.startsWith("<?xml") && text.contains("<metadata><name>Back&amp;0</name></metadata>") && text.endsWith("</gpx>"));
				// The apostrophe, the angle brackets and the ampersand in the description are all
				// escaped as XML entities.
				assertTrue(text.contains("<wpt lat=\"52.1\" lon=\"-1.5\"><name>Tom&apos;s &lt;Inn&gt;, &amp; Bar</name></wpt>"));
			} else if (t == 2) {
				// A KML point is written as lon,lat with no third value.
				assertTrue(text.contains("<Placemark><name>Tom&apos;s &lt;Inn&gt;, &amp; Bar</name><Point><coordinates>-1.5,52.1</coordinates></Point></Placemark>"));
			}
			importUpToPicker(t, out);
			newCategory("Back&" + t);
			// Each new category holds exactly General's rows in the same order, so the text
			// survives every format's round trip.
			assertEquals(rows("General"), rows("Back&" + t));
		}
	}

	@Test
	public void copyWithNothingSelectedDoesNothingAndANewCategoryTakesTheCopies() throws Exception {
		started();
		insert("General", "Mill", "52.1", "-1.5");
		insert("General", "Tower", "48.8", "2.25");
		finish();
		start();
		menu("Copy selected to category");
		// With nothing checked the copy shows no dialog.
		assertFalse(mainPage()._dialog._getvisible());
		check("Tower");
		menu("Copy selected to category");
		newCategory("Copies");
		// The toast reports how many rows were copied, here the single checked one.
		assertEquals("1 Records Copied", toast());
		assertEquals(Arrays.asList("2.25,48.8,Tower"), rows("Copies"));
		assertEquals(0, count("Catagory = 'Copies' AND Checked = 1"));
		assertEquals(2, count("Catagory = 'General'"));
		// a copy whose new category is cancelled leaves the next new category to an import
		menu("Copy selected to category");
		pickCategory(null);
		((EditText) view("eNewCatName")).setText("");
		menu("Cancel");
		importUpToPicker(0, write("p.csv", "3,4,New\n"));
		newCategory("Imported");
		// The next new category goes to the import that asked for it, not to the cancelled copy.
		assertEquals(Arrays.asList("3,4,New"), rows("Imported"));
	}
}
