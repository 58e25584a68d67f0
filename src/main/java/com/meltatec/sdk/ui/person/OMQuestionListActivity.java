/*
 * Shows the FAQ questions for one category and opens a tapped question as a web page. The category
 * id and title arrive as intent extras. onCreate shows a spinner and asks OMDataManager for that
 * category's list; on success it builds an adapter on the main thread and reveals the list. The
 * adapter calls back into onItemClick with the tapped item's url.
 */
package com.meltatec.sdk.ui.person;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltatec.omgbase.executors.OMAppExecutors;
import com.meltatec.sdk.R;
import com.meltatec.sdk.bean.OMFaqListBean;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.helper.OMRouterHelper;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.ui.base.OMBaseActivity;
import com.meltatec.sdk.ui.widget.AceToast;

import java.util.List;

public class OMQuestionListActivity extends OMBaseActivity implements View.OnClickListener, OMQuestionListAdapter.OnItemCliekLisenter {
    public String title;
    public int typeId;
    public RecyclerView.LayoutManager layoutManager;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public LinearLayout backLayout;
    public TextView titleText;
    public OMQuestionListAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_activity_question_list);
        recyclerView = findViewById(R.id.recyclerview);
        progressBar = findViewById(R.id.progress_bar);
        backLayout = findViewById(R.id.back_layout);
        titleText = findViewById(R.id.title_text);
        backLayout.setOnClickListener(this);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The spinner stays up and the list stays hidden until a successful response replaces
        // them; a failure stops the spinner and shows a message.
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        // A missing type_id falls back to category 1; a missing title leaves the heading empty,
        // because TextView shows null as empty text.
        typeId = getIntent().getIntExtra("type_id", 1);
        title = getIntent().getStringExtra("title");
        titleText.setText(title);
        OMDataManager.getInstance().getQuestionListInfo(typeId, new OMHttpResponseCallback<List<OMFaqListBean.DataBean>>() {
            @Override
            public void onSuccess(List<OMFaqListBean.DataBean> faqList) {
                // The adapter and views are changed inside a task posted to the main-thread
                // executor, since RecyclerView and view state must only change on the UI thread.
                OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Each successful response gets a new adapter wrapping the returned list,
                        // with this activity as its item listener.
                        adapter = new OMQuestionListAdapter(faqList, OMQuestionListActivity.this);
                        recyclerView.setAdapter(adapter);
                        progressBar.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onFail(int code, String msg) {
                // The list stays hidden on failure, so the screen shows only the title, with a
                // network-error toast.
                progressBar.setVisibility(View.GONE);
                AceToast.show(R.string.m_net_error);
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
    public void onItemClick(String url, String title) {
        OMRouterHelper.startWeb(this, url, getString(R.string.m_feedback_question_detail), true);
    }

    @Override
    public boolean isFeedbackPage() {
        return true;
    }
}
