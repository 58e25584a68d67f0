/*
 * Lists the user's submitted questions and opens a question's thread when one is tapped. onCreate
 * shows a spinner, hides the list and requests the questions. On success showQuestionList builds a
 * new adapter on the main thread, with this activity as its click listener. onItemClick then hands
 * the tapped question's id to OMRouterHelper.
 */
package com.meltatec.sdk.ui.person;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltatec.omgbase.executors.OMAppExecutors;
import com.meltatec.sdk.R;
import com.meltatec.sdk.bean.OMMyQuestionListBean;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.helper.OMRouterHelper;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.ui.base.OMBaseActivity;
import com.meltatec.sdk.ui.widget.AceToast;

import java.util.List;

public class OMMyQuestionListActivity extends OMBaseActivity implements View.OnClickListener, OMMyQuestionListAdapter.OnItemCliekLisenter {
    public RecyclerView recyclerView;
    public RecyclerView.LayoutManager layoutManager;
    public ProgressBar progressBar;
    public LinearLayout backLayout;
    public OMMyQuestionListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_activity_my_question_list);
        recyclerView = findViewById(R.id.recyclerview);
        progressBar = findViewById(R.id.progress_bar);
        backLayout = findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        progressBar.setVisibility(View.VISIBLE);
        // The list stays hidden until data arrives, and it stays hidden if the request fails.
        recyclerView.setVisibility(View.GONE);
        // On failure the spinner stops and a message is shown.
        OMDataManager.getInstance().getMyQuestion(new OMHttpResponseCallback<List<OMMyQuestionListBean.DataBean>>() {
            @Override
            public void onFail(int code, String message) {
                progressBar.setVisibility(View.GONE);
                AceToast.show(R.string.m_net_error);
            }

            @Override
            public void onSuccess(List<OMMyQuestionListBean.DataBean> data) {
                showQuestionList(data);
            }
        });
    }

    private void showQuestionList(final List<OMMyQuestionListBean.DataBean> questions) {
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // The adapter is created only here, so before a successful load the RecyclerView
                // has no adapter and the adapter field is null.
                adapter = new OMMyQuestionListAdapter(questions, OMMyQuestionListActivity.this);
                recyclerView.setAdapter(adapter);
                progressBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_layout) {
            onBackPressed();
        }
    }

    @Override
    public void onItemClick(int questionId) {
        // Forwards the id reported by the tapped row.
        OMRouterHelper.startMyQuestionInfoList(this, questionId);
    }

    @Override
    public boolean isRetryEnabled() {
        return true;
    }
}
