/*
 * Tests counting stock for one inventory task. setUp logs in, opens the inventory tile and the
 * first task, then drains the toasts so each test sees only its own. Counts are entered by typing
 * in a dialog (count) or by scanning. The ShopInventoryTaskDao instance reads the local ORMLite
 * rows to check each kept quantity. Saving posts every product's quantity to
 * updateInventoryTaskPro and clears the local rows; declining to save also clears them without
 * posting.
 */
package cn.dortemex.technician.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.dortemex.technician.AppDriver;
import cn.dortemex.technician.StubBackend;
import cn.dortemex.technician.database2.ShopInventoryTaskDao;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An inventory count, typed and scanned, kept in the ORMLite database, previewed and saved. */
@RunWith(RobolectricTestRunner.class)
public class ShopInventoryTaskDetailsActivityTest {
    private AppDriver app;
    private final ShopInventoryTaskDao dao = ShopInventoryTaskDao.getInstance();

    @Before
    public void setUp() {
        StubBackend.serve("session", "inventory");
        app = new AppDriver();
        // The trailing newToasts() discards toasts raised while opening the task.
        app.logIn("13800000001", "secret1").openShop().tap("rl_inventory_verification").item("listView", 0).newToasts();
    }

    @Test
    public void typedAndScannedCountsAreKeptPreviewedAndSaved() throws Exception {
        // Typing 4 for the first product stores it locally at once, before any save.
        count("4");
        assertEquals(4, (int) dao.queryById("p1").getAvailableQuantity());

        // Scanning a code in the task shows its product; after this scan the product is stored
        // with a count of 2.
        app.tap("scan").scan("6920000000002").waitMs(1000);
        assertTrue(app.texts().contains("马牌 195/65R15"));
        app.tap("jia").waitMs(1000).tap("confirm").back();
        // Exactly one save-success toast comes from leaving the scan screen.
        assertEquals(Arrays.asList("该产品保存成功"), app.newToasts());
        assertEquals(2, (int) dao.queryById("p2").getAvailableQuantity());

        app.tap("preview");
        assertTrue(app.current() instanceof ShopInventoryTaskDetailsPreviewActivity);
        // The preview lists all three products; the one not counted here shows the served quantity
        // of 6.
        assertTrue(app.texts().containsAll(Arrays.asList("美孚 5W-30 机油", "6", "米其林 205/55R16", "4", "马牌 195/65R15", "2")));
        // Saving requires confirming the dialog.
        app.back().tap("save").tapText("是");

        Map<String, String> saved = new HashMap<>();
        // allInfo is a JSON string holding an array, parsed into a map from PKID to quantity; the
        // TreeMap sorts keys so the string form is fixed.
        for (Object o : JSON.parseArray(StubBackend.records("updateInventoryTaskPro").getJSONObject(0).getString("allInfo"))) {
            saved.put(((JSONObject) o).getString("PKID"), ((JSONObject) o).getString("AvailableQuantity"));
        }
        assertEquals("{p1=4, p2=2, p3=6}", new java.util.TreeMap<>(saved).toString());
        assertTrue(app.newToasts().contains("保存成功"));
        // After a successful save the local row for p1 is gone, and the task list is shown.
        assertNull(dao.queryById("p1"));
        assertTrue(app.current() instanceof ShopInventoryTaskListActivity);
    }

    /**
     * Types a count for the first uncounted product. The count dialog raises the keyboard from a
     * timer 300 ms after it opens; the user types once it is up.
     */
    private void count(String number) throws InterruptedException {
        // Waiting 400 ms gives a 100 ms margin over the dialog's 300 ms timer; typing sooner would
        // happen before the keyboard is up.
        app.item("listView", 0);
        Thread.sleep(400);
        app.type("number", number).tap("confirm");
    }

    @Test
    public void aCodeOutsideTheTaskCountsNothingAndDiscardedCountsLeaveTheDatabase() throws Exception {
        // A code outside the task raises a single toast and counts nothing; back returns to the
        // details screen.
        app.tap("scan").scan("6920000000099");
        assertEquals(Arrays.asList("该条码不在本次盘点任务中"), app.newToasts());
        app.back();
        assertTrue(app.current() instanceof ShopInventoryTaskDetailsActivity);

        count("3");
        assertEquals(3, (int) dao.queryById("p1").getAvailableQuantity());
        // Leaving with an unsaved count asks whether to save; answering "否" deletes the local row,
        // posts nothing and returns to the task list.
        app.back();
        assertTrue(app.dialog().contains("是否保存当前盘点结果？"));
        app.tapText("否");

        assertNull(dao.queryById("p1"));
        assertTrue(StubBackend.records("updateInventoryTaskPro").isEmpty());
        assertTrue(app.current() instanceof ShopInventoryTaskListActivity);
    }

    @Test
    public void aProductSavedBeforeADroppedScanIsShownAndOfferedForSaving() {
        // The first scan is confirmed and so saved; the second scan of the same code is left with
        // "否", which drops only that unsaved change.
        app.tap("scan").scan("6920000000002").waitMs(1000);
        app.tap("jia").waitMs(1000).tap("confirm");
        app.scan("6920000000002").waitMs(1000);
        app.tap("jia").waitMs(1000).back().tapText("否");

        assertTrue(app.current() instanceof ShopInventoryTaskDetailsActivity);
        // The product name must be directly followed by its saved count of 2 in the on-screen
        // texts.
        assertTrue(Collections.indexOfSubList(app.texts(), Arrays.asList("马牌 195/65R15", "2")) >= 0);
        // The saved but unposted count still makes leaving ask whether to save.
        app.back();
        assertTrue(app.dialog().contains("是否保存当前盘点结果？"));
    }
}
