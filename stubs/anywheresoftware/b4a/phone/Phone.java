// Stand-in for the B4A Phone library: only its ContentChooser (pick a document through ACTION_GET_CONTENT).
package anywheresoftware.b4a.phone;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.IOnActivityResult;
import anywheresoftware.b4a.objects.streams.File;

public class Phone {

	/** Lets the user pick content; raises {@code <eventName>_Result(success, dir, filename)}. */
	public static class ContentChooser {
		private String eventName;

		public void Initialize(String eventName) {
			this.eventName = eventName.toLowerCase();
		}

		/**
		 * Starts ACTION_GET_CONTENT for the MIME type. On RESULT_OK with a Uri the result is (true,
		 * File.ContentDir, the Uri's string), else (false, "", "").
		 */
		public void Show(final BA ba, String mimeType, String title) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType(mimeType);
			intent.putExtra(Intent.EXTRA_TITLE, title);
			final String event = eventName + "_result";
			ba.startActivityForResult(new IOnActivityResult() {
				@Override
				public void ResultArrived(int resultCode, Intent data) {
					Uri uri = data == null ? null : data.getData();
					if (resultCode == Activity.RESULT_OK && uri != null)
						ba.raiseEvent(ContentChooser.this, event, true, File.ContentDir, uri.toString());
					else
						ba.raiseEvent(ContentChooser.this, event, false, "", "");
				}
			}, intent);
		}
	}
}
