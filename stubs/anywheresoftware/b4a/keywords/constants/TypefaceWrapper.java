// Stand-in for the B4A runtime's TypefaceWrapper: holds a Typeface; gives the Material Icons font.
package anywheresoftware.b4a.keywords.constants;

import android.content.Context;
import android.graphics.Typeface;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class TypefaceWrapper extends AbsObjectWrapper<Typeface> {
	private static Typeface materialIcons;

	/** The asset font "materialicons.ttf", loaded once; Typeface.DEFAULT when the asset is absent. */
	public static Typeface getMATERIALICONS() {
		if (materialIcons == null) {
			Context context = BA.context();
			if (context == null)
				return Typeface.DEFAULT;
			try {
				materialIcons = Typeface.createFromAsset(context.getAssets(), "materialicons.ttf");
			} catch (RuntimeException e) {
				materialIcons = Typeface.DEFAULT;
			}
		}
		return materialIcons;
	}
}
