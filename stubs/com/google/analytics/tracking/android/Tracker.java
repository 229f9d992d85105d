// Stand-in for the analytics tracker: events go to the log.
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {
	public void sendEvent(String category, String action, String label, Long value) {
		Log.i("Tracker", category + "/" + action + "/" + label + "/" + value);
	}
}
