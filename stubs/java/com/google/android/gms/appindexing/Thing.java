// Stand-in for Google app indexing's indexed item (com.google.android.gms.appindexing.Thing): a
// plain stand-in written from this app's callers.
package com.google.android.gms.appindexing;

import android.net.Uri;

public class Thing {

    public static class Builder {
        public Builder setName(String name) {
            return this;
        }

        public Builder setUrl(Uri url) {
            return this;
        }

        public Thing build() {
            return new Thing();
        }
    }
}
