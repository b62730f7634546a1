// Stand-in for the ad SDK's AdRequest: its error codes and a builder that builds an empty request.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
	public static final int ERROR_CODE_INTERNAL_ERROR = 0;
	public static final int ERROR_CODE_INVALID_REQUEST = 1;
	public static final int ERROR_CODE_NETWORK_ERROR = 2;
	public static final int ERROR_CODE_NO_FILL = 3;

	public static class Builder {
		public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle extras) {
			return this;
		}

		public Builder addTestDevice(String deviceId) {
			return this;
		}

		/**
		 * Extras and test devices are dropped here, while the SDK's built request carries them.
		 */
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
