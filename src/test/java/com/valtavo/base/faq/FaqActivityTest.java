/*
 * Opens the FAQ from the main menu and checks that it lists 8 questions, with one answer per
 * question. Clicking the second question must expand it to show its answer text.
 */
package com.valtavo.base.faq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.valtavo.allconnect.AppHost;
import com.valtavo.allconnect.MainActivity;
import com.valtavo.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FaqActivityTest {

    @Test
    public void questionsOpenToTheirAnswers() throws Exception {
        MainActivity main = new AppHost().launch().get();
        // Picks the FAQ item of the launched activity's menu and builds the activity from the
        // intent it started.
        FaqActivity faq = AppHost.<FaqActivity>open(AppHost.pick(main, com.valtavo.allconnect.R.id.menu_faq)).get();
        ExpandableListView list = faq.findViewById(R.id.faq_list_view);
        String[] questions = faq.getResources().getStringArray(R.array.faq_question);
        assertEquals(8, list.getExpandableListAdapter().getGroupCount());
        // Equal lengths mean every question has an answer row to expand into.
        assertEquals(questions.length, faq.getResources().getStringArray(R.array.faq_answer).length);

        // With no group expanded yet, child view 1 is group 1.
        View second = list.getChildAt(1);
        assertEquals("Why can't I connect?", ((TextView) second.findViewById(R.id.faq_question_textview)).getText());
        // Clicking position 1 expands that group; idling the main looper lets the answer row be
        // laid out before it is searched for.
        list.performItemClick(second, 1, 0);
        ShadowLooper.idleMainLooper();
        ArrayList<View> answer = new ArrayList<>();
        list.findViewsWithText(answer, "Check that your device is online", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(list.isGroupExpanded(1));
        assertEquals(1, answer.size());
    }
}
