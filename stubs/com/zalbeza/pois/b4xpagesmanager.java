// Stand-in for the B4XPages library's manager: keeps the pages of the one activity, shows one at
// a time with its title and action-bar menu, and handles Back through B4XPage_CloseRequest.
package com.zalbeza.pois;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class b4xpagesmanager {
	static b4xpagesmanager current;

	final Activity activity;
	final BA ba;
	private final FrameLayout container;
	final LinkedHashMap<String, PageInfo> pages = new LinkedHashMap<>();
	private final ArrayList<PageInfo> stack = new ArrayList<>();

	public static class _b4amenuitem {
		public String Title;
		public boolean AddToBar;
		public B4XViewWrapper.B4XBitmapWrapper Bitmap;
		public Object Tag;
	}

	static class PageInfo {
		final Object page;
		String title = "";
		final ArrayList<_b4amenuitem> menu = new ArrayList<>();
		B4XViewWrapper root;

		PageInfo(Object page) {
			this.page = page;
		}

		BA ba() {
			return BA.of(page);
		}
	}

	/** Creates the manager in the activity's content view and shows the main page. */
	public b4xpagesmanager(Activity activity, BA ba) throws Exception {
		this.activity = activity;
		this.ba = ba;
		container = new FrameLayout(activity);
		activity.setContentView(container);
		current = this;
		b4xmainpage main = new b4xmainpage();
		main._initialize(ba);
		addPage("MainPage", main);
		showPage("MainPage");
	}

	PageInfo info(Object page) {
		for (PageInfo p : pages.values()) {
			if (p.page == page)
				return p;
		}
		throw new RuntimeException("Not a page: " + page);
	}

	void addPage(String id, Object page) {
		pages.put(id.toLowerCase(), new PageInfo(page));
	}

	private PageInfo top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1);
	}

	void showPage(String id) {
		PageInfo p = pages.get(id.toLowerCase());
		if (p == null)
			throw new RuntimeException("No page: " + id);
		PageInfo old = top();
		if (old == p)
			return;
		// The page being hidden gets no B4XPage_Disappear event here, unlike the library, which
		// raises it before the next page appears.
		if (old != null)
			old.root.setVisible(false);
		stack.remove(p);
		stack.add(p);
		if (p.root == null) {
			FrameLayout panel = new FrameLayout(activity);
			container.addView(panel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
			p.root = AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), panel);
			p.ba().raiseEvent(null, "B4XPage_Created", p.root);
		}
		appear(p);
	}

	private void appear(PageInfo p) {
		// The page switch happens instantly here, with no transition animation, and the activity's
		// pause and resume raise no B4XPage_Background or B4XPage_Foreground.
		p.root.setVisible(true);
		activity.setTitle(p.title);
		activity.invalidateOptionsMenu();
		p.ba().raiseEvent(null, "B4XPage_Appear");
	}

	void closePage(Object page) {
		PageInfo p = info(page);
		boolean wasTop = top() == p;
		stack.remove(p);
		if (p.root != null)
			p.root.setVisible(false);
		if (stack.isEmpty())
			activity.finish();
		else if (wasTop)
			appear(top());
	}

	void setTitle(Object page, String title) {
		PageInfo p = info(page);
		p.title = title;
		if (top() == p)
			activity.setTitle(title);
	}

	_b4amenuitem addMenuItem(Object page, String title) {
		_b4amenuitem m = new _b4amenuitem();
		m.Title = title;
		info(page).menu.add(m);
		activity.invalidateOptionsMenu();
		return m;
	}

	// ---- called by the activity ----

	public void createMenu(Menu menu) {
		PageInfo p = top();
		if (p == null)
			return;
		for (int i = 0; i < p.menu.size(); i++) {
			_b4amenuitem m = p.menu.get(i);
			MenuItem item = menu.add(Menu.NONE, i, i, m.Title);
			if (m.Bitmap != null && m.Bitmap.IsInitialized())
				item.setIcon(new BitmapDrawable(activity.getResources(), m.Bitmap.getObject()));
			item.setShowAsAction(m.AddToBar ? MenuItem.SHOW_AS_ACTION_IF_ROOM : MenuItem.SHOW_AS_ACTION_NEVER);
		}
	}

	public boolean menuClick(MenuItem item) {
		PageInfo p = top();
		if (p == null || item.getItemId() >= p.menu.size())
			return false;
		p.ba().raiseEvent(null, "B4XPage_MenuClick", p.menu.get(item.getItemId()).Tag);
		return true;
	}

	/** Back: the top page closes (the app ends on the main page) when its CloseRequest allows it. */
	public void back() {
		final PageInfo p = top();
		if (p == null)
			return;
		if (!p.ba().subExists("b4xpage_closerequest")) {
			closePage(p.page);
			return;
		}
		Object request = p.ba().raiseEvent(null, "B4XPage_CloseRequest");
		Common.WaitFor("complete", ba, new BA.ResumableSub() {
			@Override
			public void resume(BA ba, Object[] result) {
				if (Boolean.TRUE.equals(result[0]))
					closePage(p.page);
			}
		}, request);
	}
}
