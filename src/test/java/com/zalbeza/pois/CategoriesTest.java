/*
 * Tests for the Manage Categories page, starting from the two categories that first run creates,
 * with three POIs spread across them. Each test drives the page's spinner, text fields, icon
 * images, button placeholders and b4xdialog, then checks CATTABLE and POITABLE directly. Some
 * tests also check what the main page does afterwards, such as which category it keeps as current.
 */
package com.zalbeza.pois;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;

public class CategoriesTest extends AppTest {

	/** The app started with a POI in each first-run category, on the Categories page. */
	private void onCategories() {
		// The app must have started first so that pois.db and both categories exist before the
		// rows are inserted.
		started();
		insert("General", "Gen1", "1", "2");
		insert("Private", "Priv1", "3", "4");
		insert("Private", "Priv2", "5", "6");
		menu("Manage Categories");
	}

	private catmanage page() {
		// The page is looked up under the id CatManager so the test can reach its dialog and
		// current index.
		return (catmanage) b4xpages._getpage(null, "CatManager");
	}

	private void pick(int i) {
		((Spinner) view("spCat")).setSelection(i);
		idle();
	}

	private String text(String tag) {
		return ((TextView) view(tag)).getText().toString();
	}

	private void type(String tag, String s) {
		((EditText) view(tag)).setText(s);
		idle();
	}

	/** Taps the button inside a swiftbutton placeholder. */
	private void press(String tag) {
		((ViewGroup) view(tag)).getChildAt(0).performClick();
		idle();
	}

	/** Clicks button k (1 = first text) of the page's b4xdialog and returns its message. */
	private String dialog(int k) {
		// Child k of the dialog's base is the button that is clicked; its last child is a panel
		// whose first child holds the message.
		ViewGroup base = (ViewGroup) page()._dialog._base.getObject();
		// The message is read before the click so it is captured even if the dialog changes once
		// it is answered.
		String msg = ((TextView) ((ViewGroup) base.getChildAt(base.getChildCount() - 1)).getChildAt(0)).getText().toString();
		base.getChildAt(k).performClick();
		idle();
		return msg;
	}

	private String cats() {
		StringBuilder s = new StringBuilder();
		// Ordered by ID so the result follows insertion order, for example "General 1.png,Private
		// 2.png".
		try (SQLiteDatabase db = db(); Cursor c = db.rawQuery("SELECT Cat, Icon FROM CATTABLE ORDER BY ID", null)) {
			while (c.moveToNext())
				s.append(s.length() > 0 ? "," : "").append(c.getString(0)).append(' ').append(c.getString(1));
		}
		return s.toString();
	}

	/** Whether the image view shows the icon file n.png. */
	private boolean shows(View v, int n) {
		// Accepts either an ImageView or a group whose first child is one, as the icon placeholder
		// is.
		ImageView iv = v instanceof ImageView ? (ImageView) v : (ImageView) ((ViewGroup) v).getChildAt(0);
		Bitmap shown = ((BitmapDrawable) iv.getDrawable()).getBitmap();
		// Compares pixels with sameAs against the file decoded from files/Icons; for example n = 5
		// loads Icons/5.png.
		return shown.sameAs(BitmapFactory.decodeFile(app().getFilesDir() + "/Icons/" + n + ".png"));
	}

	@Test
	public void manageCategoriesRenamesAndChangesTheIconOrPutsTheStoredValuesBack() {
		onCategories();
		assertEquals("Categories", activity.getTitle().toString());
		Spinner sp = view("spCat");
		// Two entries, one for each first-run category.
		assertEquals(2, sp.getCount());
		assertEquals("General", text("eCatName"));
		assertTrue(shows(view("ivIcon"), 1));
		assertFalse(shows(view("ivIcon"), 2));

		pick(1);
		assertEquals("Private", text("eCatName"));
		assertTrue(shows(view("ivIcon"), 2));
		// Tapping iv5 chooses icon 5 for the category being edited.
		tap("iv5");
		assertTrue(shows(view("ivIcon"), 5));
		type("eCatName", "Home");
		menu("Accept");
		assertEquals("Changes saved", toast());
		// Accepting renames the category and changes its icon in CATTABLE.
		assertEquals("General 1.png,Home 5.png", cats());
		// The rename also moves both of Private's POIs to Home, which leaves none under the old
		// name.
		assertEquals(2, count("Catagory = 'Home'"));
		assertEquals(0, count("Catagory = 'Private'"));
		assertEquals("Home", sp.getSelectedItem());

		type("eCatName", "Work");
		tap("iv7");
		// Cancel puts the stored name and icon back in the form and writes nothing.
		menu("Cancel");
		assertEquals("Home", text("eCatName"));
		assertTrue(shows(view("ivIcon"), 5));
		assertEquals("General 1.png,Home 5.png", cats());
	}

