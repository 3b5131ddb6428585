/*
 * Robolectric tests of WelcomingCustomerListActivity, opened from the welcoming screen's customer
 * information row. The first checks the list rows, then taps a name to open
 * WelcomingCustomerDetailActivity with the customer's fields and one line per car. The second runs
 * a name search and pulls up for the next page. It then reads the activity's private customers
 * field to check that every loaded row has that name.
 */
package cn.dortemex.technician.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import cn.dortemex.technician.AppDriver;
import cn.dortemex.technician.StubBackend;
import cn.dortemex.technician.model.CustomerModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The shop's customers and one customer's detail with cars. */
@RunWith(RobolectricTestRunner.class)
public class WelcomingCustomerListActivityTest {

    @Test
    public void theCustomersAreListedAndOneOpensWithItsCars() {
        StubBackend.serve("session", "arrival", "welcoming");
        AppDriver app = new AppDriver().logIn("13800000001", "secret1").openShop().tap("relative_welcome")
                .tap("ll_welcoming_customer_information");
        assertTrue(app.current() instanceof WelcomingCustomerListActivity);
        assertTrue(app.texts().containsAll(Arrays.asList("王先生", "沪A12345", "A4L-一汽奥迪", "赵女士", "无")));

        app.tapText("王先生");
        assertTrue(app.current() instanceof WelcomingCustomerDetailActivity);
        assertEquals("王先生", ((TextView) app.view("tv_username")).getText().toString());
        assertEquals("wang@example.com", ((TextView) app.view("tv_user_email")).getText().toString());
        // An empty tel is shown as the same placeholder that the list rows use.
        assertEquals("无", ((TextView) app.view("tv_user_tel")).getText().toString());
        // Each car line joins plate, vehicle and production year with '  |  '. A car with no year,
        // like the second one, has only plate and vehicle.
        assertTrue(app.texts().containsAll(Arrays.asList("沪A12345  |  A4L-一汽奥迪  |  2015年产", "2015款 35 TFSI",
                "车架号(VIN)：LFV1234567", "沪B54321  |  X5-华晨宝马")));
    }

    @Test
    public void theNextPageOfANameSearchHoldsOnlyThatName() {
        StubBackend.serve("session", "arrival", "welcoming", "customers-many");
        AppDriver app = new AppDriver().logIn("13800000001", "secret1").openShop().tap("relative_welcome")
                .tap("ll_welcoming_customer_information").focusWindow();
        // ll_name makes it a name search, and pull with true is the pull-up that loads the next
        // page.
        app.type("search_edit", "王先生").tap("ll_name").pull("lv_order", true);

        List<String> names = new ArrayList<>();
        for (CustomerModel customer : ReflectionHelpers.<List<CustomerModel>>getField(app.current(), "customers")) {
            names.add(customer.getUserName());
        }
        // After the pull all eleven rows have the searched name, so the next page was fetched with
        // the same name filter.
        assertEquals(Collections.nCopies(11, "王先生"), names);
    }
}
