// Stand-in for the PreoptimizedCLV library class: lazy filling of a customlistview (only items
// near the visible range are built) and an optional fast-scroll bar with a hint label.
package com.zalbeza.pois;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;

import java.util.ArrayList;
import java.util.HashSet;

import b4a.example3.customlistview;

public class preoptimizedclv extends B4AClass.ImplB4AClass {
	/** Items built beyond each side of the visible range. */
	public static final int EXTRA_ITEMS = 3;

	public boolean _showscrollbar;
	private BA parentBa;
	private Object callback;
	private String eventName;
	private customlistview clv;
	private final HashSet<Integer> built = new HashSet<>();
	private FrameLayout bar;
	private SeekBar seek;
	private TextView hint;
	private boolean dragging, syncing;
	private final Runnable hideHint = () -> {
		if (hint != null && !dragging)
			hint.setVisibility(View.GONE);
	};

	public String _initialize(BA ba, Object callback, String eventName, customlistview clv) {
		parentBa = ba;
		this.ba = new BA(ba, this, null, "com.zalbeza.pois.preoptimizedclv");
		this.ba.loadHtSubs(getClass());
		this.callback = callback;
		this.eventName = eventName;
		this.clv = clv;
		_showscrollbar = false;
		built.clear();
		removeBar();
		return "";
	}

	/** Adds an empty item of that height (color -1: no background) with its value. */
	public String _additem(int height, int color, Object value) {
		FrameLayout p = new FrameLayout(BA.context());
		if (color != -1)
			p.setBackgroundColor(color);
		p.setLayoutParams(new FrameLayout.LayoutParams(clv.listWidth(), height));
		clv._add(AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), p), value);
		return "";
	}

	/** Ends the adding; shows the fast-scroll bar when _showscrollbar is true. */
	public String _commit() throws Exception {
		removeBar();
		if (_showscrollbar)
			addBar();
		return "";
	}

	/** The indexes of the items near first..last that were not built yet; they count as built now. */
	public BA.IterableList _visiblerangechanged(int first, int last) {
		final ArrayList<Integer> list = new ArrayList<>();
		int from = Math.max(0, first - EXTRA_ITEMS), to = Math.min(clv._getsize() - 1, last + EXTRA_ITEMS);
		for (int i = from; i <= to; i++) {
			if (built.add(i))
				list.add(i);
		}
		return new BA.IterableList() {
			public int getSize() {
				return list.size();
			}

			public Object Get(int index) {
				return list.get(index);
			}
		};
	}

	// ---- fast-scroll bar ----

	private void removeBar() {
		if (clv != null)
			clv.setScrollListener(null);
		for (View v : new View[] { bar, hint }) {
			if (v != null && v.getParent() != null)
				((ViewGroup) v.getParent()).removeView(v);
		}
		bar = null;
		seek = null;
		hint = null;
		dragging = false;
	}

	private void addBar() throws Exception {
		FrameLayout base = clv.getBase();
		int width = Common.DipToCurrent(30), height = clv.getViewportHeight();
		bar = new FrameLayout(base.getContext());
		base.addView(bar, new FrameLayout.LayoutParams(width, height, Gravity.RIGHT | Gravity.TOP));
		AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), bar).LoadLayout("pclvseekbar", ba);
		seek = (SeekBar) bar.findViewWithTag("SeekBar1");
		// a horizontal SeekBar turned a quarter: its start is at the top
		seek.setLayoutParams(new FrameLayout.LayoutParams(height, width, Gravity.CENTER));
		seek.setRotation(90);
		seek.setMax(Math.max(0, clv._getsize() - 1));
		seek.setProgress(0);
		seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar s, int progress, boolean fromUser) {
				if (!syncing)
					seekTo(progress);
			}

			public void onStartTrackingTouch(SeekBar s) {
				dragging = true;
			}

			public void onStopTrackingTouch(SeekBar s) {
				dragging = false;
				hint.setVisibility(View.GONE);
			}
		});
		hint = new TextView(base.getContext());
		int pad = Common.DipToCurrent(12);
		hint.setPadding(pad, pad, pad, pad);
		hint.setTextSize(20);
		hint.setTextColor(Color.WHITE);
		hint.setGravity(Gravity.CENTER);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xC0303030);
		bg.setCornerRadius(Common.DipToCurrent(8));
		hint.setBackground(bg);
		hint.setVisibility(View.GONE);
		base.addView(hint, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		clv.setScrollListener(this::syncSeek);
	}

	/** Scrolls the list to the item at the bar's position and shows that item's hint. */
	private void seekTo(int index) {
		if (index < 0 || index >= clv._getsize())
			return;
		syncing = true;
		try {
			clv.scrollToY(clv.getItemTop(index));
		} finally {
			syncing = false;
		}
		BA cb = BA.of(callback);
		Object text = (cb != null ? cb : parentBa).raiseEvent(seek, eventName + "_HintRequested", index);
		hint.setText(text == null ? "" : BA.ObjectToCharSequence(text));
		hint.setVisibility(View.VISIBLE);
		BA.handler().removeCallbacks(hideHint);
		if (!dragging)
			BA.handler().postDelayed(hideHint, 1000);
	}

	/** Moves the bar's thumb with the list when the list scrolls by itself. */
	private void syncSeek() {
		if (syncing || dragging || seek == null)
			return;
		int max = clv.getMaxScroll();
		int p = max > 0 && clv.getScrollY() >= max ? seek.getMax() : clv.getVisibleRange()[0];
		syncing = true;
		try {
			seek.setProgress(p);
		} finally {
			syncing = false;
		}
	}
}
