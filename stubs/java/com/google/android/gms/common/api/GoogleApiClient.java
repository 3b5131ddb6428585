// Stand-in for Google Play services' API client (com.google.android.gms.common.api.GoogleApiClient)
// as used for app indexing. There are no Play services here: this is a plain stand-in written from
// this app's callers, and connecting does nothing.
package com.google.android.gms.common.api;

import android.content.Context;

import com.google.android.gms.appindexing.AppIndex;

public class GoogleApiClient {

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder addApi(AppIndex.Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }

    public void connect() {
    }

    public void disconnect() {
    }
}
