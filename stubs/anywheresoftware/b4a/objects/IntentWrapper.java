// Stand-in for the B4A runtime's Intent wrapper: builds a real android.content.Intent.
package anywheresoftware.b4a.objects;

import android.content.Intent;
import android.net.Uri;

import anywheresoftware.b4a.AbsObjectWrapper;

public class IntentWrapper extends AbsObjectWrapper<Intent> {

	/** A new intent with that action; a non-empty uri becomes its data. */
	public void Initialize(String action, String uri) {
		Intent intent = new Intent(action);
		if (uri != null && uri.length() > 0)
			intent.setData(Uri.parse(uri));
		setObject(intent);
	}

	/** Puts a String extra (other values as their text). */
	public void PutExtra(String name, Object value) {
		getObject().putExtra(name, value == null ? null : String.valueOf(value));
	}

	/** Sets the MIME type, keeping the data Uri (Intent.setType alone would clear it). */
	public void SetType(String type) {
		getObject().setDataAndType(getObject().getData(), type);
	}

	public void AddCategory(String category) {
		getObject().addCategory(category);
	}

	/** Replaces the wrapped intent by a chooser over it. */
	public void WrapAsIntentChooser(String title) {
		setObject(Intent.createChooser(getObject(), title));
	}
}
