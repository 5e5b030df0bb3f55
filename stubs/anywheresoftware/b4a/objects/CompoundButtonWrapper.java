// Stand-in for the B4A runtime's compound buttons: a CheckBox raises CheckedChange(checked), also
// for changes made from code.
package anywheresoftware.b4a.objects;

import android.widget.CheckBox;

import anywheresoftware.b4a.BA;

/**
 * Only CheckBox here; B4A's also wraps RadioButton and ToggleButton.
 */
public class CompoundButtonWrapper {

	public static class CheckBoxWrapper extends ViewWrapper<CheckBox> {
		@Override
		public void innerInitialize(final BA ba, final String eventName, boolean keepOldObject) {
			super.innerInitialize(ba, eventName, keepOldObject);
			if (ba.subExists(eventName + "_checkedchange"))
				getObject().setOnCheckedChangeListener((v, checked) -> ba.raiseEvent(v, eventName + "_checkedchange", checked));
		}

		public void setChecked(boolean checked) {
			getObject().setChecked(checked);
		}
	}
}
