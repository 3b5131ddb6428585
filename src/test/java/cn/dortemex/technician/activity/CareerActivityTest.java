/*
 * Tests the career tab against data whose {month} placeholder gets the current month in yyyy-MM
 * form, so the summary lands in the month the tab opens on. setUp logs in, clears the login toasts
 * and opens the tab through radio_button1_layout. Rows are checked by their position in texts(),
 * where each date is followed by its counts.
 */
package cn.dortemex.technician.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.dortemex.technician.AppDriver;
import cn.dortemex.technician.StubBackend;
import cn.dortemex.technician.view.NumberPicker;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The career tab (事业): the order summary of a month with its comments, and the dispatch log. */
@RunWith(RobolectricTestRunner.class)
public class CareerActivityTest {
    /**
     * Computed once for the run, so the data and the expected dates agree: a month M gives the row
     * M-02.
     */
    private final String month = new SimpleDateFormat("yyyy-MM").format(new Date());
    private AppDriver app;

    @Before
    public void setUp() {
        StubBackend.serve(Collections.singletonMap("month", month), "session", "career");
        app = new AppDriver().logIn("13800000001", "secret1");
        app.newToasts();
        app.tap("radio_button1_layout");
    }

    @Test
    public void eachMonthShownListsItsDaysAndADayOpensItsComments() {
        List<String> shown = app.texts();
        assertFalse(shown.contains("暂无数据"));
        int day = shown.indexOf(month + "-02");
        // A day row reads as its date followed by its two counts, here 4 and 2.
        assertEquals(Arrays.asList(month + "-02", "4", "2"), shown.subList(day, day + 3));

        // Sets the two pickers straight to May 2024 and confirms, so the summary reloads for that
        // month.
        app.tap("linear_ordertitle_date");
        ((NumberPicker) app.view("np_year")).setValue(2024);
        ((NumberPicker) app.view("np_month")).setValue(5);
        app.tap("btn_complete");

        List<String> texts = app.texts();
        assertTrue(texts.contains("2024-05"));
        assertFalse(texts.contains("暂无数据"));
        int row = texts.indexOf("2024-05-16");
        assertEquals(Arrays.asList("2024-05-16", "12", "3", "2024-05-17", "7", "1"), texts.subList(row, row + 6));

        // Tapping a day's count opens CommentActivity, which lists only that day's comment and not
        // the other one in the data.
        app.tapText("3");
        assertTrue(app.current() instanceof CommentActivity);
        assertTrue(app.texts().containsAll(Arrays.asList("王先生", "安装很快，师傅专业")));
        assertFalse(app.texts().contains("等了半小时"));
    }

    @Test
    public void theDispatchLogShowsMyDispatches() {
        app.tapText("外派记录");

        List<String> texts = app.texts();
        // The row is found by its shop name and read as seven texts: the shop, then a label and a
        // time each for dispatch, return and end. The other shop must not appear.
        int row = texts.indexOf("浦东一号店");
        assertEquals(Arrays.asList("浦东一号店", "外派时间", "2024-05-10 09:00:00", "返回时间", "2024-05-10 17:00:00",
                "结束时间", "2024-05-10 17:30:00"), texts.subList(row, row + 7));
        assertFalse(texts.contains("徐汇二号店"));
    }
}
