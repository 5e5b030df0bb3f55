// PLAIN STAND-IN for Google Play services' GoogleApiAvailability (reached by reflection): reports
// whether the Play services package is installed and sends the user to its Play Store page.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class GoogleApiAvailability {
	private static final String GMS_PACKAGE = "com.google.android.gms";
	private static final GoogleApiAvailability instance = new GoogleApiAvailability();

	public static GoogleApiAvailability getInstance() {
		return instance;
	}

	/** 0 (SUCCESS) when the Google Play services package is installed, else 1 (SERVICE_MISSING). */
	public int isGooglePlayServicesAvailable(Context context) {
		try {
			// Only whether the package is installed is checked here, so the result is only 0 or 1;
			// the real class also returns other codes, such as for an out-of-date or disabled Play
			// services.
			context.getPackageManager().getPackageInfo(GMS_PACKAGE, 0);
			return 0;
		} catch (PackageManager.NameNotFoundException e) {
			return 1;
		}
	}

	/** Opens the Play Store page of Google Play services (nothing when no app handles it). */
	public void makeGooglePlayServicesAvailable(Object activityOrContext) {
		Context ctx = (Context) activityOrContext;
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + GMS_PACKAGE));
		if (!(ctx instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			ctx.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// no store app here
		}
	}
}
