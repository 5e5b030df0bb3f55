// Stand-in for the B4XComboBox library class: a Spinner in a designer placeholder; the user's pick
// raises SelectedIndexChanged(index) on the callback.
package com.zalbeza.pois;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.SpinnerWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;

public class b4xcombobox extends B4AClass.ImplB4AClass {
	public B4XViewWrapper _mbase = new B4XViewWrapper();
	public SpinnerWrapper _cmbbox = new SpinnerWrapper();
	private Object callback;
	private String eventName;

	public String _initialize(BA parentBa, Object callback, String eventName) {
		ba = new BA(parentBa, this, null, "com.zalbeza.pois.b4xcombobox");
		ba.loadHtSubs(getClass());
		this.callback = callback;
		this.eventName = eventName;
		return "";
	}

	public String _designercreateview(Object base, LabelWrapper lbl, Map props) {
		FrameLayout b = (FrameLayout) base;
		_mbase = AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), b);
		SpinnerWrapper.B4ASpinner s = new SpinnerWrapper.B4ASpinner(b.getContext());
		b.addView(s, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		_cmbbox = AbsObjectWrapper.ConvertToWrapper(new SpinnerWrapper(), s);
		_cmbbox.innerInitialize(ba, "cmbbox", true);
		return "";
	}

	/** The spinner's ItemClick (the user's pick only). */
	public String _cmbbox_itemclick(int position, Object value) {
		BA.of(callback).raiseEvent(_mbase.getObject(), eventName + "_SelectedIndexChanged", position);
		return "";
	}

	public int _getsize() {
		return _cmbbox.getObject().getAdapter().getCount();
	}

	public int _indexof(String item) {
		return _cmbbox.IndexOf(item);
	}

	public String _getitem(int index) {
		return _cmbbox.GetItem(index);
	}

	public String _setitems(List items) {
		_cmbbox.Clear();
		_cmbbox.AddAll(items);
		return "";
	}

	/** Selects from code: no event. An index below 0 is ignored. */
	public String _setselectedindex(int index) {
		if (index < 0)
			return "";
		_cmbbox.setSelectedIndex(index);
		return "";
	}
}
