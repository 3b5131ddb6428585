/*
 * Tests the public notes list and one article. setUp serves the session and study data, logs in
 * and opens the study-records screen. The tests tap category tabs and read texts on screen, and
 * for paging read NotePublicActivity.wikiList directly through the list view's context.
 */
package cn.dortemex.technician.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import cn.dortemex.technician.AppDriver;
import cn.dortemex.technician.StubBackend;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The public notes by category (学习 → 学习记录 → 公共笔记) and one of their articles. */
@RunWith(RobolectricTestRunner.class)
public class NotePublicActivityTest {
    private AppDriver app;

    @Before
    public void setUp() {
        StubBackend.serve("session", "study");
        app = new AppDriver().logIn("13800000001", "secret1");
        app.tapText("学习记录");
    }

    @Test
    public void aCategoryNarrowsTheListAndAnArticleOpens() {
        assertTrue(app.current() instanceof NoteActivity);
        // Before any category is picked, the "全部" tab, each category and the articles of both
        // categories are all listed.
        assertTrue(app.texts().containsAll(Arrays.asList("全部", "轮胎", "保养", "轮胎基础知识", "机油更换周期")));

        // Picking a category keeps its own article and drops the other category's.
        app.tapText("保养");
        List<String> texts = app.texts();
        assertTrue(texts.contains("机油更换周期"));
        assertFalse(texts.contains("轮胎基础知识"));

        app.tapText("机油更换周期");
        assertTrue(app.current() instanceof StudyDetailActivity);
        assertEquals("机油更换周期", ((TextView) app.view("txt_studydetail_title")).getText().toString());
        // Tapping ll_popup_btn on the article shows "已收藏".
        assertTrue(app.tap("ll_popup_btn").texts().contains("已收藏"));
    }

    @Test
    public void pullingUpInACategoryAddsItsNextPage() {
        // The data is served again with "category-pages" added before a category is picked, so
        // that category has a second page.
        StubBackend.serve("session", "study", "category-pages");
        app.tapText("保养");
        // The list view's context is the hosting NotePublicActivity, which gives access to its
        // wikiList field.
        NotePublicActivity notes = (NotePublicActivity) app.view("listView").getContext();
        assertEquals(10, notes.wikiList.size());

        // The first page holds 10 items, and pulling up appends the next page's single item as the
        // 11th entry.
        app.pull("listView", true);
        assertEquals(11, notes.wikiList.size());
        assertEquals("保养11", notes.wikiList.get(10).getTitle());
    }

    @Test
    public void allAfterAPagedCategoryShowsTheFirstPageAlone() {
        StubBackend.serve("session", "study", "category-pages");
        // After a category has grown to 11 items, switching to "全部" must reset the list to its
        // first 10 rather than add to the paged one.
        app.tapText("保养").pull("listView", true).tapText("全部");
        NotePublicActivity notes = (NotePublicActivity) app.view("listView").getContext();
        assertEquals(10, notes.wikiList.size());
    }
}
