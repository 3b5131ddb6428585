// Stand-in for the Bmob cloud SDK entry point (cn.bmob.v3.Bmob). There is no Bmob service here:
// this is a plain stand-in written from this app's callers; it only records the app id.
package cn.bmob.v3;

import android.content.Context;

public class Bmob {

    private static String appId;

    public static void initialize(Context context, String id) {
        appId = id;
    }
}
