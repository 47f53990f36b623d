// Stand-in for Google Mobile Ads' ad request: it only keeps whether it is a test request.
package com.google.android.gms.ads;

public class AdRequest {
	public static final String DEVICE_ID_EMULATOR = "emulator";
	public static final int ERROR_CODE_INVALID_REQUEST = 1;

	private final boolean testRequest;

	private AdRequest(boolean testRequest) {
		this.testRequest = testRequest;
	}

	public static class Builder {
		private boolean testRequest;

		public Builder addTestDevice(String deviceId) {
			testRequest = true;
			return this;
		}

		public AdRequest build() {
			return new AdRequest(testRequest);
		}
	}
}
