// Stand-in for the B4XRadioButton library class: a RadioButton in a designer placeholder; checking
// it unchecks the other b4xradiobuttons of the same parent panel and raises Checked.
package com.zalbeza.pois;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.collections.Map;

public class b4xradiobutton {
	public B4XViewWrapper _mbase = new B4XViewWrapper();
	private BA ba;
	private Object callback;
	private String eventName;
	private Radio radio;

	/** The native view: the siblings are found by this type. */
	static class Radio extends RadioButton {
		Radio(Context context) {
			super(context);
		}
	}

	public String _initialize(BA ba, Object callback, String eventName) {
		this.ba = ba;
		this.callback = callback;
		this.eventName = eventName;
		return "";
	}

	public String _designercreateview(Object base, LabelWrapper lbl, Map props) {
		FrameLayout b = (FrameLayout) base;
		_mbase = AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), b);
		radio = new Radio(b.getContext());
		// Only the designer label's text is copied. The text size and colour are fixed here
		// instead of keeping the label's own font and colour.
		radio.setText(lbl.getObject().getText());
		radio.setTextSize(16);
		radio.setTextColor(0xFF212121);
		b.addView(radio, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		radio.setOnCheckedChangeListener((v, checked) -> {
			if (checked)
				checked();
		});
		return "";
	}

	public String _setchecked(boolean checked) {
		radio.setChecked(checked);
		return "";
	}

	private void checked() {
		View base = (View) _mbase.getObject();
		if (base.getParent() instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) base.getParent();
			for (int i = 0; i < group.getChildCount(); i++) {
				View sibling = group.getChildAt(i);
				if (sibling != base && sibling instanceof ViewGroup && ((ViewGroup) sibling).getChildCount() > 0
						&& ((ViewGroup) sibling).getChildAt(0) instanceof Radio)
					((Radio) ((ViewGroup) sibling).getChildAt(0)).setChecked(false);
			}
		}
		BA cb = BA.of(callback);
		(cb != null ? cb : ba).raiseEvent(base, eventName + "_Checked");
	}
}
