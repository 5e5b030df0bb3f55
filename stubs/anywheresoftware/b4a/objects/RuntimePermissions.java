// Stand-in for the B4A RuntimePermissions library: checks and requests dangerous permissions; the
// answer comes back as B4XPage_PermissionResult(permission, granted) on the BA that asked.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.content.pm.PackageManager;

import anywheresoftware.b4a.BA;

public class RuntimePermissions {
	private static final String EVENT = "B4XPage_PermissionResult";
	/** The BA and permission of the request that waits for the activity's answer. */
	private static BA pendingBA;
	private static String pendingPermission;

	/** True when the permission is granted. */
	public boolean Check(String permission) {
		Context ctx = BA.context();
		return ctx != null && ctx.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	/** Raises the result later when granted already; otherwise asks the user through the activity. */
	public void CheckAndRequest(BA ba, String permission) {
		if (Check(permission)) {
			ba.raiseEventFromUI(this, EVENT, permission, true);
		} else if (BA.activity == null) {
			ba.raiseEventFromUI(this, EVENT, permission, false);
		} else {
			pendingBA = ba;
			pendingPermission = permission;
			BA.activity.requestPermissions(new String[] { permission }, 1);
		}
	}

	/** Called by main's Activity.onRequestPermissionsResult: raises the result on the BA that asked. */
	public static void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
		BA ba = pendingBA;
		String asked = pendingPermission;
		pendingBA = null;
		pendingPermission = null;
		if (ba == null)
			return;
		if (permissions == null || permissions.length == 0 || grantResults == null) {
			// the request was interrupted: not granted
			ba.raiseEvent(null, EVENT, asked, false);
			return;
		}
		for (int i = 0; i < permissions.length; i++) {
			boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
			ba.raiseEvent(null, EVENT, permissions[i], granted);
		}
	}
}
