/*
 * Opens the shop's comment list from the shop tab and checks category scores and comment texts
 * through app.texts. It also opens the score dialog and switches category tabs. The h1000dp
 * qualifier sets the screen height.
 */
package cn.dortemex.technician.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.dortemex.technician.AppDriver;
import cn.dortemex.technician.StubBackend;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The shop's customer comments with their scores, by category (a tall screen shows them all). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ShopCommentListActivityTest {

    @Test
    public void commentsAreListedWithTheShopsScoresForEachCategory() {
        StubBackend.serve("session", "comments");
        AppDriver app = new AppDriver();
        app.logIn("13800000001", "secret1").openShop().tap("relative_ordercomment");

        List<String> texts = app.texts();
        assertTrue(app.current() instanceof ShopCommentListActivity);
        // Category averages show two decimals, while a single comment's rating shows one ("2.0").
        assertTrue(texts.containsAll(Arrays.asList("服务态度", "4.00", "技术能力", "3.00", "门店环境", "3.50",
                "师傅动作很快，轮胎装得很好", "感谢您的好评，欢迎再来", "等了一个小时", "2.0")));
        app.tap("rl_score");
        // app.dialog joins the dialog's texts with " | ", ending with the confirm button's label.
        assertEquals("总评 | 5.0 | 服务态度 | 5.0 | 技术能力 | 4.0 | 门店环境 | 5.0 | 确定", app.dialog());
        app.tap("tv_ok");

        // Tapping "轮胎" then "保养" lists maintenance comments with their own scores, and a comment
        // from the first list is gone.
        app.tapText("轮胎").tapText("保养");
        texts = app.texts();
        assertTrue(texts.containsAll(Arrays.asList("保养很细致", "4.00", "3.00")));
        assertFalse(texts.contains("等了一个小时"));

        app.tapText("保养").tapText("美容");
        // A category without comments shows the empty text and "——" in place of scores.
        assertTrue(app.texts().containsAll(Arrays.asList("暂无评价", "——")));
    }
}
