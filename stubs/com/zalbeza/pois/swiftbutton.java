// Stand-in for the SwiftButton library class: a Button in a designer placeholder raising Click.
package com.zalbeza.pois;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.collections.Map;

public class swiftbutton {
	private BA ba;
	private Object callback;
	private String eventName;
	private Button button;

	public String _initialize(BA ba, Object callback, String eventName) {
		this.ba = ba;
		this.callback = callback;
		this.eventName = eventName;
		return "";
	}

	public String _designercreateview(Object base, LabelWrapper lbl, Map props) {
		FrameLayout b = (FrameLayout) base;
		button = new Button(b.getContext());
		button.setText(lbl.getObject().getText());
		button.setAllCaps(false);
		b.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		button.setOnClickListener(v -> {
			if (!button.isEnabled())
				return;
			BA cb = BA.of(callback);
			(cb != null ? cb : ba).raiseEvent(b, eventName + "_Click");
		});
		return "";
	}

	public String _setenabled(boolean enabled) {
		button.setEnabled(enabled);
		return "";
	}
}
