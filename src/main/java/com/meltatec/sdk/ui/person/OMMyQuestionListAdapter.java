/*
 * Binds each question's title and a status label to its row and reports the tapped question's id
 * to the listener. The list is the one the caller passes in, and the listener is called only when
 * it is non-null.
 */
package com.meltatec.sdk.ui.person;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meltatec.omgbase.utils.StringUtils;
import com.meltatec.sdk.R;
import com.meltatec.sdk.bean.OMMyQuestionListBean;

import java.util.List;

public class OMMyQuestionListAdapter extends RecyclerView.Adapter<OMMyQuestionListAdapter.MyViewHolder> {
    public List<OMMyQuestionListBean.DataBean> questions;
    public OnItemCliekLisenter listener;

    public OMMyQuestionListAdapter(List<OMMyQuestionListBean.DataBean> questions, OnItemCliekLisenter listener) {
        this.questions = questions;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final OMMyQuestionListBean.DataBean question = questions.get(position);
        holder.setTitleText(question.getTitle());
        // Status 0 shows the open label and 1 shows the end label; any other value, including a
        // negative one, shows the processed label.
        if (question.getStatus() == 0) {
            holder.setStatusText(StringUtils.getString(R.string.m_my_question_status_open));
        } else if (question.getStatus() == 1) {
            holder.setStatusText(StringUtils.getString(R.string.m_my_question_status_end));
        } else {
            holder.setStatusText(StringUtils.getString(R.string.m_my_question_status_processed));
        }
        // The listener is set again on every bind so a recycled row reports its current question's
        // id; with a null listener, taps are ignored.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(question.getId());
                }
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflate = LayoutInflater.from(parent.getContext());
        View view = inflate.inflate(R.layout.m_view_my_question_list_item, parent, false);
        return new MyViewHolder(view);
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView statusView;
        public TextView titleView;

        public MyViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.question_title);
            statusView = view.findViewById(R.id.question_status);
        }

        public void setStatusText(String text) {
            statusView.setText(text);
        }

        public void setTitleText(String text) {
            titleView.setText(text);
        }
    }

    /**
     * Implemented by OMMyQuestionListActivity, which opens the thread for the id it receives.
     */
    public interface OnItemCliekLisenter {
        void onItemClick(int questionId);
    }
}
