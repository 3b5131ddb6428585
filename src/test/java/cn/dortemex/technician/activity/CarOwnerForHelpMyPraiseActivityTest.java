/*
 * Opens the thanks list from the drawer twice: once with the normal qa data, and once with
 * praise-refused loaded last, which replaces the same endpoint so that the server refuses.
 */
package cn.dortemex.technician.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import cn.dortemex.technician.AppDriver;
import cn.dortemex.technician.StubBackend;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The thanks received for my answers (drawer → 人气值). */
@RunWith(RobolectricTestRunner.class)
public class CarOwnerForHelpMyPraiseActivityTest {
    private AppDriver app;

    private void openThanks(String... data) {
        StubBackend.serve(data);
        app = new AppDriver().logIn("13800000001", "secret1");
        app.tap("rl_left").tap("linear_thanks");
    }

    @Test
    public void theThankedAnswersAreListed() {
        openThanks("session", "qa");

        assertTrue(app.current() instanceof CarOwnerForHelpMyPraiseActivity);
        assertTrue(app.texts().containsAll(Arrays.asList("刹车异响怎么办", "建议更换刹车片", "2025-12-15", "3")));
        // tv_noData stays hidden while rows exist and shows once the refusal leaves the list
        // empty.
        assertEquals(View.GONE, app.view("tv_noData").getVisibility());
    }

    @Test
    public void aRefusalShowsTheServersMessageAndTheEmptyList() {
        openThanks("session", "qa", "praise-refused");

        // The refusal's message is shown as the server sent it.
        assertTrue(app.newToasts().contains("用户不存在"));
        assertEquals(View.VISIBLE, app.view("tv_noData").getVisibility());
    }
}
