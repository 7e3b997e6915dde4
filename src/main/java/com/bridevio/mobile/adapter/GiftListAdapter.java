/*
 * A RecyclerView adapter that binds the caller's list of gifts to rows showing the gift name. Taps
 * go to a listener that is set separately and checked at tap time; a null listener means taps are
 * ignored.
 */
package com.bridevio.mobile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridevio.mobile.bean.GiftBean;
import com.octd99.gp.R;

import java.util.List;

/**
 * The gift list: one row per gift with its name and a claim label. A tap reports the adapter
 * position and the row's index in the list, which selects the gift.
 */
public class GiftListAdapter extends RecyclerView.Adapter<GiftListAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position, int index);
    }

    /**
     * The list is kept by reference, so edits the caller makes appear after a notify call.
     */
    private List<GiftBean.GiftDatas> mList;
    private OnItemClickListener mListener;

    public GiftListAdapter(List<GiftBean.GiftDatas> list) {
        this.mList = list;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.oc_gift_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int index) {
        GiftBean.GiftDatas gift = mList.get(index);
        holder.name.setText(gift.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // For example, if a row is bound at index 2 and row 0 is then removed with
                    // notifyItemRemoved, a tap on it reports (1, 2).
                    mListener.onItemClick(holder.getAdapterPosition(), index);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty list rather than a crash.
        return mList == null ? 0 : mList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.oc_gift_name);
        }
    }
}
