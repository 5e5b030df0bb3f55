// Stand-in for the B4A runtime's layout loader: inflates res/layout/<name>.xml into a panel, binds
// each view tagged with its designer name to the target's field and events, then runs the layout's
// designer script.
package anywheresoftware.b4a.keywords;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.CompoundButtonWrapper;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.SpinnerWrapper;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.collections.Map;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class LayoutBuilder {
	private static double scaleRate = 0.3;
	private static double scale = 1;

	public static void setScaleRate(double rate) {
		scaleRate = rate;
	}

	/** Scales the position and size of every view by the screen's size against a 320x480 dip one. */
	public static void scaleAll(LinkedHashMap<String, ViewWrapperAndAnchor> views) {
		double s = 1 + scaleRate * (scale - 1);
		for (ViewWrapperAndAnchor v : views.values()) {
			View view = v.vw.getObject();
			if (!(view.getLayoutParams() instanceof FrameLayout.LayoutParams))
				continue;
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
			lp.leftMargin = (int) (lp.leftMargin * s);
			lp.topMargin = (int) (lp.topMargin * s);
			if (lp.width > 0)
				lp.width = (int) (lp.width * s);
			if (lp.height > 0)
				lp.height = (int) (lp.height * s);
			view.setLayoutParams(lp);
			if (view instanceof TextView)
				((TextView) view).setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, (float) (((TextView) view).getTextSize() * s));
		}
	}

	public static class ViewWrapperAndAnchor {
		public final ViewWrapper<View> vw;

		ViewWrapperAndAnchor(View view) {
			vw = AbsObjectWrapper.ConvertToWrapper(new ViewWrapper<View>(), view);
		}
	}

	public static void loadLayout(ViewGroup parent, String name, BA ba) throws Exception {
		Context ctx = parent.getContext();
		String lname = name.toLowerCase();
		int id = ctx.getResources().getIdentifier(lname, "layout", ctx.getPackageName());
		if (id == 0)
			throw new RuntimeException("Layout not found: " + name);
		FrameLayout holder = new FrameLayout(ctx);
		LayoutInflater.from(ctx).inflate(id, holder, true);
		ViewGroup root = (ViewGroup) holder.getChildAt(0);
		ArrayList<View> tagged = new ArrayList<>();
		while (root.getChildCount() > 0) {
			View child = root.getChildAt(0);
			root.removeViewAt(0);
			parent.addView(child);
			collect(child, tagged);
		}
		LinkedHashMap<String, ViewWrapperAndAnchor> views = new LinkedHashMap<>();
		for (View v : tagged)
			views.put(((String) v.getTag()).toLowerCase(), new ViewWrapperAndAnchor(v));
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		int width = size(parent, true, dm), height = size(parent, false, dm);
		scale = Math.sqrt((double) width * width + (double) height * height) / dm.density / Math.sqrt(320 * 320 + 480 * 480);
		try {
			Class<?> script = Class.forName("com.zalbeza.pois.designerscripts.LS_" + lname);
			script.getMethod("LS_general", LinkedHashMap.class, int.class, int.class, float.class).invoke(null, views, width,
					height, dm.density);
		} catch (ClassNotFoundException e) {
			// a layout with no designer script
		}
		for (View v : tagged)
			bind(ba, v, (String) v.getTag());
	}

	private static int size(ViewGroup parent, boolean width, DisplayMetrics dm) {
		int s = width ? parent.getWidth() : parent.getHeight();
		ViewGroup.LayoutParams lp = parent.getLayoutParams();
		if (s <= 0 && lp != null)
			s = width ? lp.width : lp.height;
		if (s > 0)
			return s;
		if (width)
			return dm.widthPixels;
		// a panel not laid out yet fills the activity below its action bar
		TypedValue bar = new TypedValue();
		Context ctx = parent.getContext();
		if (ctx instanceof Activity && ((Activity) ctx).getActionBar() != null
				&& ctx.getTheme().resolveAttribute(android.R.attr.actionBarSize, bar, true))
			return dm.heightPixels - TypedValue.complexToDimensionPixelSize(bar.data, dm);
		return dm.heightPixels;
	}

	private static void collect(View v, ArrayList<View> tagged) {
		if (v.getTag() instanceof String)
			tagged.add(v);
		if (v instanceof ViewGroup && !(v instanceof android.widget.AdapterView)) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), tagged);
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void bind(BA ba, View v, String name) throws Exception {
		String lname = name.toLowerCase();
		Field f = null;
		try {
			f = ba.target.getClass().getField("_" + lname);
		} catch (NoSuchFieldException e) {
			// a view with events only
		}
		Class<?> type = f == null ? null : f.getType();
		if (type != null && !AbsObjectWrapper.class.isAssignableFrom(type)) {
			// a custom view class, created over the placeholder
			Object custom = type.getDeclaredConstructor().newInstance();
			type.getMethod("_initialize", BA.class, Object.class, String.class).invoke(custom, ba, ba.target, name);
			// The label given to DesignerCreateView carries only the placeholder's content
			// description as text, and Props stays empty, whereas B4A fills the label with the
			// designer's text, font and colours and Props with the view's designer properties.
			TextView label = new TextView(v.getContext());
			label.setText(v.getContentDescription() == null ? "" : v.getContentDescription());
			Map props = new Map();
			props.Initialize();
			Method create = type.getMethod("_designercreateview", Object.class, LabelWrapper.class, Map.class);
			create.invoke(custom, v, AbsObjectWrapper.ConvertToWrapper(new LabelWrapper(), label), props);
			f.set(ba.target, custom);
			return;
		}
		ViewWrapper events;
		if (type != null && ViewWrapper.class.isAssignableFrom(type) && type != ViewWrapper.class)
			events = (ViewWrapper) type.getDeclaredConstructor().newInstance();
		else if (v instanceof SpinnerWrapper.B4ASpinner)
			events = new SpinnerWrapper();
		else if (v instanceof CheckBox)
			events = new CompoundButtonWrapper.CheckBoxWrapper();
		else if (v instanceof EditText)
			events = new EditTextWrapper();
		else if (v instanceof ImageView)
			events = new ImageViewWrapper();
		else if (v instanceof TextView)
			events = new LabelWrapper();
		else
			events = new ViewWrapper();
		events.setObject(v);
		events.innerInitialize(ba, lname, true);
		if (f != null)
			f.set(ba.target, type.isInstance(events) ? events
					: AbsObjectWrapper.ConvertToWrapper(type.getDeclaredConstructor().newInstance(), v));
	}
}
