// Stand-in for the Google+ client: it signs nobody in.
package com.google.android.gms.plus;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesClient;

/**
 * Drops the callbacks the real client calls on connecting.
 */
public class PlusClient {
	public void connect() {
	}

	public void disconnect() {
	}

	public static class Builder {
		public Builder(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
				GooglePlayServicesClient.OnConnectionFailedListener listener) {
		}

		public Builder clearScopes() {
			return this;
		}

		public PlusClient build() {
			return new PlusClient();
		}
	}
}
