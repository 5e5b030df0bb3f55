// Stand-in for the B4A runtime's List wrapper: a wrapper over a java.util.List.
package anywheresoftware.b4a.objects.collections;

import anywheresoftware.b4a.AbsObjectWrapper;

import java.util.ArrayList;

public class List extends AbsObjectWrapper<java.util.List<Object>> {
	/** Starts a new empty list. */
	public void Initialize() {
		setObject(new ArrayList<>());
	}

	public void Add(Object item) {
		getObject().add(item);
	}

	/** Appends every item of the other list. */
	public void AddAll(List other) {
		getObject().addAll(other.getObject());
	}

	public Object Get(int index) {
		return getObject().get(index);
	}

	public int getSize() {
		return getObject().size();
	}

	public void Clear() {
		getObject().clear();
	}
}
