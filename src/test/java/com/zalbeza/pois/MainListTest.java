/*
 * Tests for the main page's list of POIs. Rows are seeded into POITABLE and the app is restarted,
 * so the list is built from the database. The tests then drive the category spinner, search box,
 * toolbar buttons, row check boxes and sort dialog, and check both the rows shown and the Checked
 * column stored.
 */
package com.zalbeza.pois;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import b4a.example3.customlistview;

public class MainListTest extends AppTest {

	/** A started app whose list shows these General rows ("description,lat,lon"). */
	private void startWith(String... rows) {
		started();
		for (String r : rows) {
			// Split on commas into description, latitude and longitude, so a description here
			// cannot itself hold a comma.
			String[] f = r.split(",");
			insert("General", f[0], f[1], f[2]);
		}
		// The list is built at start, so a restart is needed for it to show the rows just
		// inserted.
		restart();
	}

	private void restart() {
		// The new activity reopens the same database and saved settings, which lets a test check
		// what persists.
		finish();
		start();
	}

	private customlistview list() {
		return mainPage()._mainlist;
	}

	private List<String> shown() {
		ArrayList<String> r = new ArrayList<>();
		for (int i = 0; i < list()._getsize(); i++)
			r.add(((b4xmainpage._listrow) list()._getvalue(i)).name);
		return r;
	}

	private ViewGroup item(int i) {
		return (ViewGroup) list()._getrawlistitem(i).Panel.getObject();
	}

	private String text(int i, String tag) {
		return ((TextView) item(i).findViewWithTag(tag)).getText().toString();
	}

	/** The row's checkbox (its tag is the row's ID once built). */
	private CheckBox box(int i) {
		// Returns null for a row that has not been built yet.
		return box(item(i));
	}

	private void pickCat(int index) {
		((Spinner) mainPage()._cbcats._cmbbox.getObject()).setSelection(index);
		idle();
	}

	private RadioButton radio(b4xradiobutton rb) {
		// The real RadioButton is the first child of the custom button's base.
		return (RadioButton) ((ViewGroup) rb._mbase.getObject()).getChildAt(0);
	}

	private void dialogButton(int k) {
		((ViewGroup) mainPage()._dialog._base.getObject()).getChildAt(k).performClick();
		idle();
	}

	private static final String[] HOUSES = { "Hever Castle,51.18,0.11", "Audley End,52.02,0.22", "Blenheim Palace,51.84,-1.36",
			"Chatsworth House,53.22,-1.61", "Knole,51.26,0.20", "Hatfield House,51.75,-0.21", "Petworth House,50.98,-0.60",
			"Ickworth,52.21,0.66" };

	@Test
	public void listShowsTheCategoryLazilyInOrderWithAFastScrollHint() {
		startWith(HOUSES);
		// By default the list is sorted by description in ascending order.
		assertEquals(Arrays.asList("Audley End", "Blenheim Palace", "Chatsworth House", "Hatfield House", "Hever Castle",
				"Ickworth", "Knole", "Petworth House"), shown());
		assertEquals("Audley End", text(0, "lDesc"));
		assertEquals("52.02", text(0, "lLat"));
		assertEquals("0.22", text(0, "lLon"));
		assertFalse(box(0).isChecked());
		assertEquals("the last row is not built until it comes into view", null, box(7));

		SeekBar bar = (SeekBar) list().getBase().findViewWithTag("SeekBar1");
		assertEquals(View.VISIBLE, bar.getVisibility());
		// Moving the bar to 7 points at row index 7; the hint, the base's last child, shows that
		// row's description, and the row is then built.
		bar.setProgress(7);
		idle();
		TextView hint = (TextView) list().getBase().getChildAt(list().getBase().getChildCount() - 1);
		assertEquals("Petworth House", hint.getText().toString());
		assertEquals("Petworth House", text(7, "lDesc"));
	}

