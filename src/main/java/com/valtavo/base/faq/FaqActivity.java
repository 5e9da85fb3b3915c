/*
 * Reads the parallel string arrays faq_question and faq_answer into FaqItem objects and shows them
 * in an ExpandableListView. Each question is a group whose single child is its answer. initViews
 * sets up the toolbar, whose navigation click finishes the page, then fills the list, and only
 * after that creates and attaches the adapter. The adapter reads faqList directly, so groups
 * follow the order of the arrays.
 */
package com.valtavo.base.faq;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.valtavo.base.BaseActivity;
import com.valtavo.base.R;

import java.util.ArrayList;
import java.util.List;

public class FaqActivity extends BaseActivity {

    private FaqAdapter mAdapter;
    private ExpandableListView expandableListView;
    /**
     * Filled once from initViews; its order is the order of the groups on screen.
     */
    private List<FaqItem> faqList = new ArrayList<>();

    public FaqActivity() {
        super(R.layout.activity_faq);
    }

    private void initData() {
        try {
            initFaqList();
            // On the call from initViews the adapter does not exist yet, so this is skipped; the
            // list is already full when the adapter is attached.
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Pairs the arrays by index up to the question count. With five questions and four answers,
     * the fifth step throws; initData catches it, leaving four items. Extra answers are ignored,
     * and each call appends without clearing the list.
     */
    private void initFaqList() {
        String[] questionArray = getResources().getStringArray(R.array.faq_question);
        String[] answerArray = getResources().getStringArray(R.array.faq_answer);
        for (int i = 0; i < questionArray.length; i++) {
            FaqItem faqItem = new FaqItem();
            faqItem.setQuestion(questionArray[i]);
            faqItem.setAnswer(answerArray[i]);
            faqList.add(faqItem);
        }
    }

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, FaqActivity.class));
    }

    @Override
    protected void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        expandableListView = findViewById(R.id.faq_list_view);
        // setup toolbar
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // The navigation icon closes the page through BackClickListener.
        toolbar.setNavigationOnClickListener(new BackClickListener(this));

        // setup list
        initData();
        mAdapter = new FaqAdapter();
        expandableListView.setAdapter(mAdapter);
    }

    private class FaqAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return faqList.size();
        }

        /**
         * Each question has exactly one child, its answer.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return faqList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return faqList.get(groupPosition).getAnswer();
        }

        /**
         * All ids are 0, in line with hasStableIds returning false.
         */
        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Reuses convertView when one is given and inflates the question row only otherwise.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
                convertView = layoutInflater.inflate(R.layout.layout_faq_question_item, parent, false);
            }
            TextView textView = convertView.findViewById(R.id.faq_question_textview);
            textView.setText(faqList.get(groupPosition).getQuestion());
            return convertView;
        }

        /**
         * Uses only the group index; with one child per group childPosition is always 0.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
                convertView = layoutInflater.inflate(R.layout.layout_faq_answer_item, parent, false);
            }
            TextView textView = convertView.findViewById(R.id.faq_answer_textview);
            textView.setText(faqList.get(groupPosition).getAnswer());
            return convertView;
        }

        /**
         * Answer rows cannot be selected.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

    }
}
