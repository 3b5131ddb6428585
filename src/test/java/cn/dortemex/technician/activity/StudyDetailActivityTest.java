/*
 * setUp logs in and taps an article title on the study home, which opens StudyDetailActivity. The
 * tests then drive its popup menu. The first test checks the HTML loaded into the WebView, the
 * favour label switching, the wikiFavList record, and the download that stores a NotePrivate row
 * and a local version for the user's phone number. The second test taps favour twice and expects
 * the label and the record to return to the unfavoured state.
 */
package cn.dortemex.technician.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import cn.dortemex.technician.AppDriver;
import cn.dortemex.technician.StubBackend;
import cn.dortemex.technician.database.LocalVersionDao;
import cn.dortemex.technician.database.NotePrivateDao;
import cn.dortemex.technician.model.NotePrivate;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A wiki article from the study home, favoured and saved to the private notes. */
@RunWith(RobolectricTestRunner.class)
public class StudyDetailActivityTest {
    private AppDriver app;

    @Before
    public void setUp() {
        StubBackend.serve("session", "study");
        app = new AppDriver().logIn("13800000001", "secret1");
        app.tapText("轮胎基础知识");
    }

    @Test
    public void theArticleIsFavouredAndSavedToMyNotes() {
        assertTrue(app.current() instanceof StudyDetailActivity);
        WebView page = app.view("editor");
        // getLastLoadDataWithBaseURL() returns the HTML passed to loadDataWithBaseURL, which must
        // contain the article's paragraph.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<p>轮胎由胎面和胎侧组成</p>"));

        app.tap("ll_popup_btn");
        assertTrue(app.texts().contains("收藏"));
        app.tap("linear_collect");
        assertTrue(app.texts().contains("已收藏"));
        // Entry 1 of the wikiFavList records holds this article's favour: its name, the operation
        // type and the owner's phone number. After one tap the operType is "1"; after a second tap
        // the other test expects "0".
        JSONObject favour = StubBackend.records("wikiFavList").getJSONObject(1);
        assertEquals(Arrays.asList("tyre-basics", "1", "13800000001"),
                Arrays.asList(favour.getString("Name"), favour.getString("operType"), favour.getString("Owner")));

        app.tap("linear_download");
        assertTrue(app.newToasts().contains("操作成功"));
        // Notes are looked up by the phone number as owner. Exactly one note must exist, with the
        // article title and note id 301, and the local version must become 5.
        List<NotePrivate> notes = new NotePrivateDao(app.current()).findAll("13800000001");
        assertEquals(1, notes.size());
        assertEquals("轮胎基础知识", notes.get(0).getTitle());
        assertEquals(301, notes.get(0).getNoteId());
        assertEquals(5, new LocalVersionDao(app.current()).getLocalVersion("13800000001"));
    }

    @Test
    public void aSecondTapTakesTheFavourBack() {
        // The second linear_collect tap undoes the first.
        app.tap("ll_popup_btn").tap("linear_collect").tap("linear_collect");

        assertTrue(app.texts().contains("收藏"));
        assertEquals("0", StubBackend.records("wikiFavList").getJSONObject(1).getString("operType"));
    }
}
