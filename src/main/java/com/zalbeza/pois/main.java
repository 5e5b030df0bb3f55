/*
 * Sets up the shared runtime state on every creation and then acts only as a relay: each framework
 * callback it overrides is forwarded either to the pages manager or to a static handler, with no
 * logic of its own in between.
 */
package com.zalbeza.pois;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.RuntimePermissions;

/**
 * The launcher activity: creates the app's BA and the B4XPages manager, which creates and shows
 * b4xmainpage, and hands it the options menu, Back, permission results and activity results.
 */
public class main extends Activity {
	public BA ba;
	private b4xpagesmanager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BA.applicationContext = getApplicationContext();
		BA.activity = this;
		BA.reset();
		ba = new BA(null, this, null, "com.zalbeza.pois.main");
		try {
			// onCreate cannot throw a checked exception, so any failure while building the manager
			// is rethrown unchecked and stops the activity at creation.
			manager = new b4xpagesmanager(this, ba);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		manager.createMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// A click the manager does not claim falls through to the default handling.
		return manager.menuClick(item) || super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is never called here, so whether Back closes the activity is left
		// entirely to the manager.
		manager.back();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The request code is dropped; only the permission names and their grant results are
		// passed on.
		RuntimePermissions.onRequestPermissionsResult(permissions, grantResults);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is dropped; only the result code and the returned intent reach the
		// handler.
		BA.onActivityResult(resultCode, data);
	}
}
