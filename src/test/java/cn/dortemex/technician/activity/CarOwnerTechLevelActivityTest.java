/*
 * Opens the level screen from the drawer and checks the current level, the experience still needed
 * for the next level, the growth rules and the expandable list of levels.
 */
package cn.dortemex.technician.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import cn.dortemex.technician.AppDriver;
import cn.dortemex.technician.StubBackend;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My level, the experience still needed and the growth rules (drawer → 等级). */
@RunWith(RobolectricTestRunner.class)
public class CarOwnerTechLevelActivityTest {

    @Test
    public void theLevelTheGapToTheNextAndTheRulesAreShown() {
        StubBackend.serve("session", "qa");
        AppDriver app = new AppDriver().logIn("13800000001", "secret1");
        app.tap("rl_left").tap("relative_mygrade");

        assertTrue(app.current() instanceof CarOwnerTechLevelActivity);
        assertTrue(app.texts().containsAll(Arrays.asList("当前等级: 2级专家", "升级Lv3还差5经验值",
                "回答问题", "+5经验值", "每日签到", "+1经验值")));
        ListView levels = app.view("mlv");
        // The list first holds 10 levels; 查看全部 expands it to 20 and the link turns to 收起.
        assertEquals(10, levels.getAdapter().getCount());
        app.tapText("查看全部");
        assertEquals(20, levels.getAdapter().getCount());
        assertTrue(app.texts().contains("收起"));
    }
}
