// Stand-in for the B4A runtime: the common face of wrappers.
package anywheresoftware.b4a;

public interface ObjectWrapper<T> {
	T getObject();
}
