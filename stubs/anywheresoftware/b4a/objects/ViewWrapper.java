// Stand-in for the B4A runtime's view wrapper base: holds a real view, places it by its frame
// margins and raises its Click event.
package anywheresoftware.b4a.objects;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class ViewWrapper<T extends View> extends AbsObjectWrapper<T> {

	/** Wires the events whose subs exist on the BA's target, with eventName as their prefix. */
	public void innerInitialize(final BA ba, final String eventName, boolean keepOldObject) {
		if (ba.subExists(eventName + "_click"))
			getObject().setOnClickListener(v -> ba.raiseEvent(v, eventName + "_click"));
	}

	static FrameLayout.LayoutParams frame(View v) {
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		if (lp instanceof FrameLayout.LayoutParams)
			return (FrameLayout.LayoutParams) lp;
		FrameLayout.LayoutParams f = lp == null ? new FrameLayout.LayoutParams(v.getWidth(), v.getHeight())
				: new FrameLayout.LayoutParams(lp);
		v.setLayoutParams(f);
		return f;
	}

	public void setLeft(int left) {
		frame(getObject()).leftMargin = left;
		getObject().requestLayout();
	}

	public int getWidth() {
		int w = getObject().getLayoutParams() == null ? -1 : getObject().getLayoutParams().width;
		return w >= 0 ? w : getObject().getWidth();
	}

	public void setTag(Object tag) {
		getObject().setTag(tag);
	}
}
