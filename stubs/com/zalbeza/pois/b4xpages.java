// Stand-in for the B4XPages library's static module: reaches the pages through the manager.
package com.zalbeza.pois;

import anywheresoftware.b4a.BA;

public class b4xpages {

	public static void _addpage(BA ba, String id, Object page) {
		b4xpagesmanager.current.addPage(id, page);
	}

	public static void _showpage(BA ba, String id) {
		b4xpagesmanager.current.showPage(id);
	}

	public static void _closepage(BA ba, Object page) {
		b4xpagesmanager.current.closePage(page);
	}

	public static Object _getpage(BA ba, String id) {
		b4xpagesmanager.PageInfo p = b4xpagesmanager.current.pages.get(id.toLowerCase());
		return p == null ? null : p.page;
	}

	public static b4xmainpage _mainpage(BA ba) {
		return (b4xmainpage) _getpage(ba, "MainPage");
	}

	public static void _settitle(BA ba, Object page, String title) {
		b4xpagesmanager.current.setTitle(page, title);
	}

	public static b4xpagesmanager._b4amenuitem _addmenuitem(BA ba, Object page, String title) {
		return b4xpagesmanager.current.addMenuItem(page, title);
	}
}
