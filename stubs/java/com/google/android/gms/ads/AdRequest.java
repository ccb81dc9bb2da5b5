// Stand-in for the Google Mobile Ads SDK (an ad SDK, not rebuilt): a request that asks for nothing.
package com.google.android.gms.ads;

import android.os.Bundle;

public final class AdRequest {
    static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
