// Stand-in for the B4A runtime: receives an activity's result (result code, returned Intent).
package anywheresoftware.b4a;

public interface IOnActivityResult {
	void ResultArrived(int resultCode, android.content.Intent intent);
}
