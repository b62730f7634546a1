// Stand-in for Play services' GooglePlayServicesUtil: available only where its package is installed.
package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.PackageManager;

public class GooglePlayServicesUtil {
	public static final int GOOGLE_PLAY_SERVICES_VERSION_CODE = 1;

	public static int isGooglePlayServicesAvailable(Context context) {
		try {
			// The library also rejects an outdated, disabled or wrongly signed install.
			context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
			return ConnectionResult.SUCCESS;
		} catch (PackageManager.NameNotFoundException e) {
			return ConnectionResult.SERVICE_MISSING;
		}
	}
}
