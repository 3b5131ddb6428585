/*
 * Each test serves the "session" and "logging" data, empties the static STORE map behind
 * BmobObject so earlier tests leave no rows, and then drives the app through AppDriver. The cloud
 * helper reads rows back from STORE by table, where the table's name is the model class's simple
 * name. The tests cover a crash on a worker thread, errors kept in the local DbUtils table from an
 * earlier run, a failed request, registration and login statistics, and Alipay payment results.
 */
package cn.dortemex.technician;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.bmob.v3.BmobObject;
import cn.dortemex.technician.activity.RegisterResultActivity;
import cn.dortemex.technician.activity.SetPwdActivity;
import cn.dortemex.technician.activity.StartUpActivity;
import cn.dortemex.technician.model.AppError;
import cn.dortemex.technician.model.LoginStatistics;
import cn.dortemex.technician.model.RegistStatistics;
import cn.dortemex.technician.model.SwipePayResult;
import cn.dortemex.technician.pay.alipay.AlipayTradeResultActivity;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the app logs in the background to its cloud tables (the Bmob stand-in): errors on a
 * crash and on failed requests, login and registration statistics and payment results.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundLoggingTest {
    private AppDriver app;

    @Before
    public void setUp() {
        StubBackend.serve("session", "logging");
        ReflectionHelpers.<Map<?, ?>>getStaticField(BmobObject.class, "STORE").clear();
        app = new AppDriver();
    }

    @SuppressWarnings("unchecked")
    private static <T extends BmobObject> List<T> cloud(Class<T> table) {
        Map<String, Map<String, BmobObject>> store = ReflectionHelpers.getStaticField(BmobObject.class, "STORE");
        Map<String, BmobObject> rows = store.get(table.getSimpleName());
        return rows == null ? new ArrayList<T>() : new ArrayList<T>((java.util.Collection<T>) rows.values());
    }

    /**
     * Keeps the order of the errors, so an index found here is also valid in the list it came
     * from.
     */
    private static List<String> infos(List<AppError> errors) {
        List<String> infos = new ArrayList<>();
        for (AppError e : errors) {
            infos.add(e.getInfo());
        }
        return infos;
    }

    @Test
    public void aCrashIsSentAsAnAppErrorAndTheAppStartsAgain() throws Exception {
        app.logIn("13800000001", "secret1");

        // The thread has no handler of its own, so the exception goes to the process's default
        // uncaught-exception handler. join makes sure that handler has finished before settle
        // follows the restart it causes.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("扫码线程崩溃");
        });
        worker.start();
        worker.join();
        app.settle();

        List<AppError> errors = cloud(AppError.class);
        // If no error has this info, indexOf gives -1 and get throws, which fails the test.
        AppError crash = errors.get(infos(errors).indexOf("扫码线程崩溃"));
        // The detail must begin with the exception's toString, followed by a stack line starting
        // with "at ".
        assertTrue(crash.getDetail().startsWith("java.lang.IllegalStateException: 扫码线程崩溃\nat "));
        assertTrue(DbUtils.create(app.current()).findAll(Selector.from(AppError.class)).isEmpty());
        assertTrue(app.current() instanceof StartUpActivity);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void errorsKeptFromAnEarlierRunAreSentByTheErrorServiceAtStart() throws Exception {
        // Puts an error in the local table before the app starts, as an earlier run would leave
        // it; the test then expects it sent and the table emptied.
        DbUtils db = DbUtils.create(RuntimeEnvironment.getApplication());
        db.createTableIfNotExist(AppError.class);
        db.save(new AppError("上次崩溃", "java.lang.NullPointerException"));

        app.start(StartUpActivity.class);

        assertTrue(infos(cloud(AppError.class)).contains("上次崩溃"));
        assertTrue(db.findAll(Selector.from(AppError.class)).isEmpty());
    }

    @Test
    public void aFailedRequestIsSentAsAnAppError() {
        // Drains the toasts from logging in, so the check below sees only the toasts from the two
        // taps.
        app.logIn("13800000001", "secret1").newToasts();
        app.tap("rl_left").tap("relative_systeminfo");

        assertTrue(app.newToasts().contains("网络异常"));
        List<AppError> errors = cloud(AppError.class);
        // Expects the messagesByUser request to fail, with a detail that starts with the status
        // 404.
        assertTrue(errors.get(infos(errors).indexOf("messagesByUser接口异常")).getDetail().startsWith("404; "));
    }

    private void register(String phone) {
        // The same validation code is used for both phones. The data lets 13800000009 succeed and
        // makes 13800000008 fail, and the statistics row keeps the server's message after
        // "failure:".
        Intent intent = new Intent().putExtra("phone", phone).putExtra("validate", "123456")
                .putExtra("invite", "").putExtra("register", "register");
        app.start(SetPwdActivity.class, intent);
        app.type("et_password", "secret9").type("et_rpassword", "secret9").tap("btn_submitregister");
    }

    @Test
    public void aRegistrationIsCountedWhetherItSucceedsOrFails() {
        register("13800000009");
        assertTrue(app.current() instanceof RegisterResultActivity);
        register("13800000008");

        List<String> results = new ArrayList<>();
        for (RegistStatistics r : cloud(RegistStatistics.class)) {
            results.add(r.getPhoneNo() + " " + r.getRegistResult() + " " + r.getAppVersion() + " " + r.getChannel());
        }
        // Sorting with the natural order removes any dependence on STORE's order; "…08" sorts
        // before "…09".
        results.sort(null);
        assertEquals(Arrays.asList("13800000008 failure:验证码已过期，请重新获取 1.0RC Android",
                "13800000009 success 1.0RC Android"), results);
    }

    @Test
    public void aSavedAccountsLoginAtStartIsCounted() {
        // These are the preferences file and keys the start screen uses for a saved login. commit
        // writes them synchronously, so they are in place before StartUpActivity starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("TUHU_TECHNICIAN", android.content.Context.MODE_PRIVATE)
                .edit().putString("username", "13800000001").putString("password", "secret1").commit();
        app.start(StartUpActivity.class);

        List<LoginStatistics> logins = cloud(LoginStatistics.class);
        // Exactly one row is expected: a login at start is counted once.
        assertEquals(1, logins.size());
        assertEquals("13800000001 Success true", logins.get(0).getPhoneNo() + " " + logins.get(0).getLoginResult()
                + " " + logins.get(0).isLoginTag());
    }

    private SwipePayResult paid(String orderNo) {
        // Logs in and opens the shop tab before the result screen gets the order's extras.
        app.logIn("13800000001", "secret1").openShop();
        Intent intent = new Intent().putExtra("orderNo", orderNo).putExtra("tranRefNum", "2025121622001")
                .putExtra("amount", "680.00").putExtra("timestamp", "2025-12-16 10:00:00");
        app.start(AlipayTradeResultActivity.class, intent);
        List<SwipePayResult> logs = cloud(SwipePayResult.class);
        assertEquals(1, logs.size());
        assertEquals(orderNo + " 680.00 2025121622001 Alipay", logs.get(0).getOrderNo() + " "
                + logs.get(0).getMoney() + " " + logs.get(0).getCankaohao() + " " + logs.get(0).getPaytype());
        return logs.get(0);
    }

    @Test
    public void anAlipayPaymentWhoseInstallIsConfirmedIsLogged() {
        // Order TH100200 is one the data confirms, so the tag records the confirmation.
        assertEquals("收款成功，确认安装成功", paid("TH100200").getTag());
    }

    @Test
    public void anAlipayPaymentWhoseInstallIsRefusedIsLoggedWithTheFailure() {
        // Order TH100300 is one the data refuses; the tag records the failure, and the screen
        // shows the reason after it.
        assertEquals("收款成功，确认安装失败", paid("TH100300").getTag());
        assertTrue(app.texts().contains("收款成功，确认安装失败;失败原因：\n订单已取消，不能安装"));
    }
}
