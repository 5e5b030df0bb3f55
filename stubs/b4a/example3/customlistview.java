// Stand-in for the CustomListView (xCustomListView) library class: a vertical list of panels in a
// ScrollView, raising ItemClick and VisibleRangeChanged on its callback.
package b4a.example3;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.collections.Map;

import java.util.ArrayList;

public class customlistview {
	private BA ba;
	private Object callback;
	private String eventName;
	private FrameLayout base;
	private ScrollView scroll;
	private LinearLayout container;
	private final ArrayList<_clvitem> items = new ArrayList<>();
	private boolean rangePosted;
	private int lastFirst = -1, lastLast = -1;
	private Runnable scrollListener;

	/**
	 * The library's CLVItem also carries fields such as Size, Offset and Color; this one holds
	 * only Value and Panel.
	 */
	public static class _clvitem {
		public Object Value;
		public B4XViewWrapper Panel;
	}

	public String _initialize(BA ba, Object callback, String eventName) {
		this.ba = ba;
		this.callback = callback;
		this.eventName = eventName;
		return "";
	}

	/**
	 * props is ignored here, so the designer's divider and pressed colours have no effect, and
	 * items are stacked with no divider between them, unlike the library.
	 */
	public String _designercreateview(Object base, LabelWrapper lbl, Map props) {
		this.base = (FrameLayout) base;
		scroll = new ScrollView(this.base.getContext());
		container = new LinearLayout(this.base.getContext());
		container.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		this.base.addView(scroll, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// A scroll change raises only VisibleRangeChanged and runs the scrollListener here; the
		// library's ScrollChanged and ReachEnd events are never raised.
		scroll.setOnScrollChangeListener((v, x, y, oldX, oldY) -> {
			raiseRange(false);
			if (scrollListener != null)
				scrollListener.run();
		});
		return "";
	}

	private BA events() {
		BA b = BA.of(callback);
		return b != null ? b : ba;
	}

	public String _clear() {
		container.removeAllViews();
		items.clear();
		scroll.scrollTo(0, 0);
		postRange();
		return "";
	}

	/** Adds an item: a full-width panel of the given panel's height, holding that panel. */
	public String _add(B4XViewWrapper panel, Object value) {
		View p = (View) panel.getObject();
		ViewGroup.LayoutParams lp = p.getLayoutParams();
		int height = lp != null && lp.height > 0 ? lp.height : p.getHeight();
		if (p.getParent() != null)
			((ViewGroup) p.getParent()).removeView(p);
		FrameLayout.LayoutParams inner = lp instanceof FrameLayout.LayoutParams ? (FrameLayout.LayoutParams) lp
				: new FrameLayout.LayoutParams(lp != null ? lp.width : ViewGroup.LayoutParams.MATCH_PARENT, height);
		FrameLayout item = newItem(height, value);
		item.addView(p, inner);
		return "";
	}

	/** Adds an item showing the text in a label. */
	public String _addtextitem(Object text, Object value) {
		TextView t = new TextView(base.getContext());
		int pad = Common.DipToCurrent(10);
		t.setPadding(pad, pad, pad, pad);
		// The text size and black colour are fixed here, whereas the library takes the text item's
		// colours from its designer properties.
		t.setTextSize(16);
		t.setTextColor(Color.BLACK);
		t.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		t.setText(BA.ObjectToCharSequence(text));
		int width = listWidth();
		t.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int height = Math.max(Common.DipToCurrent(50), t.getMeasuredHeight());
		FrameLayout item = newItem(height, value);
		item.addView(t, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		return "";
	}

	private FrameLayout newItem(int height, Object value) {
		final FrameLayout item = new FrameLayout(base.getContext());
		container.addView(item, new LinearLayout.LayoutParams(listWidth(), height));
		_clvitem ci = new _clvitem();
		ci.Value = value;
		ci.Panel = AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), item);
		items.add(ci);
		// Only a plain click raises an event here, with no pressed highlight; the library also
		// raises ItemLongClick.
		item.setOnClickListener(v -> {
			int index = container.indexOfChild(v);
			if (index >= 0)
				events().raiseEvent(v, eventName + "_ItemClick", index, items.get(index).Value);
		});
		postRange();
		return item;
	}

