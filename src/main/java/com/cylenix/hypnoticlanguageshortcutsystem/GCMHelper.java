package com.cylenix.hypnoticlanguageshortcutsystem;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public final class GCMHelper {

	public GCMHelper(Context context)
	{
		GCMHelper.context = context;
	}

	static Context context;
	static GoogleCloudMessaging gcm;

	/**Registers the app with GCM.
	 * @param senderId your senderId
	 * @return GCM registration Id for your app
	 * @throws Exception if not registered due to some error or Google Play Services not supported
	 */
	public String GCMRegister(String senderId) throws Exception {
		if (checkPlayServices()) {
			if (gcm == null) {
				gcm = GoogleCloudMessaging.getInstance(context);
			}
			//Getting GCM Registration Id
			return gcm.register(senderId);
		} else {
			throw new Exception("Google Play Services not supported. Please install and configure Google Play Store.");
		}
	}

	private static boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		if (resultCode == ConnectionResult.SUCCESS)
			return true;
		else
			return false;
	}

}
