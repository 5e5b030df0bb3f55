// Stand-in for the B4A runtime: the base of the app's class modules.
package anywheresoftware.b4a;

public interface B4AClass {
	BA getBA();

	abstract class ImplB4AClass implements B4AClass {
		public BA ba;

		/** Returns the BA object of this class instance. */
		public BA getBA() {
			return ba;
		}
	}
}