	@Test
	public void fiveRowsShowNoFastScrollBar() {
		startWith(Arrays.copyOf(HOUSES, 5));
		assertEquals(5, list()._getsize());
		// Five rows get no fast-scroll bar, while the eight rows in the test above do.
		assertEquals(null, list().getBase().findViewWithTag("SeekBar1"));
	}

	@Test
	public void switchingCategoryShowsItClearsTheOldSelectionAndIsKeptOverARestart() {
		startWith("Knole,51.26,0.20");
		insert("Private", "Secret Garden", "50.1", "-1.2");
		restart();
		tap("cbAll");
		// cbAll checks the one General row.
		assertEquals(1, count("Checked = 1"));
		pickCat(1);
		assertEquals("Private", mainPage()._currentcat);
		assertEquals(Arrays.asList("Secret Garden"), shown());
		// Switching category clears every Checked flag and unticks cbAll.
		assertEquals(0, count("Checked = 1"));
		assertFalse(((CheckBox) view("cbAll")).isChecked());
		restart();
		assertEquals("Private", mainPage()._currentcat);
		// After a restart the spinner is back at the saved category.
		assertEquals(1, ((Spinner) mainPage()._cbcats._cmbbox.getObject()).getSelectedItemPosition());
		assertEquals(Arrays.asList("Secret Garden"), shown());
	}

	@Test
	public void searchFiltersByDescriptionAnywhereAndClearRestores() {
		startWith(HOUSES);
		EditText search = view("eSearch");
		// The match is not case sensitive and may fall anywhere in the description, so "house"
		// finds each "House".
		search.setText("house");
		idle();
		assertEquals(Arrays.asList("Chatsworth House", "Hatfield House", "Petworth House"), shown());
		tap("tbCan");
		assertEquals("", search.getText().toString());
		assertEquals(8, shown().size());
	}

	@Test
	public void selectRowsAllAndShowOnlyTheSelected() {
		startWith(HOUSES);
		insert("Private", "Hidden", "1", "2");
		box(1).performClick();
		idle();
		// Each tick or untick is written to the row's Checked column at once.
		assertEquals(1, count("Checked = 1 AND Description = 'Blenheim Palace'"));
		box(1).performClick();
		idle();
		assertEquals(0, count("Checked = 1"));

		box(2).performClick();
		idle();
		// tbFilter toggles between all rows and only the checked ones.
		tap("tbFilter");
		assertEquals(Arrays.asList("Chatsworth House"), shown());
		tap("tbFilter");
		assertEquals(8, shown().size());

		tap("cbAll");
		// Select all covers only this category, so Private's Hidden row is not counted among the
		// 8.
		assertEquals("8 Records Selected", toast());
		assertEquals(8, count("Checked = 1"));
		assertTrue(box(0).isChecked() && box(2).isChecked());
		tap("cbAll");
		assertEquals(0, count("Checked = 1"));
		assertFalse(box(2).isChecked());
	}

	@Test
	public void uncheckingAllWhileShowingTheSelectedShowsEveryRowAgain() {
		startWith(HOUSES);
		box(0).performClick();
		idle();
		tap("tbFilter");
		assertEquals(1, shown().size());
		// Unchecking all while only the checked rows are shown brings every row back.
		tap("cbAll");
		assertEquals(8, shown().size());
		tap("cbAll");
		assertEquals(0, count("Checked = 1"));
		assertEquals(8, shown().size());
		tap("tbFilter");
		assertEquals("with nothing selected the filter stays off", 8, shown().size());
	}

