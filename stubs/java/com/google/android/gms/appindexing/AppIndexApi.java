// Stand-in for Google app indexing's API (com.google.android.gms.appindexing.AppIndexApi). There
// are no Play services here: this is a plain stand-in written from this app's callers; starting
// and ending an action index nothing.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

public class AppIndexApi {

    public void start(GoogleApiClient client, Action action) {
    }

    public void end(GoogleApiClient client, Action action) {
    }
}
