/*
 * Shows a list of users in a RecyclerView: avatar, nickname and a selection checkbox for each row.
 * The checkbox state comes from the caller's list of selected UserParams, matched by id at bind
 * time. A row click only reports the position, the user as UserParams and the row's checkbox to
 * the registered listener; the adapter itself never changes the selection.
 */
package com.zendavel.say.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zendavel.say.R;
import com.zendavel.say.core.SayApplacation;
import com.zendavel.say.data.model.User;
import com.zendavel.say.view.model.UserParams;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class AtListAdapter extends RecyclerView.Adapter<AtListAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private List<User> list;

    public AtListAdapter(Context context) {

        mInflater = LayoutInflater.from(context);
        list = new ArrayList<>();
        // Starting with an empty selection lets rows bind without a null check before
        // setSelectedUsers is called.
        paramsList = new ArrayList<>();
    }

    @Override
    public AtListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_at_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final User user = list.get(position);

        // 设置 本 item 初始状态 选中与否
        // A recycled row may hold another user's check, so each bind sets it from the selection.
        holder.cbSelectUser.setChecked(false);
        for (UserParams paramsItem : paramsList) {
            // Matching is by id only, so a selected entry counts for any user row with the same
            // id.
            if (user.getId() == paramsItem.getId()) {
                holder.cbSelectUser.setChecked(true);
                break;
            }
        }

        SayApplacation.frescoImageLoader.loadImage(holder.sdvAvatar,user.getAvatarUrl(),true);

        holder.tvNickName.setText(user.getNickName());

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (onItemClickListener != null) {
                    // position is the one captured when this row was bound, and without a listener
                    // the click does nothing.
                    onItemClickListener.onItemClick(v, position, user.parseToUserParams(), holder.cbSelectUser);
                }
            }
        });
    }

    /**
     * The items are copied into the adapter's own list, so later changes to datas do not show
     * until setDatas is called again.
     */
    public void setDatas(List<User> datas) {
        list.clear();
        list.addAll(datas);
        notifyDataSetChanged();
    }

    private List<UserParams> paramsList;
    /**
     * The list is kept, not copied, so rows bind with the caller's current selection. No notify is
     * sent here.
     */
    public void setSelectedUsers(List<UserParams> datas){
        paramsList = datas;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.sdv_avatar)
        SimpleDraweeView sdvAvatar;
        @Bind(R.id.cb_select_user)
        CheckBox cbSelectUser;
        @Bind(R.id.tv_nick_name)
        TextView tvNickName;
        /**
         * The whole row view is kept so onBindViewHolder can attach the click listener to it.
         */
        View view;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.view = itemView;
        }
    }


    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, UserParams params,CheckBox cbSelectUser);
    }
}
