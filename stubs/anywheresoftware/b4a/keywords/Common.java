// Stand-in for the B4A runtime's keywords (Common): every member is static, since the classes
// also reach them through a field that is never assigned.
package anywheresoftware.b4a.keywords;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class Common {
	public static final boolean True = true;
	public static final boolean False = false;
	public static final Object Null = null;
	public static final String CRLF = "\n";
	public static final anywheresoftware.b4a.keywords.constants.Colors Colors = null;
	public static final File File = null;
	public static final TypefaceWrapper Typeface = null;
	public static final Bit Bit = new Bit();

	public static char Chr(int code) {
		return (char) code;
	}

	public static int DipToCurrent(int dip) {
		return (int) (dip * BA.context().getResources().getDisplayMetrics().density + 0.5f);
	}

	public static boolean Not(boolean b) {
		return !b;
	}

	public static boolean IsNumber(String s) {
		try {
			Double.parseDouble(s.trim());
			return !s.trim().isEmpty();
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public static void LogImpl(String id, String msg, int color) {
		// The id and the color are ignored in this stub, so every message goes to logcat under the
		// B4A tag. The B4A runtime also passes the color on to the IDE's log.
		Log.i("B4A", msg);
	}

	public static String SmartStringFormatter(String format, Object value) {
		if (value instanceof Number && format.isEmpty())
			return BA.NumberToString(((Number) value).doubleValue());
		return String.valueOf(value);
	}

	public static void ToastMessageShow(CharSequence message, boolean longDuration) {
		Toast.makeText(BA.context(), message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	public static Map createMap(Object[] keyValues) {
		Map m = new Map();
		m.Initialize();
		for (int i = 0; i < keyValues.length; i += 2)
			m.Put(keyValues[i], keyValues[i + 1]);
		return m;
	}

	public static List ArrayToList(Object[] items) {
		return AbsObjectWrapper.ConvertToWrapper(new List(), new ArrayList<Object>(Arrays.asList(items)));
	}

	public static ExceptionWrapper LastException(BA ba) {
		return AbsObjectWrapper.ConvertToWrapper(new ExceptionWrapper(), ba.getLastException());
	}

	public static Object Sender(BA ba) {
		return BA.senderHolder.get();
	}

	public static void StartActivity(BA ba, Object intent) {
		BA.activity.startActivity((Intent) intent);
	}

	// ---- bitmaps ----

	public static CanvasWrapper.BitmapWrapper LoadBitmap(String dir, String file) throws java.io.IOException {
		return LoadBitmapResize(dir, file, 0, 0, true);
	}

	public static CanvasWrapper.BitmapWrapper LoadBitmapResize(String dir, String file, int width, int height, boolean keepRatio)
			throws java.io.IOException {
		Bitmap b;
		try (InputStream in = anywheresoftware.b4a.objects.streams.File.OpenInput(dir, file).getObject()) {
			b = BitmapFactory.decodeStream(in);
		}
		if (b == null)
			throw new java.io.IOException("Not a bitmap: " + file);
		if (width > 0 && height > 0) {
			if (keepRatio) {
				float r = Math.min((float) width / b.getWidth(), (float) height / b.getHeight());
				width = Math.max(1, Math.round(b.getWidth() * r));
				height = Math.max(1, Math.round(b.getHeight() * r));
			}
			b = Bitmap.createScaledBitmap(b, width, height, true);
		}
		return AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), b);
	}

	// ---- subs and events ----

	private static BA targetBA(BA ba, Object target) {
		BA t = BA.of(target);
		if (t == null)
			throw new RuntimeException("Not a class instance: " + target);
		return t;
	}

	public static boolean SubExists(BA ba, Object target, String sub) {
		BA t = BA.of(target);
		return t != null && t.subExists(sub);
	}

	public static Object CallSubNew(BA ba, Object target, String sub) {
		return targetBA(ba, target).raiseEvent(null, sub);
	}

	public static Object CallSubNew2(BA ba, Object target, String sub, Object arg) {
		return targetBA(ba, target).raiseEvent(null, sub, arg);
	}

	public static void WaitFor(String event, BA ba, BA.ResumableSub rsub, Object senderFilter) {
		BA.addWaiter(event, ba, rsub, senderFilter);
	}

	public static void Sleep(BA ba, BA.ResumableSub rsub, int milliseconds) {
		BA.resumeLater(ba, rsub, Math.max(0, milliseconds));
	}

	public static void ReturnFromResumableSub(BA.ResumableSub rsub, Object value) {
		BA.completeLater(rsub, value);
	}

	/** Shows an AlertDialog; a button raises msgbox_result (a DialogResponse value) on ba. */
	public static void Msgbox2Async(CharSequence message, CharSequence title, String positive, String cancel, String negative,
			CanvasWrapper.BitmapWrapper icon, final BA ba, boolean cancelable) {
		// Unlike B4A, whose Msgbox2Async shows the icon and returns the dialog for use as a Wait
		// For sender filter, this stub ignores the icon, returns nothing and raises msgbox_result
		// with a null sender.
		AlertDialog.Builder b = new AlertDialog.Builder(BA.activity).setMessage(message).setTitle(title).setCancelable(cancelable);
		DialogInterface.OnClickListener l = (d, which) -> ba.raiseEventFromUI(null, "msgbox_result", which);
		if (!positive.isEmpty())
			b.setPositiveButton(positive, l);
		if (!cancel.isEmpty())
			b.setNeutralButton(cancel, l);
		if (!negative.isEmpty())
			b.setNegativeButton(negative, l);
		b.setOnCancelListener(d -> ba.raiseEventFromUI(null, "msgbox_result", DialogInterface.BUTTON_NEUTRAL));
		b.show();
	}

	public static class ResumableSubWrapper extends AbsObjectWrapper<BA.ResumableSub> {
	}

	public static class ExceptionWrapper extends AbsObjectWrapper<Exception> {
		public String getMessage() {
			return getObject() == null ? "" : String.valueOf(getObject().getMessage());
		}
	}
}
