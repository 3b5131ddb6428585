/*
 * Logs in with the "profile" responses and starts TecDetailActivity directly. It checks that rows
 * for two certificate types appear, matched by prefix because each row's text continues after the
 * name. It then checks that tapping "证书" opens CertificateInfoActivity showing "C-0001".
 */
package cn.dortemex.technician.activity;

import static org.junit.Assert.assertTrue;

import cn.dortemex.technician.AppDriver;
import cn.dortemex.technician.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The technician's detail screen lists the certificates found for the stored ID number. */
@RunWith(RobolectricTestRunner.class)
public class TecDetailActivityTest {

    @Test
    public void theCertificatesOfTheIdNumberAreListed() {
        StubBackend.serve("session", "profile");
        AppDriver app = new AppDriver().logIn("13800000001", "secret1");
        app.start(TecDetailActivity.class);

        assertTrue(app.texts().stream().anyMatch(text -> text.startsWith("轮胎安装技师")));
        assertTrue(app.texts().stream().anyMatch(text -> text.startsWith("汽车美容师")));

        app.tapText("证书");
        assertTrue(app.current() instanceof CertificateInfoActivity);
        assertTrue(app.texts().contains("C-0001"));
    }
}
