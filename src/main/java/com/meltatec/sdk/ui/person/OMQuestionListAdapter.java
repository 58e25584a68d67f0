/*
 * Feeds a list of FAQ entries into a RecyclerView as one title row per entry and reports taps to a
 * listener. Each holder inflates the item layout once and looks up its title view once. Binding
 * sets the title and a fresh click listener that forwards the bound item's url and title.
 */
package com.meltatec.sdk.ui.person;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meltatec.sdk.R;
import com.meltatec.sdk.bean.OMFaqListBean;

import java.util.List;

public class OMQuestionListAdapter extends RecyclerView.Adapter<OMQuestionListAdapter.MyViewHolder> {
    /**
     * The list the caller passed in, held by reference; the item count and binding both read it
     * directly.
     */
    public List<OMFaqListBean.DataBean> data;
    public OnItemCliekLisenter listener;

    /**
     * Receives the url and title of the tapped entry.
     */
    public interface OnItemCliekLisenter{
        public void onItemClick(String url, String title);
    }

    public OMQuestionListAdapter(List<OMFaqListBean.DataBean> data, OnItemCliekLisenter listener) {
        this.data = data;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final OMFaqListBean.DataBean item = data.get(position);
        holder.setTitleText(item.getTitle());
        // The click listener is replaced on every bind because holders are recycled; capturing
        // item here ties the tap to the entry currently shown, and a null listener makes taps do
        // nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item.getWeb_url(),item.getTitle());
                }
            }
        });
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // passed only so the layout params resolve.
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.m_question_list_item, parent, false);
        return new MyViewHolder(mView);
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;

        public MyViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.question_title);
        }

        public void setTitleText(String text) {
            titleText.setText(text);
        }
    }
}
