/*
 * Shows users in a RecyclerView, binding each row's avatar through the app's Fresco loader and its
 * nickname. A row tap reports the row's position and the user's id. setDatas swaps in the caller's
 * list and redraws every row, and taps go to the listener from setOnItemClickListener, if one is
 * set.
 */
package com.zendavel.say.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zendavel.say.R;
import com.zendavel.say.core.SayApplacation;
import com.zendavel.say.data.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of users, each with avatar and nickname.
 */
public class UserFansListAadapter extends RecyclerView.Adapter<UserFansListAadapter.ViewHolder> {

    private Context mContext;
    private List<User> list = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public UserFansListAadapter(Context context) {
        this.mContext = context;
    }

    /**
     * Keeps the given list itself, not a copy, so the caller's later changes show at the next
     * notify. datas must not be null, since getItemCount calls size on it.
     */
    public void setDatas(List<User> datas) {
        list = datas;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // while RecyclerView does the attaching.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_user_fans_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final User user = list.get(position);
        SayApplacation.frescoImageLoader.loadImage(holder.sdvAvatar, user.getAvatarUrl(), true);
        holder.tvNickName.setText(user.getNickName());
        // A fresh listener is set on every bind, so a recycled row never keeps the previous user's
        // click.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // getAdapterPosition is read at tap time, so it follows moves made since the
                    // bind, while user is the one captured at bind. The position is NO_POSITION
                    // (-1) if the row is being removed.
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition(), user.getId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView sdvAvatar;
        TextView tvNickName;

        ViewHolder(View view) {
            super(view);
            sdvAvatar = (SimpleDraweeView) view.findViewById(R.id.sdv_avatar);
            tvNickName = (TextView) view.findViewById(R.id.tv_nick_name);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, int id);
    }
}