	@Test
	public void deleteCategoryRemovesItsPoisAndTheMainPageMovesOffButKeepsTheLastOne() {
		onCategories();
		press("bDeleteCat");
		// Button 1 confirms the delete of General, the category currently shown.
		assertEquals("This will delete all POI's in this collection", dialog(1));
		assertEquals("Private 2.png", cats());
		assertEquals(0, count("Catagory = 'General'"));
		// count("1") counts all rows: three rows minus General's one leaves 2.
		assertEquals(2, count("1"));
		assertEquals("Private", text("eCatName"));
		// Deleting the current category moves the main page to the one that remains.
		assertEquals("Private", mainPage()._currentcat);

		press("bDeleteCat");
		// With a single category left, the delete is refused and the dialog closes.
		assertEquals("You must have at least 1 catagory", dialog(1));
		assertFalse(page()._dialog._getvisible());
		assertEquals("Private 2.png", cats());
		assertEquals(2, count("1"));

		back();
		assertEquals("POI's", activity.getTitle().toString());
		assertEquals("Private", mainPage()._currentcat);
		// Both of Private's POIs are listed once the main page is shown again.
		assertEquals(2, mainPage()._mainlist._getsize());

		// a category added here is not yet in the main page's list when the current one is deleted
		menu("Manage Categories");
		// Pets is created on this page, then Private, the current category, is deleted.
		press("bNewCat");
		type("eNewCatName", "Pets");
		menu("Accept");
		press("bDeleteCat");
		dialog(1);
		// The main page still moves to Pets, although its own category list does not yet contain
		// it.
		assertEquals("Pets", mainPage()._currentcat);
	}

	@Test
	public void theWarningsCancelDeletesNothingAndDeletingAnotherCategoryLeavesTheMainPageWhereItIs() {
		onCategories();
		pick(1);
		press("bDeleteCat");
		// Button 2 cancels, so both categories and all three POIs stay.
		dialog(2);
		assertEquals("General 1.png,Private 2.png", cats());
		assertEquals(3, count("1"));
		press("bDeleteCat");
		dialog(1);
		assertEquals("General 1.png", cats());
		assertEquals(1, count("1"));
		assertEquals("General", text("eCatName"));
		// Deleting Private, which is not the current category, leaves the main page on General.
		assertEquals("General", mainPage()._currentcat);
	}

	@Test
	public void newCategoryFromManageCategoriesChecksTheNameInsertsItAndReturns() {
		onCategories();
		pick(1);
		press("bNewCat");
		assertEquals("New Category", activity.getTitle().toString());
		View panel = view("pdialog");
		// The panel's centre matches its parent's centre to within 1 px; for example, a parent 480
		// wide needs a centre at 240.
		assertEquals(((View) panel.getParent()).getWidth() / 2, panel.getLeft() + panel.getWidth() / 2, 1);
		menu("Accept");
		// Each refused Accept only shows a toast and stays on the New Category page.
		assertEquals("Name needed for new catagory", toast());
		type("eNewCatName", "General");
		menu("Accept");
		assertEquals("Catagory already exists.", toast());
		assertEquals("New Category", activity.getTitle().toString());

		type("eNewCatName", "Pets");
		// Tapping ImageView4 picks icon 4, which the preview shows at once.
		tap("ImageView4");
		assertTrue(shows(view("ivIconPreview"), 4));
		menu("Accept");
		// The new category is added after the existing ones with its chosen icon.
		assertEquals("General 1.png,Private 2.png,Pets 4.png", cats());
		assertEquals("Categories", activity.getTitle().toString());
		assertEquals(3, ((Spinner) view("spCat")).getCount());
		// Back on Categories, the spinner is at index 0 again, although Private had been picked
		// before.
		assertEquals("General", text("eCatName"));
	}

	@Test
	public void cancelOrBackOnNewCategoryHandsBackTheTextAndInsertsNothing() {
		onCategories();
		pick(1);
		press("bNewCat");
		type("eNewCatName", "Zoo");
		// Back leaves the New Category page without saving the typed name.
		back();
		assertEquals("Categories", activity.getTitle().toString());
		assertEquals("General", text("eCatName"));
		pick(1);
		press("bNewCat");
		menu("Cancel");
		assertEquals("Categories", activity.getTitle().toString());
		// Cancel also leaves the page at index 0, and CATTABLE is unchanged.
		assertEquals(0, page()._currentindex);
		assertEquals("General 1.png,Private 2.png", cats());
	}
}
