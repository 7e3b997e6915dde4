/*
 * A RecyclerView adapter that binds the caller's list of UserCenterBean to grid cells, each
 * inflated from one item layout. The click listener is supplied after construction and looked up
 * only at tap time, so it can be set or replaced once cells are already bound.
 */
package com.bridevio.mobile.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridevio.mobile.bean.UserCenterBean;
import com.octd99.gp.R;

import java.util.List;

/**
 * The user-centre grid: one cell per UserCenterBean, its icon above its title. A tap reports the
 * icon's drawable id, which identifies the item, and the adapter position.
 */
public class FloatMenuAdapter extends RecyclerView.Adapter<FloatMenuAdapter.ViewHolder> {

    public interface OnItemClickListener {
        /**
         * The drawable id serves as the key for the item. Two items with the same icon can only be
         * told apart by the position.
         */
        void onItemClick(int drawableId, int position);
    }

    /**
     * This is the caller's own list object, so changes made to it appear once the adapter is
     * notified.
     */
    private List<UserCenterBean> mList;
    private OnItemClickListener mListener;

    public FloatMenuAdapter(List<UserCenterBean> list) {
        this.mList = list;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.oc_float_menu_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final UserCenterBean bean = mList.get(position);
        holder.icon.setImageResource(bean.getIcon());
        holder.title.setText(bean.getTitle());
        // A new listener is attached on each bind, so a recycled cell always reports the bean it
        // currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The adapter position is read at tap time and can be RecyclerView.NO_POSITION
                    // (-1) while the item is being removed.
                    mListener.onItemClick(bean.getIcon(), holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty grid rather than a crash.
        return mList == null ? 0 : mList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.oc_float_menu_icon);
            title = itemView.findViewById(R.id.oc_float_menu_title);
        }
    }
}
