/*
 * Tests the message centre reached from the drawer, and the handling of tapped push notifications.
 * openMessages() logs in and opens SystemMsgActivity. message(pkid) finds the server's copy of a
 * message among StubBackend's messagesByUser records, so tests can check its read flag or its
 * removal. The push tests take the click handler held by PushAgent through reflection and feed it
 * UMessage objects built by push(tag). With the app running, a "tech" tag opens the message detail
 * while a "shop" tag leaves MainActivity showing. With only a saved login, a tap first starts the
 * launcher, shows the message after its countdown, and Back then returns to MainActivity.
 */
package cn.dortemex.technician.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import cn.dortemex.technician.AppDriver;
import cn.dortemex.technician.R;
import cn.dortemex.technician.StubBackend;
import cn.dortemex.technician.util.PreferenceUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The message centre (list, read, delete) and a push tap opening a message. */
@RunWith(RobolectricTestRunner.class)
public class SystemMsgActivityTest {
    private AppDriver app;

    @Before
    public void setUp() {
        StubBackend.serve("session", "messages");
        app = new AppDriver();
    }

    private void openMessages() {
        // Logs in, then taps rl_left and relative_systeminfo. The assertion fails early if that
        // path no longer reaches SystemMsgActivity.
        app.logIn("13800000001", "secret1").tap("rl_left").tap("relative_systeminfo");
        assertTrue(app.current() instanceof SystemMsgActivity);
    }

    private static JSONObject message(int pkid) {
        // Linear scan comparing each record's PKID. It returns null when no record matches, which
        // the delete test relies on.
        for (Object o : StubBackend.records("messagesByUser")) {
            if (((JSONObject) o).getIntValue("PKID") == pkid) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    @Test
    public void readingAMessageShowsItAndMarksItRead() {
        openMessages();
        // The visible texts in order: the title, then each message's text followed by its send
        // time, two messages in all.
        assertEquals(Arrays.asList("消息中心", "您的证书已审核通过", "2025-12-16 08:30:00", "门店明天停电检修",
                "2025-12-17 09:00:00"), app.texts());
        // An unread row uses text_normal_color. After the detail has been opened and Back pressed,
        // the same row must use text_about_color.
        int unread = RuntimeEnvironment.getApplication().getResources().getColor(R.color.text_normal_color);
        assertEquals(unread, app.<TextView>view("tv_msg").getCurrentTextColor());

        app.item("listView", 1);
        assertTrue(app.current() instanceof SystemMsgDetailActivity);
        assertEquals(Arrays.asList("系统消息", "2025-12-16 08:30:00", "您的证书已审核通过"), app.texts());
        // Opening the detail marks the server's copy of message 1 as read.
        assertTrue(message(1).getBooleanValue("Read"));

        app.back();
        assertTrue(app.current() instanceof SystemMsgActivity);
        int read = RuntimeEnvironment.getApplication().getResources().getColor(R.color.text_about_color);
        assertEquals(read, app.<TextView>view("tv_msg").getCurrentTextColor());
    }

    @Test
    public void aMessageTheServerNoLongerHasShowsItsAnswerAndStaysUnread() {
        openMessages();
        // Drains the toasts shown so far, so the check after the tap sees only the toast that tap
        // caused.
        app.newToasts();
        app.item("listView", 2);

        // The server answers that message 2 no longer exists. The app shows that answer, sends no
        // setMessageToReadById request, and drops the row from the list.
        assertEquals(Arrays.asList("消息不存在"), app.newToasts());
        assertFalse(StubBackend.served().contains("setMessageToReadById"));
        assertFalse(app.texts().contains("门店明天停电检修"));
    }

    @Test
    public void aLongPressDeletesTheMessageAfterConfirming() {
        openMessages();
        // The long press opens a confirmation; tapping "是" confirms the delete.
        app.longItem("listView", 2).tapText("是");

        assertEquals(null, message(2));
        // After deleting PKID 2, two server records remain, and the list loses only that row.
        assertEquals(2, StubBackend.records("messagesByUser").size());
        List<String> texts = app.texts();
        assertTrue(texts.contains("您的证书已审核通过"));
        assertFalse(texts.contains("门店明天停电检修"));
    }

    private static UmengNotificationClickHandler pushHandler() {
        // Reads the private notificationClickHandler field of the PushAgent singleton, which is
        // the handler the app registered.
        return ReflectionHelpers.getField(PushAgent.getInstance(RuntimeEnvironment.getApplication()),
                "notificationClickHandler");
    }

    private static UMessage push(String tag) {
        // Built from an empty JSON object. The text and the "sendtime" extra become the body and
        // the time line of the detail screen, and the "tag" extra chooses where a tap leads.
        UMessage message = new UMessage(new org.json.JSONObject());
        message.text = "今晚系统升级";
        message.custom = "";
        message.extra = new HashMap<String, String>();
        message.extra.put("tag", tag);
        message.extra.put("sendtime", "2025-12-18 20:00:00");
        return message;
    }

    @Test
    public void aTechPushTappedWhileTheAppRunsOpensItsDetail() {
        Application context = RuntimeEnvironment.getApplication();
        app.logIn("13800000001", "secret1");

        // A "shop" push must not leave MainActivity.
        pushHandler().dealWithCustomAction(context, push("shop"));
        app.settle();
        assertTrue(app.current() instanceof MainActivity);

        pushHandler().dealWithCustomAction(context, push("tech"));
        app.settle();
        assertTrue(app.current() instanceof SystemMsgDetailActivity);
        assertEquals(Arrays.asList("系统消息", "2025-12-18 20:00:00", "今晚系统升级"), app.texts());
        // The detail is built from the push's own text and send time, without a messageById
        // request.
        assertFalse(StubBackend.served().contains("messageById"));
    }

    @Test
    public void aPushTappedWithTheAppClosedStartsItThenShowsTheMessageThenHome() {
        Application context = RuntimeEnvironment.getApplication();
        // Writes username, password, PKID and Technician as a remembered login. No activity has
        // been started, so the push tap must launch the app itself.
        PreferenceUtils.setString(context, "username", "13800000001", "TUHU_TECHNICIAN");
        PreferenceUtils.setString(context, "password", "secret1", "TUHU_TECHNICIAN");
        PreferenceUtils.setString(context, "PKID", "1001", "TUHU_TECHNICIAN");
        PreferenceUtils.setString(context, "Technician",
                "{\"PKID\":1001,\"UserGuid\":\"u-1001\",\"PhoneNo\":\"13800000001\",\"Name\":\"李明\"}", "TUHU_TECHNICIAN");

        pushHandler().dealWithCustomAction(context, push("tech"));
        app.settle();
        assertTrue(app.current() instanceof StartUpActivity);

        // 5000 ms covers the launcher's countdown, after which the message detail replaces it.
        app.waitMs(5000);
        assertTrue(app.current() instanceof SystemMsgDetailActivity);
        assertTrue(app.texts().contains("今晚系统升级"));

        // Back from the detail lands on MainActivity, so the detail sits above the main screen in
        // the back stack.
        app.back();
        assertTrue(app.current() instanceof MainActivity);
    }
}
