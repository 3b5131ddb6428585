/*
 * Drives the shop's dispatch screen with screen-coordinate drags. The test serves today's date
 * under the key "today" together with its data sets and reaches the screen from an arrival record.
 * card and plates locate cards by row: row 0 is the top strip ll_top_body, and row n is child n-1
 * of ll_body. booking reads back what StubBackend recorded for shopDispatchItems, so drops can be
 * checked against the saved values.
 */
package cn.dortemex.technician.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.dortemex.technician.AppDriver;
import cn.dortemex.technician.StubBackend;
import cn.dortemex.technician.view.WorkstationView;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shop's dispatch room, reached from an arrival record, where cards are dragged. */
@RunWith(RobolectricTestRunner.class)
public class OrderDispatchActivityTest {
    private AppDriver app;

    /**
     * Returns the view's centre in screen coordinates. A view at (40, 200) that is 100 × 60 gives
     * (90, 230).
     */
    private static float[] centre(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return new float[]{at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f};
    }

    private View card(int row, int col) {
        // Row 0 maps to the top strip; row 1 maps to ll_body's child 0, row 2 to child 1, and so
        // on.
        ViewGroup layout = row == 0 ? app.view("ll_top_body") : (ViewGroup) ((ViewGroup) app.view("ll_body")).getChildAt(row - 1);
        return layout.getChildAt(col);
    }

    private List<String> plates(int row) {
        ViewGroup layout = row == 0 ? app.view("ll_top_body") : (ViewGroup) ((ViewGroup) app.view("ll_body")).getChildAt(row - 1);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            // Every child in a row is cast to WorkstationView, so a row holding another kind of
            // view would fail here.
            out.add(((WorkstationView) layout.getChildAt(i)).getData().CarPlate);
        }
        return out;
    }

    private JSONObject booking(int recId) {
        // Returns the first recorded item with the matching RecID, or null if none was recorded.
        // Callers dereference it directly, so a missing record fails the test with an exception.
        for (Object o : StubBackend.records("shopDispatchItems")) {
            if (((JSONObject) o).getIntValue("RecID") == recId) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    @Test
    public void aBookingDraggedOntoAStationAndATechnicianDroppedOnItAreKept() {
        // The date uses the yyyy-MM-dd pattern of the current day.
        StubBackend.serve(Collections.singletonMap("today", new SimpleDateFormat("yyyy-MM-dd").format(new Date())),
                "session", "arrival", "dispatch", "orderdispatch");
        app = new AppDriver().logIn("13800000001", "secret1").openShop()
                .tap("relative_welcome").tap("ll_welcoming_to_store_record").tapText("王先生").tap("btn_turndds");
        assertTrue(app.current() instanceof OrderDispatchActivity);
        // Before the drag, the top strip holds one card and the first station row holds another.
        assertEquals(Arrays.asList("沪B54321"), plates(0));
        assertEquals(Arrays.asList("沪A12345"), plates(1));

        float[] from = centre(card(0, 0));
        float[] to = centre(card(1, 0));
        // Drags the top card onto the first card of station row 1.
        app.drag(from[0], from[1], to[0], to[1]);

        // The top strip empties and the dragged card lands ahead of the card already there. The
        // recorded item for RecID 42 gets station id "11" and station name "1号工位".
        assertEquals(Arrays.asList(), plates(0));
        assertEquals(Arrays.asList("沪B54321", "沪A12345"), plates(1));
        assertEquals("11", booking(42).getString("RepairSeatID"));
        assertEquals("1号工位", booking(42).getString("RepairSeat"));

        // Opens the bottom panel and long-presses the first free technician, then lifts the finger
        // over the station card to drop the technician there.
        app.tap("ll_bottom").longItem("gv_free", 0);
        float[] onCard = centre(card(1, 0));
        app.touch(MotionEvent.ACTION_UP, onCard[0], onCard[1]);
        // The drop shows a change-confirmed toast, records technician id 503 for the booking and
        // updates the card's RepairBy.
        assertTrue(app.newToasts().contains("技师更改成功"));
        assertEquals("503", booking(42).getString("RepairByID"));
        assertEquals("王工", ((WorkstationView) card(1, 0)).getData().RepairBy);
    }
}
