// Stand-in for the B4A runtime's DialogResponse constants (android.content.DialogInterface values).
package anywheresoftware.b4a.keywords.constants;

import android.content.DialogInterface;

public class DialogResponse {
	public static final int POSITIVE = DialogInterface.BUTTON_POSITIVE;
}
