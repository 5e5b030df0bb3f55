/*
 * Opens each page and dialog in turn and asserts that every tagged view and check box lies within
 * the window's decor view, first on Robolectric's default screen and then on a 360 by 640 dp one.
 * bounds turns a view's size into window coordinates by climbing its parents. checkInside walks
 * the tree from the decor view and drops the vertical check inside scroll views, and checkDialog
 * adds a full check of each part of a dialog. The order of steps in visitEveryPageAndDialog
 * matters, since each back leaves the page or dialog opened just before it.
 */
package com.zalbeza.pois;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ScrollView;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Every view of each page and dialog lies inside the window, on the smallest screen and a common phone. */
public class ScreenFitTest extends AppTest {
	/** The view's bounds in the window, after its own and its parents' moves, scrolls and transforms. */
	private static RectF bounds(View v) {
		RectF r = new RectF(0, 0, v.getWidth(), v.getHeight());
		// At each level, the view's matrix is applied in its own coordinates before its left and
		// top move the rectangle into the parent's coordinates, and then the parent's scroll is
		// subtracted. For example, a view at left 20 in a parent scrolled 30 px across ends with
		// left -10, which the checks reject.
		for (View c = v;; c = (View) c.getParent()) {
			c.getMatrix().mapRect(r);
			r.offset(c.getLeft(), c.getTop());
			// The decor view's parent is not a View, so the climb stops there, with the rectangle
			// in window coordinates.
			if (!(c.getParent() instanceof View))
				return r;
			r.offset(-((View) c.getParent()).getScrollX(), -((View) c.getParent()).getScrollY());
		}
	}

	/** Checks the designer views (and the rows' check boxes); a list's rows are checked across only. */
	private void checkInside(View v, String page, boolean inList) {
		// INVISIBLE and GONE views are skipped together with everything inside them.
		if (v.getVisibility() != View.VISIBLE)
			return;
		// A String tag marks a view placed by the designer. Other views are only descended into,
		// not measured.
		if (v.getTag() instanceof String || v instanceof CheckBox) {
			RectF r = bounds(v);
			View w = activity.getWindow().getDecorView();
			String at = page + " " + v.getTag() + " " + r;
			assertTrue(at, r.left >= 0 && r.right <= w.getWidth());
			// Inside a ScrollView only the sides count, because rows may be scrolled below the
			// window.
			assertTrue(at, inList || r.top >= 0 && r.bottom <= w.getHeight());
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			checkInside(((ViewGroup) v).getChildAt(i), page, inList || v instanceof ScrollView);
	}

	private void checkPage(String page) {
		checkInside(activity.getWindow().getDecorView(), page, false);
	}

	/** The open dialog's title, content and buttons lie inside the window. */
	private void checkDialog(b4xdialog dialog, String name) {
		ViewGroup base = (ViewGroup) dialog._base.getObject();
		// Each child of the dialog's base must fit on all four sides, and then the rest of the
		// window is checked as a page.
		for (int i = 0; i < base.getChildCount(); i++) {
			RectF r = bounds(base.getChildAt(i));
			View w = activity.getWindow().getDecorView();
			assertTrue(name + " " + i + " " + r, r.left >= 0 && r.top >= 0 && r.right <= w.getWidth() && r.bottom <= w.getHeight());
		}
		checkPage(name);
	}

	private void visitEveryPageAndDialog() {
		started();
		// Fifteen rows, Place 0 to Place 14, give the list enough items to scroll.
		for (int i = 0; i < 15; i++)
			insert("General", "Place " + i, "51." + i, "-0." + i);
		finish();
		start();
		checkPage("main");
		// SeekBar1 must line up with the list's right and top edges to within 1 px.
		RectF list = bounds(view("mainList")), bar = bounds(view("SeekBar1"));
		assertEquals(list.right, bar.right, 1);
		assertEquals(list.top, bar.top, 1);

		tap("tbSort");
		checkDialog(mainPage()._dialog, "sort");
		back();
		menu("Import");
		checkDialog(mainPage()._dialog, "import");
		back();
		// A row is checked before Copy selected to category, so that the copy dialog has a
		// selection.
		box((View) mainPage()._mainlist._getrawlistitem(0).Panel.getObject()).setChecked(true);
		menu("Copy selected to category");
		checkDialog(mainPage()._dialog, "copy");
		back();
		((View) mainPage()._mainlist._getrawlistitem(0).Panel.getObject()).performClick();
		idle();
		checkPage("view");
		menu("Delete");
		checkDialog(((viewrecord) b4xpages._getpage(null, "MapView"))._dialog, "delete");
		back();
		menu("New");
		checkPage("add");
		tap("ivNewCat");
		checkPage("new category");
		// Two backs go from New Category to the add page, then to the main page.
		back();
		back();
		menu("Manage Categories");
		checkPage("categories");
	}

	@Test
	public void fitsRobolectricsDefaultScreen() {
		visitEveryPageAndDialog();
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void fitsACommonPhone() {
		visitEveryPageAndDialog();
	}
}
