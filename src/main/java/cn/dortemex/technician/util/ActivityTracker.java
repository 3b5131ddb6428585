/*
 * Keeps one process-wide, weakly held reference to an Activity, so callers can fetch it later
 * without keeping it alive; a collected or never-set Activity reads back as null.
 */
package cn.dortemex.technician.util;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class ActivityTracker {

    private static ActivityTracker instance = new ActivityTracker();
    private ActivityTracker(){}
    public static ActivityTracker getsInstance(){
        return instance;
    }

    private WeakReference<Activity> currentActivity;

    public Activity getCurrentActivity(){
        return currentActivity != null ? currentActivity.get() : null;
    }

    public void setCurrentActivity(Activity currentActivity){
        this.currentActivity = new WeakReference<Activity>(currentActivity);
    }
}
