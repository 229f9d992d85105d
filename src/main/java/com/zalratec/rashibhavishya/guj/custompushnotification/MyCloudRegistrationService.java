/*
 * Runs on the IntentService worker thread. It registers with cloud messaging under SENDER_ID and
 * saves the returned id in the CloudRegistration preferences under registration_id.
 */
package com.zalratec.rashibhavishya.guj.custompushnotification;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/** Registers the app with cloud messaging and keeps the registration id. */
public class MyCloudRegistrationService extends IntentService {
	static final String SENDER_ID = "rashibhavishya-guj";
	public static final String PREF_NAME = "CloudRegistration";
	public static final String PROPERTY_REG_ID = "registration_id";

	public MyCloudRegistrationService() {
		super("MyCloudRegistrationService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			String registrationId = GoogleCloudMessaging.getInstance(this)
					.register(SENDER_ID);
			// commit writes synchronously, which is acceptable here because this runs off the main
			// thread.
			getSharedPreferences(PREF_NAME, MODE_PRIVATE).edit()
					.putString(PROPERTY_REG_ID, registrationId).commit();
		} catch (IOException e) {
			// On an IOException it only logs the failure, so no id is stored and nothing here
			// retries.
			Log.e("MyCloudRegistrationService", "Registration failed", e);
		}
	}
}
