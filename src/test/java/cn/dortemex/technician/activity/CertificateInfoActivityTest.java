/*
 * Logs in with the given StubBackend scenarios, opens the my-certificates screen from the drawer,
 * and checks the pager and the texts it shows.
 */
package cn.dortemex.technician.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import cn.dortemex.technician.AppDriver;
import cn.dortemex.technician.StubBackend;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The certificates issued for my ID number (drawer → 个人资料 → 我的证书). */
@RunWith(RobolectricTestRunner.class)
public class CertificateInfoActivityTest {

    /**
     * The data names go to StubBackend.serve before login, so every request from the login on is
     * answered from them.
     */
    private AppDriver open(String... data) {
        StubBackend.serve(data);
        AppDriver app = new AppDriver().logIn("13800000001", "secret1");
        return app.tap("rl_left").tap("relative_person").tap("rl_tuhu_cer");
    }

    @Test
    public void eachCertificateForMyIdNumberIsAPage() {
        AppDriver app = open("session", "profile");

        assertTrue(app.current() instanceof CertificateInfoActivity);
        // The profile scenario yields two certificates, one page each.
        assertEquals(2, ((ViewPager) app.view("viewpager")).getAdapter().getCount());
        assertTrue(app.texts().containsAll(Arrays.asList("轮胎安装技师", "C-0001", "2016-05-01", "2019-04-30",
                "(身份证 :310101199001011234)", "有效")));
    }

    @Test
    public void noCertificateShowsTheEmptyText() {
        // Adding nocert to the same scenarios leaves the ID number without certificates.
        AppDriver app = open("session", "profile", "nocert");

        assertTrue(app.texts().contains("暂无证书"));
    }
}
