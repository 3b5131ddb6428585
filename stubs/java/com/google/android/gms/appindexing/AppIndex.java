// Stand-in for Google app indexing's entry point (com.google.android.gms.appindexing.AppIndex).
// There are no Play services here: this is a plain stand-in written from this app's callers.
package com.google.android.gms.appindexing;

public class AppIndex {

    public static class Api {
    }

    public static final Api API = new Api();

    public static final AppIndexApi AppIndexApi = new AppIndexApi();
}
