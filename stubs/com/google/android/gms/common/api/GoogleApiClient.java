// Stand-in for Google Play services' GoogleApiClient (com.google.android.gms:play-services).
// Play services and sign-in are not rebuilt here: connecting and disconnecting do nothing.
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {

    private GoogleApiClient() {
    }

    /**
     * No-op here, unlike Play services, which connects asynchronously.
     */
    public void connect() {
    }

    public void disconnect() {
    }

    public static class Builder {

        public Builder(Context context) {
        }

        public Builder addApi(Object api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
