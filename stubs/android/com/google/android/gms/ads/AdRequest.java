// Stand-in for the ad service's request: it carries nothing, since no ad is ever asked for.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        /**
         * The device id is dropped here; the real builder records it as a test device.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
