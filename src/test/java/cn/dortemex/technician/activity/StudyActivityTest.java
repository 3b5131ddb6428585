/*
 * Logs in through the splash and login screens in setUp, then checks the study content shown on
 * MainActivity: the banner frame, question titles and article titles from the "study" responses.
 * It also checks that tapping the first banner page opens HTMLActivity with that banner's link as
 * its "url" extra.
 */
package cn.dortemex.technician.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import cn.dortemex.technician.AppDriver;
import cn.dortemex.technician.StubBackend;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The study home (学习 tab) shows the banners fetched at start, the recommended questions and the wiki articles. */
@RunWith(RobolectricTestRunner.class)
public class StudyActivityTest {
    private AppDriver app;

    @Before
    public void setUp() {
        StubBackend.serve("session", "study");
        app = new AppDriver();
        app.start(StartUpActivity.class);
        // waitMs(5000) lets the splash finish before btn_splash_login is tapped. Each driver call
        // returns the driver, so the whole login runs as one chain.
        app.waitMs(5000).tap("btn_splash_login").type("et_username", "13800000001").type("et_password", "secret1")
                .tap("btn_login");
    }

    @Test
    public void theStudyTabShowsBannerQuestionsAndArticles() {
        assertTrue(app.current() instanceof MainActivity);
        assertTrue(app.texts().containsAll(Arrays.asList("大众-朗逸", "刹车异响怎么办", "丰田-卡罗拉", "胎压多少合适", "轮胎基础知识", "轮胎的结构")));
        assertEquals(View.VISIBLE, app.view("frame_banner").getVisibility());

        ViewPager banner = app.view("viewpager");
        // The click goes to the ViewPager's first child page. settle() then runs the queued
        // main-looper work, so the started HTMLActivity becomes current.
        banner.getChildAt(0).performClick();
        app.settle();
        assertTrue(app.current() instanceof HTMLActivity);
        assertEquals("http://wx.carservice.example/winter", app.current().getIntent().getStringExtra("url"));
    }
}
