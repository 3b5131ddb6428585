package cn.dortemex.technician.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dortemex.technician.AppDriver;
import cn.dortemex.technician.StubBackend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** B7: my answers, all, agreed and against (drawer → 我的回答). */
@RunWith(RobolectricTestRunner.class)
public class MyReplyActivityTest {

    private static List<String> questions(Fragment page) {
        List<String> out = new ArrayList<>();
        collect(page.getView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v instanceof TextView && v.getId() == cn.dortemex.technician.R.id.tv_help_content) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void eachTabListsItsOwnAnswers() {
        StubBackend.serve("session", "qa");
        AppDriver app = new AppDriver().logIn("13800000001", "secret1");
        MyReplyActivity screen = (MyReplyActivity) app.tap("rl_left").tap("linear_myreply").current();

        assertEquals(Arrays.asList("刹车异响怎么办", "胎压灯亮了"), questions(screen.replyFragment));
        app.tapText("被赞同的");
        assertEquals(Arrays.asList("刹车异响怎么办"), questions(screen.agreeFragment));
        app.tapText("被反对的");
        assertEquals(Arrays.asList("胎压灯亮了"), questions(screen.againstFragment));

        app.tapText("查看详情");
        assertTrue(app.current() instanceof CarOwnerForHelpAnswerDetailActivity);
    }
}
