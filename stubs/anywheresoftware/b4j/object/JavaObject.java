// Stand-in for the B4X JavaObject library: calls methods of any object (or static methods of a class)
// by reflection, and makes interface proxies whose calls raise events.
package anywheresoftware.b4j.object;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class JavaObject extends AbsObjectWrapper<Object> {
	/** True after InitializeStatic: the object is a Class whose static methods RunMethod calls. */
	private boolean isStatic;

	@Override
	public void setObject(Object object) {
		super.setObject(object);
		isStatic = false;
	}

	/** Wraps the class itself, so that RunMethod calls its static methods. */
	public JavaObject InitializeStatic(String className) throws ClassNotFoundException {
		setObject(Class.forName(className));
		isStatic = true;
		return this;
	}

	/** Wraps the running activity (a Context). */
	public JavaObject InitializeContext(BA ba) {
		setObject(BA.activity != null ? BA.activity : BA.context());
		return this;
	}

	/** Calls the public method of that name whose parameters accept the arguments; returns its result (primitives boxed). */
	public Object RunMethod(String method, Object[] args) throws Exception {
		if (args == null)
			args = new Object[0];
		Object o = getObject();
		if (o == null)
			throw new RuntimeException("JavaObject not initialized (" + method + ")");
		Class<?> cls = isStatic ? (Class<?>) o : o.getClass();
		Method m = find(cls, method, args, isStatic);
		if (m == null)
			throw new RuntimeException("Method not found: " + cls.getName() + "." + method + " with " + args.length + " argument(s)");
		try {
			m.setAccessible(true);
		} catch (RuntimeException e) {
			// not accessible through reflection: invoke as is
		}
		try {
			return m.invoke(Modifier.isStatic(m.getModifiers()) ? null : o, args);
		} catch (InvocationTargetException e) {
			Throwable t = e.getCause();
			if (t instanceof Exception)
				throw (Exception) t;
			if (t instanceof Error)
				throw (Error) t;
			throw e;
		}
	}

	/** RunMethod, its result wrapped in a new JavaObject. */
	public JavaObject RunMethodJO(String method, Object[] args) throws Exception {
		JavaObject jo = new JavaObject();
		jo.setObject(RunMethod(method, args));
		return jo;
	}

	/**
	 * A proxy of the interface: each call raises {@code <eventPrefix>_event(methodName, Object[] args)}
	 * on ba and returns defaultReturn.
	 */
	public Object CreateEvent(final BA ba, String interfaceName, String eventPrefix, final Object defaultReturn)
			throws ClassNotFoundException {
		final Class<?> iface = Class.forName(interfaceName);
		final String event = eventPrefix.toLowerCase() + "_event";
		InvocationHandler h = new InvocationHandler() {
			@Override
			public Object invoke(Object proxy, Method method, Object[] args) {
				if (method.getDeclaringClass() == Object.class) {
					switch (method.getName()) {
					case "equals":
						return proxy == args[0];
					case "hashCode":
						return System.identityHashCode(proxy);
					default:
						return "JavaObject event proxy (" + event + ")";
					}
				}
				ba.raiseEvent(proxy, event, new Object[] { method.getName(), args == null ? new Object[0] : args });
				return defaultReturn != null ? defaultReturn : zero(method.getReturnType());
			}
		};
		return Proxy.newProxyInstance(iface.getClassLoader(), new Class<?>[] { iface }, h);
	}

	private static Method find(Class<?> cls, String name, Object[] args, boolean staticOnly) {
		for (Method m : cls.getMethods()) {
			if (!m.getName().equals(name) || m.getParameterCount() != args.length)
				continue;
			if (staticOnly && !Modifier.isStatic(m.getModifiers()))
				continue;
			Class<?>[] types = m.getParameterTypes();
			boolean ok = true;
			for (int i = 0; i < types.length && ok; i++)
				ok = accepts(types[i], args[i]);
			if (ok)
				return m;
		}
		return null;
	}

	private static boolean accepts(Class<?> type, Object arg) {
		if (arg == null)
			return !type.isPrimitive();
		return box(type).isInstance(arg);
	}

	private static Class<?> box(Class<?> type) {
		if (!type.isPrimitive())
			return type;
		if (type == int.class)
			return Integer.class;
		if (type == long.class)
			return Long.class;
		if (type == double.class)
			return Double.class;
		if (type == float.class)
			return Float.class;
		if (type == boolean.class)
			return Boolean.class;
		if (type == short.class)
			return Short.class;
		if (type == byte.class)
			return Byte.class;
		if (type == char.class)
			return Character.class;
		return Void.class;
	}

	/** The value a proxy returns for a primitive result when no default was given. */
	private static Object zero(Class<?> type) {
		if (!type.isPrimitive() || type == void.class)
			return null;
		if (type == boolean.class)
			return false;
		if (type == char.class)
			return (char) 0;
		if (type == int.class)
			return 0;
		if (type == long.class)
			return 0L;
		if (type == double.class)
			return 0d;
		if (type == float.class)
			return 0f;
		if (type == short.class)
			return (short) 0;
		return (byte) 0;
	}
}