	@Test
	public void sortDialogOrdersTheListOkSavesTheColumnCancelKeepsIt() {
		startWith("Knole,51.26,0.20", "Audley End,52.02,0.22", "Petworth House,50.98,-0.60");
		b4xmainpage p = mainPage();
		tap("tbSort");
		assertTrue(p._dialog._getvisible());
		ViewGroup base = (ViewGroup) p._dialog._base.getObject();
		// Children 0 to 2 of the base are the title, OK and CANCEL.
		assertEquals("Sort By OK CANCEL", ((TextView) base.getChildAt(0)).getText() + " " + ((TextView) base.getChildAt(1)).getText()
				+ " " + ((TextView) base.getChildAt(2)).getText());
		assertTrue(radio(p._rbdesc).isChecked() && radio(p._rbascend).isChecked());
		assertEquals("Latitude", radio(p._rblat).getText().toString());
		radio(p._rblat).performClick();
		radio(p._rbdescend).performClick();
		// The radios form two groups, column and direction, so one pick in each clears the other
		// choice in that group.
		assertFalse(radio(p._rbdesc).isChecked() || radio(p._rbascend).isChecked());
		assertTrue(radio(p._rblat).isChecked());
		dialogButton(1);
		assertFalse(p._dialog._getvisible());
		// Descending latitude: 52.02, then 51.26, then 50.98.
		assertEquals(Arrays.asList("Audley End", "Knole", "Petworth House"), shown());

		tap("tbSort");
		assertTrue(radio(p._rblat).isChecked() && radio(p._rbdescend).isChecked());
		radio(p._rbdesc).performClick();
		// CANCEL drops the pending pick of description, so the sort column stays Latitude.
		dialogButton(2);
		assertEquals("Latitude", p._tsort);
		restart();
		assertEquals("Latitude", mainPage()._tsort);
		// Both the sort column and the direction survive a restart.
		assertEquals(Arrays.asList("Audley End", "Knole", "Petworth House"), shown());
	}

	@Test
	public void deleteSelectedAsksThenDeletesOnlyTheCheckedRowsOfThisCategory() {
		startWith("Knole,51.26,0.20", "Audley End,52.02,0.22");
		insert("Private", "Secret Garden", "50.1", "-1.2");
		menu("Delete selected");
		// With nothing checked, Delete selected shows no alert.
		assertFalse(alert() != null && alert().isShowing());

		box(0).performClick();
		idle();
		try (android.database.sqlite.SQLiteDatabase db = db()) {
			// Marking Private's row checked directly shows that the delete touches only the
			// current category.
			db.execSQL("UPDATE POITABLE SET Checked = 1 WHERE Catagory = 'Private'");
		}
		menu("Delete selected");
		assertEquals("Are you sure you want to delete the selected records in this category?",
				shadowOf(alert()).getMessage().toString());
		// The neutral button backs out, so all 3 rows remain.
		click(alert(), AlertDialog.BUTTON_NEUTRAL);
		assertEquals(3, count("1"));
		menu("Delete selected");
		// The positive button deletes only the checked General row.
		click(alert(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, count("Description = 'Audley End'"));
		assertEquals(Arrays.asList("Knole"), shown());
		assertEquals(1, count("Catagory = 'Private'"));
	}

	@Test
	public void backWhileADialogIsOpenClosesOnlyTheDialog() {
		started();
		tap("tbSort");
		// The first Back closes only the open dialog; the second finishes the activity.
		back();
		assertFalse(mainPage()._dialog._getvisible());
		assertFalse(activity.isFinishing());
		back();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aCategoryNameWithSeparatorsSurvivesTheSavedSettings() {
		started();
		try (android.database.sqlite.SQLiteDatabase db = db()) {
			// The name holds an '=', spaces and a backslash, and must be restored exactly after a
			// restart.
			db.execSQL("INSERT INTO CATTABLE (Cat, Icon) VALUES ('Pubs = Inns\\ UK', '3.png')");
		}
		insert("Pubs = Inns\\ UK", "The Eagle", "52.2", "0.11");
		restart();
		// Index 2 is the third category, after General and Private.
		pickCat(2);
		restart();
		assertEquals("Pubs = Inns\\ UK", mainPage()._currentcat);
		assertEquals(Arrays.asList("The Eagle"), shown());
	}
}
