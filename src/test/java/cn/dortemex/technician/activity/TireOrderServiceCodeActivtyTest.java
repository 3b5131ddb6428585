/*
 * Follows a service code from verification to the service order list. The code is looked up and
 * marked used. A performance factor is then saved for its project, and two technicians are
 * assigned to the resulting order. The stub records for each step are read back. The other tests
 * check the refusals, and a staff prompt that keeps reopening until employees exist.
 */
package cn.dortemex.technician.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.dortemex.technician.AppDriver;
import cn.dortemex.technician.StubBackend;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Verify a service code, score its service, assign the technicians, then see the service order. */
@RunWith(RobolectricTestRunner.class)
public class TireOrderServiceCodeActivtyTest {
    private AppDriver app;

    @Before
    public void setUp() {
        StubBackend.serve("session", "receiving");
        app = new AppDriver().logIn("13800000001", "secret1").openShop()
                .tap("relative_vertify_code").tap("btn_service_code");
        // Drains login toasts, so the verification toast is the only one checked.
        app.newToasts();
    }

    @Test
    public void aVerifiedCodeGetsItsScoreAndTechniciansAndShowsInTodaysServiceOrders() {
        app.type("et_search", "123456").tap("btn_query");
        assertTrue(app.current() instanceof TireOrderServiceCodeActivty);
        assertTrue(app.texts().containsAll(Arrays.asList("快修云", "FW123456", "未使用", "胎压检测", "¥30.00")));

        app.tap("btn_bottom").tapText("确定");
        assertEquals(Arrays.asList("核销成功"), app.newToasts());
        // The stub records the verification with its status changed to used.
        assertEquals("已使用", StubBackend.records("kuaixiuServiceCode").getJSONObject(0).getString("StatusValue"));

        // tv_notice_text opens the scoring screen for the verified code's project.
        app.tap("tv_notice_text");
        assertTrue(app.texts().contains("所属项目：胎压检测"));
        app.type("et_performance", "1.5").tapText("保存");
        JSONObject score = StubBackend.records("serviceScores").getJSONObject(0);
        // The saved score carries the project's product ID and the factor exactly as typed.
        assertEquals("FU-TYJC", score.getString("productId"));
        assertEquals("1.5", score.getString("score"));

        // The first technician tapped is sent as employeeId and the second as employeeIds, giving
        // 501 and 502 here.
        app.tapText("张伟").tapText("李明").tap("tv_sure");
        JSONObject assigned = StubBackend.records("achievements").getJSONObject(0);
        assertEquals("TH00050001", assigned.getString("orderNo"));
        assertEquals("501", assigned.getString("employeeId"));
        assertEquals("502", assigned.getString("employeeIds"));

        // After assignment the service order list opens, and its entry leads to the detail, which
        // shows the order as verified.
        assertTrue(app.current() instanceof ServiceOrderActivity);
        app.tapText("TH00050001");
        assertTrue(app.current() instanceof OrderServiceDetailActivity);
        assertTrue(app.texts().containsAll(Arrays.asList("TH00050001", "已核销", "胎压检测", "¥30.00")));
    }

    @Test
    public void anUnknownCodeABlankScoreAndNoTechnicianAreRefused() {
        app.type("et_search", "999999").tap("btn_query");
        // An unknown code gets a dialog with only a confirm button, which back dismisses.
        assertEquals("服务码不存在 | 确定", app.dialog());
        app.back();

        app.type("et_search", "123456").tap("btn_query").tap("btn_bottom").tapText("确定");
        app.newToasts();
        app.tap("tv_notice_text").tapText("保存");
        // Saving with the factor left blank is refused with a toast.
        assertEquals(Arrays.asList("绩效系数不能为空！"), app.newToasts());

        // ll_back returns from scoring to the technician choice, and confirming there with nobody
        // selected is refused, so no assignment is recorded.
        app.tap("ll_back").tap("tv_sure");
        assertEquals(Arrays.asList("请选择接单员工！"), app.newToasts());
        assertTrue(StubBackend.records("achievements").isEmpty());
    }

    @Test
    public void withoutEmployeesThePromptOpensTheStaffScreenAndClosesOnceThereAreSome() {
        StubBackend.serve("session", "receiving", "noemployees");
        app.type("et_search", "123456").tap("btn_query").tap("btn_bottom").tapText("确定");
        // With the noemployees fixture, confirming the verification prompts the user to add staff.
        assertTrue(app.dialog().contains("现在添加吗？"));

        app.tap("btn_pos");
        assertTrue(app.current() instanceof ShopEmployeePerformanceActivity);
        app.back();
        // Coming back without adding anyone leaves the prompt showing.
        assertTrue(app.dialog().contains("现在添加吗？"));

        StubBackend.serve("session", "receiving", "staff"); // the shop's employees are added meanwhile
        // Returning from the staff screen now closes the prompt, and the dialog that follows lists
        // an employee.
        app.tap("btn_pos").back();
        assertTrue(app.current() instanceof TireOrderServiceCodeActivty);
        assertTrue(app.dialog().contains("李明"));
    }
}
