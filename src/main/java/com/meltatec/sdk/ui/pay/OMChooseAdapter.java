/*
 * Supplies a RecyclerView with the order as a header row, followed by one icon row per payment
 * item. Position 0 always uses the header view type and shows the order's name and price. Each
 * later position n binds payItems[n-1], loads that item's icon with Glide and passes a debounced
 * tap on it to the listener.
 */
package com.meltatec.sdk.ui.pay;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.meltatec.omgbase.utils.ClickUtils;
import com.meltatec.sdk.R;
import com.meltatec.sdk.bean.OMOrderBean;
import com.meltatec.sdk.bean.OMPayItemBean;

import java.util.ArrayList;
import java.util.List;

public class OMChooseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives the payment item whose icon was tapped.
     */
    public interface OnClickListener {
        void onItemClick(OMPayItemBean bean);
    }

    public final OMOrderBean order;
    public final OnClickListener listener;

    /**
     * Replaced by the constructor's list when one is given, so the adapter reads the caller's list
     * itself; a null argument leaves this empty list in place.
     */
    public List<OMPayItemBean> payItems = new ArrayList<>();

    public OMChooseAdapter(List<OMPayItemBean> payItems, OMOrderBean order, OnClickListener listener) {
        this.listener = listener;
        this.order = order;
        if (null != payItems) {
            this.payItems = payItems;
        }
        notifyItemRangeInserted(0, this.payItems.size() + 1);
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty list still gives a count of 1 and shows only
        // the order.
        return payItems.size() + 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PayViewHolder) {
            // Rows are shifted by the header, so position 3 binds payItems.get(2).
            final OMPayItemBean bean = payItems.get(position - 1);
            if (null != bean) {
                PayViewHolder payHolder = ((PayViewHolder) holder);
                Glide
                        .with(payHolder.icon)
                        .load(bean.getIcon())
                        .into(payHolder.icon);
                // Debounced so that quick repeated taps on one icon do not report the same item
                // several times.
                payHolder.icon.setOnClickListener(new ClickUtils.OnDebouncingClickListener() {
                    @Override
                    public void onDebouncingClick(View v) {
                        listener.onItemClick(bean);
                    }
                });
            }
        } else {
            HeaderViewHolder headerHolder = ((HeaderViewHolder) holder);
            headerHolder.commodityInfo.setText(order.getPurchaseName());
            // Currency and amount are joined by one space, so "USD" and "4.99" give "USD 4.99".
            headerHolder.commodityPrice.setText(String.format("%s %s", order.getPayCurrency(), order.getPayAmount()));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 333 is the type that getItemViewType returns for position 0; every other type gets a
        // payment row.
        if (viewType == 333) {
            return new HeaderViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.m_layout_choose_pay_header, parent, false));
        }
        return new PayViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.m_item_choose_pay, parent, false));

    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) return 333;
        return 0;
    }

    public static class PayViewHolder extends RecyclerView.ViewHolder {
        public final AppCompatImageView icon;

        public PayViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.btn_pay_action);
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public final AppCompatTextView commodityInfo;
        public final AppCompatTextView commodityPrice;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            commodityInfo = itemView.findViewById(R.id.tv_commodity_info);
            commodityPrice = itemView.findViewById(R.id.tv_commodity_price);
        }
    }
}
