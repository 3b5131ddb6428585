/*
 * Tests the shop tab, where openShop runs the shop login against StubBackend. The results land in
 * static fields of GlobalState.PrefKeys. Three data setups are covered: the plain session, where
 * the shop login succeeds at once; "shop-other", where tiles first ask for an employee login; and
 * "login", where the technician is no shop employee.
 */
package cn.dortemex.technician.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import cn.dortemex.technician.AppDriver;
import cn.dortemex.technician.StubBackend;
import cn.dortemex.technician.util.GlobalState;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shop tab: its login as a shop employee, and the tiles that wait for it. */
@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {

    @Test
    public void theShopLoginKeepsTheShopAndTheDispatchTileOpensTheBoardOfItsShopType() {
        StubBackend.serve("session");
        AppDriver app = new AppDriver().logIn("13800000001", "secret1").openShop();

        // After openShop the shop id, sign, employee id and combined name-id are held in static
        // fields. The combined value is a hyphen, the name, a hyphen and the employee id.
        assertEquals("2001", GlobalState.PrefKeys.shopId);
        assertEquals("shop-secret-2001", GlobalState.PrefKeys.sign);
        assertEquals("501", GlobalState.PrefKeys.employeeId);
        assertEquals("-李明-501", GlobalState.PrefKeys.employeeNameId);
        // The dispatch tile opens EmployeeDispatchActivity for this shop's type.
        app.tap("relative_rejust");
        assertTrue(app.current() instanceof EmployeeDispatchActivity);
    }

    @Test
    public void beforeTheShopLoginATileAsksForItAndOpensOnceItSucceeds() {
        StubBackend.serve("session", "shop-other");
        AppDriver app = new AppDriver().logIn("13800000001", "secret1").openShop();
        // The shop login reports success, yet the tiles still need an employee login.
        assertTrue(app.newToasts().contains("登录成功"));

        app.tap("relative_rejust");
        // A tile first asks for confirmation; confirming with no password only raises a password
        // prompt toast.
        assertTrue(app.dialog().startsWith("确认以员工身份登录"));
        app.tapText("确定");
        assertEquals(Arrays.asList("请输入密码"), app.newToasts());
        // A phone that is no employee gets a single refusal toast and stays on the main screen.
        app.tap("relative_rejust").type("edit_username", "13800000009").type("edit_password", "pw").tapText("确定");
        assertEquals(Arrays.asList("您不是门店员工"), app.newToasts());
        assertTrue(app.current() instanceof MainActivity);

        // A successful employee login changes the shop id to 2002, and the next tile tap opens
        // WaitCustomerActivity.
        app.tap("relative_rejust").type("edit_username", "13800000002").type("edit_password", "pw").tapText("确定");
        app.tap("relative_rejust");
        assertTrue(app.current() instanceof WaitCustomerActivity);
        assertEquals("2002", GlobalState.PrefKeys.shopId);
    }

    @Test
    public void aTechnicianWhoIsNoShopEmployeeGetsNoShopTiles() {
        StubBackend.serve("session", "login");
        AppDriver app = new AppDriver().logIn("13800000001", "secret1").openShop();

        // The shop tiles are hidden, the no-data text is visible, and shopEmployeeLogin is never
        // requested.
        assertFalse(app.view("relative_welcome").isShown());
        assertEquals(View.VISIBLE, app.view("txt_shopnodata").getVisibility());
        assertFalse(StubBackend.served().contains("shopEmployeeLogin"));
    }
}