	public Object _getvalue(int index) {
		return items.get(index).Value;
	}

	public _clvitem _getrawlistitem(int index) {
		return items.get(index);
	}

	public int _getsize() {
		return items.size();
	}

	/** The index of the item whose panel holds the view (at any depth), or -1. */
	public int _getitemfromview(B4XViewWrapper view) {
		View v = (View) view.getObject();
		while (v != null) {
			if (v.getParent() == container)
				return container.indexOfChild(v);
			v = v.getParent() instanceof View ? (View) v.getParent() : null;
		}
		return -1;
	}

	// ---- visible range ----

	private void postRange() {
		if (rangePosted)
			return;
		rangePosted = true;
		BA.handler().post(() -> {
			rangePosted = false;
			raiseRange(true);
		});
	}

	private void raiseRange(boolean always) {
		if (items.isEmpty()) {
			lastFirst = lastLast = -1;
			return;
		}
		int[] r = getVisibleRange();
		if (!always && r[0] == lastFirst && r[1] == lastLast)
			return;
		lastFirst = r[0];
		lastLast = r[1];
		events().raiseEvent(this, eventName + "_VisibleRangeChanged", r[0], r[1]);
	}

	// ---- used by preoptimizedclv ----

	/** {first, last} indexes of the items in the viewport at the current scroll position. */
	public int[] getVisibleRange() {
		int y = scroll.getScrollY(), bottom = y + Math.max(1, getViewportHeight());
		int first = -1, last = -1, top = 0;
		for (int i = 0; i < items.size(); i++) {
			int end = top + itemHeight(i);
			if (first < 0 && end > y)
				first = i;
			if (top >= bottom)
				break;
			last = i;
			top = end;
		}
		if (first < 0)
			first = last = items.size() - 1;
		return new int[] { first, last };
	}

	public int getItemTop(int index) {
		int top = 0;
		for (int i = 0; i < index && i < items.size(); i++)
			top += itemHeight(i);
		return top;
	}

	private int itemHeight(int index) {
		return ((View) items.get(index).Panel.getObject()).getLayoutParams().height;
	}

	public int getViewportHeight() {
		if (scroll.getHeight() > 0)
			return scroll.getHeight();
		ViewGroup.LayoutParams lp = base.getLayoutParams();
		if (lp != null && lp.height > 0)
			return lp.height;
		return base.getHeight() > 0 ? base.getHeight() : base.getResources().getDisplayMetrics().heightPixels;
	}

	public int listWidth() {
		if (base.getWidth() > 0)
			return base.getWidth();
		ViewGroup.LayoutParams lp = base.getLayoutParams();
		return lp != null && lp.width > 0 ? lp.width : base.getResources().getDisplayMetrics().widthPixels;
	}

	public int getMaxScroll() {
		return Math.max(0, getItemTop(items.size()) - getViewportHeight());
	}

	public int getScrollY() {
		return scroll.getScrollY();
	}

	/** Scrolls to y (clamped), laying the list out first if it has not been laid out with its items yet. */
	public void scrollToY(int y) {
		int w = listWidth(), h = getViewportHeight();
		if (container.getHeight() != getItemTop(items.size()) || scroll.getHeight() != h) {
			scroll.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
			scroll.layout(scroll.getLeft(), scroll.getTop(), scroll.getLeft() + w, scroll.getTop() + h);
		}
		scroll.scrollTo(0, Math.max(0, Math.min(y, getMaxScroll())));
	}

	public FrameLayout getBase() {
		return base;
	}

	/** Runs after every scroll change (one listener; null removes it). */
	public void setScrollListener(Runnable r) {
		scrollListener = r;
	}
}
