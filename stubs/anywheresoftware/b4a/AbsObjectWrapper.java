// Stand-in for the B4A runtime's wrapper base: a wrapper holds one real object.
package anywheresoftware.b4a;

public class AbsObjectWrapper<T> implements ObjectWrapper<T> {
	private Object object;

	@SuppressWarnings("unchecked")
	public T getObject() {
		return (T) object;
	}

	public void setObject(T object) {
		this.object = object;
	}

	public boolean IsInitialized() {
		return object != null;
	}

	@SuppressWarnings("unchecked")
	public static <W> W ConvertToWrapper(W wrapper, Object object) {
		((AbsObjectWrapper<Object>) wrapper).setObject(object);
		return wrapper;
	}

	@Override
	public String toString() {
		return object == null ? "(" + getClass().getSimpleName() + ") Not initialized" : String.valueOf(object);
	}
}
