package cn.dortemex.technician;

import cn.dortemex.technician.database2.DBManager;

/**
 * Robolectric takes this in place of TuHuApplication (its "Test" name) for every test: onCreate is
 * the app's own, but onTerminate, which Robolectric calls after each test and which ends the
 * process on an emulator, only closes the database here so the test JVM lives on.
 */
public class TestTuHuApplication extends TuHuApplication {
    @Override
    public void onTerminate() {
        DBManager.getInstance().closeDatabase();
    }
}
