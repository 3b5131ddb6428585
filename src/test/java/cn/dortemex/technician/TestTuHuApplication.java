package cn.dortemex.technician;

import cn.dortemex.technician.database2.DBManager;
import cn.dortemex.technician.database2.ShopInventoryTaskDao;
import cn.dortemex.technician.scancode.camera.CameraManager;
import cn.dortemex.technician.util.ActivityTracker;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.HttpLoader;
import cn.dortemex.technician.util.PreferenceUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric takes this in place of TuHuApplication (its "Test" name) for every test. Robolectric
 * keeps one class loader for all tests, so the app's process-wide static state (GlobalState, the
 * shop login, the singletons that hold a context, the billing stand-in's answer) is put back as a
 * fresh process has it before the app's own onCreate runs. onTerminate, which Robolectric calls
 * after each test and which ends the process on an emulator, only closes the database here so the
 * test JVM lives on.
 */
public class TestTuHuApplication extends TuHuApplication {
    private static final Class<?>[] STATE = {GlobalState.class, GlobalState.PrefKeys.class, ApiConfig.class,
            com.alipay.sdk.app.PayTask.class};
    private static Map<Field, Object> fresh;

    @Override
    public void onCreate() {
        freshProcess();
        super.onCreate();
    }

    @Override
    public void onTerminate() {
        DBManager.getInstance().closeDatabase();
    }

    private static void freshProcess() {
        try {
            if (fresh == null) {
                fresh = new LinkedHashMap<>();
                for (Class<?> c : STATE) {
                    for (Field f : c.getDeclaredFields()) {
                        if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                            f.setAccessible(true);
                            fresh.put(f, copy(f.get(null)));
                        }
                    }
                }
            }
            for (Map.Entry<Field, Object> e : fresh.entrySet()) {
                e.getKey().set(null, copy(e.getValue()));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        ReflectionHelpers.setStaticField(HttpLoader.class, "instance", null);
        com.lidroid.xutils.http.HttpHandler.PENDING.set(0);
        ReflectionHelpers.setStaticField(PreferenceUtils.class, "instance", null);
        ReflectionHelpers.setStaticField(ShopInventoryTaskDao.class, "instance", null);
        ReflectionHelpers.setStaticField(CameraManager.class, "cameraManager", null);
        ReflectionHelpers.setStaticField(ActivityTracker.class, "instance",
                ReflectionHelpers.callConstructor(ActivityTracker.class));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object copy(Object value) {
        if (value instanceof ArrayList) {
            return new ArrayList((ArrayList) value);
        }
        if (value instanceof HashMap) {
            return new HashMap((HashMap) value);
        }
        if (value != null && value.getClass().getName().startsWith("cn.dortemex.")) {
            return ReflectionHelpers.callConstructor(value.getClass());
        }
        return value;
    }
}
