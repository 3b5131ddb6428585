/*
 * Robolectric tests that log in through AppDriver against StubBackend data sets and open the
 * drawer's my-answers screen, then check what each of its three fragment tabs lists. questions
 * walks a fragment's laid-out views, while assertEachAnswerOnce reads the RecyclerView adapter's
 * replies list, which also holds rows not on screen. readToTheEnd drives paging with real touch
 * sequences. The second test needs the "qa-pages" data so that paging has further pages to load,
 * and checks that a tab shown again after paging holds no repeated answers.
 */
package cn.dortemex.technician.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dortemex.technician.AppDriver;
import cn.dortemex.technician.StubBackend;
import cn.dortemex.technician.adapter.CarOwnerHelpReplyAdapter;
import cn.dortemex.technician.model.CarOwnerHelpMyReply;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My answers, all, agreed and against (drawer → 我的回答). */
@RunWith(RobolectricTestRunner.class)
public class MyReplyActivityTest {

    /**
     * Returns the question texts in depth-first view order, which matches top-to-bottom layout
     * order. Only rows the RecyclerView has attached as child views appear, so rows scrolled off
     * screen are missed.
     */
    private static List<String> questions(Fragment page) {
        List<String> out = new ArrayList<>();
        collect(page.getView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // The id filter skips every other TextView in the row layout, so only question texts are
        // collected.
        if (v instanceof TextView && v.getId() == cn.dortemex.technician.R.id.tv_help_content) {
            out.add(((TextView) v).getText().toString());
        }
        // Recursion goes into every container, so nesting depth inside a row layout does not
        // matter.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Once the tab has slid in, drags its list up by finger to its end, which asks for the next page. */
    private static void readToTheEnd(AppDriver app, Fragment page) {
        // The list's window position is read only after this call, so the drag coordinates match
        // where the list ends up.
        app.show();
        RecyclerView list = page.getView().findViewById(cn.dortemex.technician.R.id.recycle_myreply);
        int[] at = new int[2];
        list.getLocationInWindow(at);
        // The finger stays on the horizontal centre and moves from 90% to 10% of the list height.
        // For a list at y=100 with height 800, from = 820 and to = 180, so each drag moves the
        // finger up 640 px.
        float x = at[0] + list.getWidth() / 2f;
        float from = at[1] + list.getHeight() * 0.9f;
        float to = at[1] + list.getHeight() * 0.1f;
        // At most five drags, and fewer once canScrollVertically(1) reports the bottom, so a list
        // that keeps growing cannot loop forever.
        for (int drags = 0; drags < 5 && list.canScrollVertically(1); drags++) {
            app.touch(MotionEvent.ACTION_DOWN, x, from);
            for (int step = 1; step <= 10; step++) {
                // Ten MOVE events in equal steps give the scroller a real gesture. At step 5 in
                // the example above the finger is at 820 + (-640) * 5 / 10 = 500.
                app.touch(MotionEvent.ACTION_MOVE, x, from + (to - from) * step / 10);
            }
            // The 1000 ms wait after lifting lets scrolling and any page load finish before the
            // loop checks again whether the list can still scroll.
            app.touch(MotionEvent.ACTION_UP, x, to).waitMs(1000);
        }
    }

    private static void assertEachAnswerOnce(Fragment page) {
        RecyclerView list = page.getView().findViewById(cn.dortemex.technician.R.id.recycle_myreply);
        List<String> shown = new ArrayList<>();
        // Reads the adapter's own list rather than the views, so rows loaded by paging but not on
        // screen are still checked.
        for (CarOwnerHelpMyReply reply : ((CarOwnerHelpReplyAdapter) list.getAdapter()).replies) {
            shown.add(reply.getQuestion());
        }
        // Guards against an empty list, which would otherwise pass the duplicate check trivially.
        assertFalse(shown.isEmpty());
        // A LinkedHashSet keeps first occurrences in order and drops repeats. The lists are equal
        // only if nothing repeats: [A, B, A] becomes [A, B] and fails.
        assertEquals(new ArrayList<>(new LinkedHashSet<>(shown)), shown);
    }

    @Test
    public void eachTabListsItsOwnAnswers() {
        StubBackend.serve("session", "qa");
        AppDriver app = new AppDriver().logIn("13800000001", "secret1");
        // Opens the drawer, then the my-answers entry, and casts the resulting activity so its
        // three fragments can be read.
        MyReplyActivity screen = (MyReplyActivity) app.tap("rl_left").tap("linear_myreply").current();

        // The all-answers tab lists both questions in server order, while each filtered tab lists
        // only its own one.
        assertEquals(Arrays.asList("刹车异响怎么办", "胎压灯亮了"), questions(screen.replyFragment));
        app.tapText("被赞同的");
        assertEquals(Arrays.asList("刹车异响怎么办"), questions(screen.agreeFragment));
        app.tapText("被反对的");
        assertEquals(Arrays.asList("胎压灯亮了"), questions(screen.againstFragment));

        // A detail link in a row opens the answer detail activity.
        app.tapText("查看详情");
        assertTrue(app.current() instanceof CarOwnerForHelpAnswerDetailActivity);
    }

    @Test
    public void aTabShownAgainAfterItsSecondPageListsEachAnswerOnce() {
        StubBackend.serve("session", "qa", "qa-pages");
        AppDriver app = new AppDriver().logIn("13800000001", "secret1");
        MyReplyActivity screen = (MyReplyActivity) app.tap("rl_left").tap("linear_myreply").current();

        readToTheEnd(app, screen.replyFragment);
        // Leaves the all-answers tab twice, once through a detail screen and back, once through
        // another tab, and then checks it for repeats.
        app.tapText("查看详情").back().tapText("被赞同的").tapText("全部回答");
        assertEachAnswerOnce(screen.replyFragment);

        // Repeats the check for the agreed tab, leaving it by way of the against tab before
        // returning.
        app.tapText("被赞同的");
        readToTheEnd(app, screen.agreeFragment);
        app.tapText("被反对的").tapText("被赞同的");
        assertEachAnswerOnce(screen.agreeFragment);
    }
}
