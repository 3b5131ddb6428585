package cn.dortemex.technician.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import cn.dortemex.technician.AppDriver;
import cn.dortemex.technician.R;
import cn.dortemex.technician.StubBackend;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The owners' replies to my answers (学习 → 社交圈 → 车主回复), read and replied to. */
@RunWith(RobolectricTestRunner.class)
public class CarOwnerForHelpAnswerDetailActivityTest {
    private AppDriver app;

    @Before
    public void setUp() {
        StubBackend.serve("session", "study", "qa");
        app = new AppDriver().logIn("13800000001", "secret1");
        app.tapText("社交圈").tap("btn_2");
    }

    @Test
    public void aReplyBackIsPostedAndShownUnderTheOwnersReply() {
        assertTrue(app.texts().containsAll(Arrays.asList("车主王", "换了还是响", "小李", "建议更换刹车片")));

        app.tap("btn_reply").type("edit_answer", "那再看看刹车盘").tap("tv");

        // The reply is read as the second questionDetail record, the one that follows the record
        // the data already held.
        JSONObject reply = StubBackend.records("questionDetail").getJSONObject(1);
        // QuestionId and TopId both carry 8101, the id the other test sees sent as commentId. PKID
        // carries 7001, which the answer test sends as QuestionId.
        assertEquals(Arrays.asList("那再看看刹车盘", "0", "8101", "8101", "7001"),
                Arrays.asList(reply.getString("CommentContent"), reply.getString("Type"), reply.getString("QuestionId"),
                        reply.getString("TopId"), reply.getString("PKID")));
        // Replying also earns experience points, recorded with configType AnswerAsk.
        assertEquals("AnswerAsk", StubBackend.records("addExperiencePoints").getJSONObject(0).getString("configType"));
        assertTrue(app.current() instanceof QuestionSocialActivity);
        assertTrue(app.texts().containsAll(Arrays.asList("我的回复", "那再看看刹车盘")));
    }

    @Test
    public void anUnreadReplyOpensItsThreadAndIsMarkedRead() {
        app.tapText("换了还是响");

        assertTrue(app.current() instanceof CarOwnerForHelpAnswerDetailActivity);
        List<String> texts = app.texts();
        assertTrue(texts.containsAll(Arrays.asList("刹车异响怎么办", "车主王", "换了还是响")));
        // The answer must appear once in the opened thread, not twice.
        assertEquals(1, Collections.frequency(texts, "建议更换刹车片"));
        assertEquals("8101", StubBackend.records("readReplyMessage").getJSONObject(0).getString("commentId"));

        // Back on the list, the reply that was just read is drawn in the hint colour.
        app.tap("ll_back");
        TextView ownerReply = app.view("tv_owner_reply");
        assertEquals(app.current().getResources().getColor(R.color.text_hint_color), ownerReply.getCurrentTextColor());
    }
}
