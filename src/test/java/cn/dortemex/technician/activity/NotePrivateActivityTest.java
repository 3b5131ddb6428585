/*
 * Tests the private-notes tab end to end. openPrivateNotes serves the named StubBackend data sets,
 * logs in and walks to the private tab; each test must call it first because it assigns app.
 * typeInEditor feeds HTML into the editor by calling onChange on the interface registered as
 * "icarus", as the page's script does. The tests check the pushNoteData records StubBackend kept
 * for each sync, the on-screen unsynced marker and the local rows in NotePrivateDao.
 */
package cn.dortemex.technician.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.TextView;

import cn.dortemex.technician.AppDriver;
import cn.dortemex.technician.StubBackend;
import cn.dortemex.technician.database.NotePrivateDao;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.mr5.icarus.b_2;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The private notes (学习 → 学习记录 → 私人笔记): pulled, written, edited, deleted and synced. */
@RunWith(RobolectricTestRunner.class)
public class NotePrivateActivityTest {
    private AppDriver app;

    private void openPrivateNotes(String... data) {
        StubBackend.serve(data);
        app = new AppDriver().logIn("13800000001", "secret1");
        // Opens the study-records screen, then switches to the private tab through its radio
        // button layout.
        app.tapText("学习记录").tap("radio_button1_layout");
    }

    /** What the editor page reports to Java as the user types in it. */
    private void typeInEditor(String html) {
        // Looks up "editor" on the current screen, so this only works while a note editor is
        // showing.
        WebView page = app.view("editor");
        ((b_2.Bridge) shadowOf(page).getJavascriptInterface("icarus")).onChange(html);
    }

    @Test
    public void aNewNoteWithAPhotoIsPushedOnTheNextSync() throws Exception {
        openPrivateNotes("session", "study", "notes");
        // Both the pulled note's title and the sync-success text are shown, so the initial pull
        // ran before any note is written.
        assertTrue(app.texts().containsAll(Arrays.asList("补胎步骤", "同步成功")));

        app.tap("fab").type("txt_noteadd_title", "换胎记录");
        typeInEditor("<p>先松螺丝</p>");
        // Same photo-picking steps as the note editor test: open the picture menu, wait, pick from
        // the gallery and answer with a red image.
        app.tap("image_htmledit_pic").waitMs(300).tap("btn_bullet");
        app.answer(app.galleryImage(Color.RED));
        app.tap("tv");
        // After "tv" the list screen is back, showing the new note as not yet synced.
        assertTrue(app.current() instanceof NoteActivity);
        assertTrue(app.texts().containsAll(Arrays.asList("换胎记录", "未同步")));

        // Tapping ll_popup_btn runs the sync; the first recorded push is the new note.
        app.tap("ll_popup_btn");
        JSONObject pushed = StubBackend.records("pushNoteData").getJSONObject(0);
        assertEquals("换胎记录", pushed.getString("NoteTitle"));
        assertEquals("2", pushed.getString("OperType"));
        // NoteContent travels as Base64 of UTF-8 HTML, so it is decoded before matching.
        String content = new String(Base64.decode(pushed.getString("NoteContent"), Base64.DEFAULT), "UTF-8");
        // The pattern requires the typed paragraph followed by an img tag whose src has no spaces
        // and ends in .jpg. The content is the failure message, so a mismatch prints the actual
        // HTML.
        assertTrue(content, content.matches("<p>先松螺丝</p><img src=\\S+\\.jpg style=\"width:100%\">"));
        assertFalse(app.texts().contains("未同步"));
        // The local table holds a row with note id 1 for the logged-in account.
        assertTrue(new NotePrivateDao(app.current()).isExistByNoteId(1, "13800000001"));
    }

    @Test
    public void syncingOneNoteAfterAnotherPushesEachNoteOnce() {
        openPrivateNotes("session", "study", "notes");
        for (String title : Arrays.asList("换胎记录", "补漆记录")) {
            app.tap("fab").type("txt_noteadd_title", title);
            typeInEditor("<p>" + title + "</p>");
            app.tap("tv");
        }
        // Two sync taps in a row must each push whatever is still unsynced without pushing a note
        // twice.
        app.tapText("未同步").tapText("未同步");

        JSONArray pushed = StubBackend.records("pushNoteData");
        // Exactly two pushes with different titles means each note went out once and neither was
        // skipped.
        assertEquals(2, pushed.size());
        assertFalse(pushed.getJSONObject(0).getString("NoteTitle").equals(pushed.getJSONObject(1).getString("NoteTitle")));
    }

    @Test
    public void aPulledNoteIsEditedThenDeletedAndTheDeleteIsPushed() {
        openPrivateNotes("session", "study", "notes");
        app.tapText("补胎步骤");
        assertTrue(app.current() instanceof NotePrivateDetailActivity);

        // Edits the pulled note's title and saves; the detail screen then shows the new title.
        app.tap("linear_edit").type("txt_noteadd_title", "补胎步骤二").tap("tv");
        assertEquals("补胎步骤二", ((TextView) app.view("txt_noteadd_title")).getText().toString());

        // Deleting and confirming returns to the list, where the note is gone.
        app.tap("linear_delete").tapText("是");
        assertTrue(app.current() instanceof NoteActivity);
        assertFalse(app.texts().contains("补胎步骤二"));

        app.tap("ll_popup_btn");
        JSONObject pushed = StubBackend.records("pushNoteData").getJSONObject(0);
        // The delete push carries the pulled note's id, its edited title and an operation type of
        // "1".
        assertEquals(Arrays.asList("11", "补胎步骤二", "1"),
                Arrays.asList(pushed.getString("NoteId"), pushed.getString("NoteTitle"), pushed.getString("OperType")));
        // The local row for note 11 is removed as well.
        assertFalse(new NotePrivateDao(app.current()).isExistByNoteId(11, "13800000001"));
    }

    @Test
    public void thePrivateTabAsksForAnEmailOnTheProfileFirst() {
        // With the "incomplete" data set added, opening the tab leads to the profile screen with a
        // prompt, and currentVersion is never requested.
        openPrivateNotes("session", "study", "notes", "incomplete");

        assertTrue(app.newToasts().contains("请完善个人资料"));
        assertTrue(app.current() instanceof TechnicianInfoActivity);
        assertFalse(StubBackend.served().contains("currentVersion"));
    }
}
