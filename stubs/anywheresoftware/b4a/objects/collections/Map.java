// Stand-in for the B4A runtime's Map wrapper: a wrapper over an insertion-ordered map.
package anywheresoftware.b4a.objects.collections;

import anywheresoftware.b4a.AbsObjectWrapper;

public class Map extends AbsObjectWrapper<Map.MyMap> {
	/** The raw map a Map wraps (also the node type of parsed XML). Keys are case-sensitive. */
	public static class MyMap extends java.util.LinkedHashMap<Object, Object> {
		private static final long serialVersionUID = 1L;
	}

	/** Starts a new empty map; a map obtained earlier through getObject is left as it was. */
	public void Initialize() {
		setObject(new MyMap());
	}

	public void Put(Object key, Object value) {
		getObject().put(key, value);
	}

	/** The value of the key, or null when the key is missing. */
	public Object Get(Object key) {
		return getObject().get(key);
	}

	public Object GetDefault(Object key, Object defaultValue) {
		MyMap m = getObject();
		return m.containsKey(key) ? m.get(key) : defaultValue;
	}

	public boolean ContainsKey(Object key) {
		return getObject().containsKey(key);
	}

	public void Clear() {
		getObject().clear();
	}

	public int getSize() {
		return getObject().size();
	}
}
