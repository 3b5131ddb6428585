// Stand-in for Google app indexing's user action (com.google.android.gms.appindexing.Action): a
// plain stand-in written from this app's callers.
package com.google.android.gms.appindexing;

public class Action {

    public static class Builder {
        public Builder(String actionType) {
        }

        public Builder setObject(Thing object) {
            return this;
        }

        public Builder setActionStatus(String status) {
            return this;
        }

        public Action build() {
            return new Action();
        }
    }
}
