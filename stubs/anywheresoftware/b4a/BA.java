// Stand-in for the B4A runtime's BA: one per class instance; it raises events on its target and
// runs resumable subs through the main looper.
package anywheresoftware.b4a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class BA {
	public static Context applicationContext;
	public static Activity activity;
	public static final ThreadLocal<Object> senderHolder = new ThreadLocal<>();

	public final Object target;
	public HashMap<String, Method> htSubs;
	private Exception lastException;

	private static Handler handler;
	private static final ArrayList<Waiter> waiters = new ArrayList<>();
	private static IOnActivityResult pendingResult;

	public BA(BA parent, Object target, HashMap<String, Method> htSubs, String className) {
		this.target = target;
		this.htSubs = htSubs;
	}

	public static Handler handler() {
		if (handler == null)
			handler = new Handler(Looper.getMainLooper());
		return handler;
	}

	public static Context context() {
		return activity != null ? activity : applicationContext;
	}

	/** The BA of a class instance, or null for any other object. */
	public static BA of(Object target) {
		return target instanceof B4AClass ? ((B4AClass) target).getBA() : null;
	}

	public void loadHtSubs(Class<?> c) {
		htSubs = new HashMap<>();
		for (Method m : c.getMethods()) {
			if (m.getName().startsWith("_"))
				htSubs.put(m.getName().substring(1).toLowerCase(), m);
		}
	}

	public static boolean isShellModeRuntimeCheck(BA ba) {
		// Always false in this stub. The B4A runtime returns true when the app runs in its debug
		// shell mode.
		return false;
	}

	public static boolean fastSubCompare(String sub, String upperName) {
		return sub.equalsIgnoreCase(upperName);
	}

	public boolean subExists(String sub) {
		return htSubs != null && htSubs.containsKey(sub.toLowerCase());
	}

	public Object raiseEvent(Object sender, String event, Object... params) {
		return raiseEvent2(sender, false, event, true, params);
	}

	/** Resumes a resumable sub that waits for the event here, else calls the sub (callSub first). */
	public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrors, Object... params) {
		String name = event.toLowerCase();
		Waiter w = takeWaiter(this, name, sender);
		if (w != null) {
			w.resume(params);
			return null;
		}
		try {
			if (target instanceof SubDelegator) {
				Object r = ((SubDelegator) target).callSub(name, sender, params);
				if (r != SubDelegator.SubNotFound)
					return r;
			}
			Method m = htSubs == null ? null : htSubs.get(name);
			if (m == null)
				return null;
			senderHolder.set(sender);
			return m.invoke(target, params);
		} catch (InvocationTargetException e) {
			throw rethrow(e.getCause());
		} catch (Exception e) {
			throw rethrow(e);
		}
	}

	/** Raises the event later, from the main looper's queue. */
	public void raiseEventFromUI(final Object sender, final String event, final Object... params) {
		handler().post(() -> raiseEvent(sender, event, params));
	}

	static RuntimeException rethrow(Throwable t) {
		if (t instanceof RuntimeException)
			return (RuntimeException) t;
		if (t instanceof Error)
			throw (Error) t;
		return new RuntimeException(t);
	}

	public void setLastException(Exception e) {
		lastException = e;
	}

	public Exception getLastException() {
		return lastException;
	}

	// ---- resumable subs ----

	private static final class Waiter {
		final BA ba;
		final String event;
		final ResumableSub rsub;
		final Object filter;

		Waiter(BA ba, String event, ResumableSub rsub, Object filter) {
			this.ba = ba;
			this.event = event;
			this.rsub = rsub;
			this.filter = filter;
		}

		void resume(Object[] result) {
			try {
				rsub.resume(ba, result);
			} catch (Exception e) {
				throw rethrow(e);
			}
		}
	}

	public static void addWaiter(String event, BA ba, ResumableSub rsub, Object filter) {
		if (filter instanceof ObjectWrapper)
			filter = ((ObjectWrapper<?>) filter).getObject();
		waiters.add(new Waiter(ba, event.toLowerCase(), rsub, filter));
	}

	private static Waiter takeWaiter(BA ba, String event, Object sender) {
		for (Iterator<Waiter> it = waiters.iterator(); it.hasNext();) {
			Waiter w = it.next();
			if ((ba == null || w.ba == ba) && w.event.equals(event) && (w.filter == null || w.filter == sender)) {
				it.remove();
				return w;
			}
		}
		return null;
	}

	/** Delivers "complete" (value) from the main looper's queue to whoever waits on rsub. */
	public static void completeLater(final ResumableSub rsub, final Object value) {
		handler().post(() -> {
			Waiter w = takeWaiter(null, "complete", rsub);
			if (w != null)
				w.resume(new Object[] { value });
		});
	}

	public static void resumeLater(final BA ba, final ResumableSub rsub, long delay) {
		handler().postDelayed(() -> {
			try {
				rsub.resume(ba, new Object[0]);
			} catch (Exception e) {
				throw rethrow(e);
			}
		}, delay);
	}

	/** Forgets every waiting sub: a new start of the app begins with none. */
	public static void reset() {
		waiters.clear();
		pendingResult = null;
	}

	// ---- activity results ----

	public void startActivityForResult(IOnActivityResult callback, Intent intent) {
		pendingResult = callback;
		activity.startActivityForResult(intent, 1);
	}

	public static void onActivityResult(int resultCode, Intent data) {
		IOnActivityResult r = pendingResult;
		pendingResult = null;
		if (r != null)
			r.ResultArrived(resultCode, data);
	}

	// ---- conversions ----

	public static CharSequence ObjectToCharSequence(Object o) {
		return o instanceof CharSequence ? (CharSequence) o : String.valueOf(o);
	}

	public static String ObjectToString(Object o) {
		return String.valueOf(o);
	}

	public static char ObjectToChar(Object o) {
		return o instanceof Character ? (Character) o : String.valueOf(o).charAt(0);
	}

	public static String NumberToString(int n) {
		return String.valueOf(n);
	}

	public static String NumberToString(double d) {
		if (d == Math.floor(d) && !Double.isInfinite(d) && Math.abs(d) < 1e15)
			return String.valueOf((long) d);
		return String.valueOf(d);
	}

	public static double ObjectToNumber(Object o) {
		if (o instanceof Number)
			return ((Number) o).doubleValue();
		if (o instanceof Character)
			return (Character) o;
		return Double.parseDouble(String.valueOf(o));
	}

	public static int switchObjectToInt(Object test, Object... values) {
		for (int i = 0; i < values.length; i++) {
			if (test == null ? values[i] == null : test.equals(values[i]))
				return i;
			if (test instanceof Number && values[i] instanceof Number
					&& ((Number) test).doubleValue() == ((Number) values[i]).doubleValue())
				return i;
		}
		return -1;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Object getEnumFromString(Class cls, String name) {
		return Enum.valueOf(cls, name);
	}

	public static String TypeToString(Object o, boolean custom) {
		StringBuilder sb = new StringBuilder("[");
		for (java.lang.reflect.Field f : o.getClass().getFields()) {
			if (sb.length() > 1)
				sb.append(", ");
			try {
				sb.append(f.getName()).append('=').append(f.get(o));
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		return sb.append(']').toString();
	}

	public interface SubDelegator {
		Object SubNotFound = new Object();

		Object callSub(String sub, Object sender, Object[] args) throws Exception;
	}

	public abstract static class ResumableSub {
		public int state;
		public int catchState;

		public abstract void resume(BA ba, Object[] result) throws Exception;
	}

	public interface IterableList {
		int getSize();

		Object Get(int index);
	}
}
