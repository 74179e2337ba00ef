/*
 * Shows a user's fans as a RecyclerView list of rows, each with an avatar, a nick name and one of
 * three follow-state buttons, followed by a loading footer. The base adapter asks this class for
 * header, content and bottom holders and for the content count. Content rows map to list entries
 * after subtracting mHeaderCount. Button and row taps are forwarded to listeners set by the owner,
 * and updateFollowType lets the owner store a new follow type and redraw. setDatas replaces the
 * users, addDatas appends a page, and loading and end switch the footer's state.
 */
package com.zendavel.say.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zendavel.say.R;
import com.zendavel.say.core.SayApplacation;
import com.zendavel.say.data.model.User;
import com.zendavel.say.view.widget.LoadingFooter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class UserFansAdapter extends BaseMultipleItemAdapter {

    /**
     * The adapter's own list. setDatas and addDatas add entries into it, so later additions or
     * removals in the caller's list do not reach the rows.
     */
    private List<User> list = new ArrayList<>();
    /**
     * Created once in the constructor and reused as the bottom row's view, so loading and end
     * change the footer that is on screen.
     */
    private LoadingFooter loadingFooter;

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ContentViewHolder) {
            // Adapter positions count header rows, so with one header, position 1 maps to list
            // index 0.
            final User user = list.get(position - mHeaderCount);
            SayApplacation.frescoImageLoader.loadImage(((ContentViewHolder) holder).sdvAvatar, user.getAvatarUrl(), true);
            ((ContentViewHolder) holder).tvNickName.setText(user.getNickName());
            // The follow state and the listeners below are applied on every bind. This way a
            // recycled holder always shows and forwards the user it now displays, not an earlier
            // one.
            showFollowType(((ContentViewHolder) holder), user.getFollowType());

            ((ContentViewHolder) holder).tvFansFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    // Reports the click to the VdsAgent analytics agent first. With no listener
                    // set, the tap does nothing more.
                    VdsAgent.onClick(this, v);
                    if (onClicksListener != null) {
                        onClicksListener.onFollowClick(((ContentViewHolder) holder), user);
                    }
                }
            });
            ((ContentViewHolder) holder).tvFansFollowed.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (onClicksListener != null) {
                        onClicksListener.onCancelFollowClick(((ContentViewHolder) holder), user);
                    }
                }
            });
            ((ContentViewHolder) holder).tvFansFollowedEachOther.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (onClicksListener != null) {
                        onClicksListener.onFollowEachOtherClick(((ContentViewHolder) holder), user);
                    }
                }
            });

            ((ContentViewHolder) holder).view.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (onItemClickListener != null) {
                        // Passes the adapter position, which counts header rows, not the list
                        // index.
                        onItemClickListener.onItemClick(v, position, user);
                    }
                }
            });
        }
    }

    public void setDatas(List<User> list) {
        this.list.clear();
        // A null list makes addAll throw after clear has already emptied the rows.
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void addDatas(List<User> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public UserFansAdapter(Context context) {
        super(context);
        this.loadingFooter = new LoadingFooter(context);
    }

    public void loading() {
        if (loadingFooter != null) {
            loadingFooter.setState(LoadingFooter.State.Loading);
        }
    }

    public void end() {
        if (loadingFooter != null) {
            loadingFooter.setState(LoadingFooter.State.TheEnd);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, User user);
    }

    public interface OnClicksListener {
        void onFollowClick(ContentViewHolder holder, User user);

        void onCancelFollowClick(ContentViewHolder holder, User user);

        void onFollowEachOtherClick(ContentViewHolder holder, User user);
    }

    private OnItemClickListener onItemClickListener;
    private OnClicksListener onClicksListener;

    @Override
    public RecyclerView.ViewHolder onCreateHeaderView(ViewGroup parent) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentView(ViewGroup parent) {
        return new ContentViewHolder(mLayoutInflater.inflate(R.layout.item_user_fans, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateBottomView(ViewGroup parent) {
        return new BottomViewHolder(loadingFooter);
    }

    @Override
    public int getContentItemCount() {
        return list.size();
    }

    /**
     * Holds the row's views bound by ButterKnife from the item view, plus the item view itself for
     * whole-row taps.
     */
    public class ContentViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.sdv_avatar)
        SimpleDraweeView sdvAvatar;
        @Bind(R.id.tv_nick_name)
        TextView tvNickName;
        @Bind(R.id.tv_fans_follow)
        TextView tvFansFollow;
        @Bind(R.id.tv_fans_followed)
        TextView tvFansFollowed;
        @Bind(R.id.tv_fans_followed_each_other)
        TextView tvFansFollowedEachOther;
        View view;

        public ContentViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            ButterKnife.bind(this, itemView);
        }
    }

    class BottomViewHolder extends RecyclerView.ViewHolder {
        public BottomViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void showFollowType(ContentViewHolder holder, int followType) {
        // A value of 1 shows only the followed button, 0 or 2 only the follow button, and 3 only
        // the mutual button. Any other value leaves the visibilities the recycled holder had from
        // its previous user.
        if (1 == followType) {
            holder.tvFansFollowed.setVisibility(View.VISIBLE);
            holder.tvFansFollow.setVisibility(View.GONE);
            holder.tvFansFollowedEachOther.setVisibility(View.GONE);
        } else if (2 == followType || 0 == followType) {
            holder.tvFansFollowed.setVisibility(View.GONE);
            holder.tvFansFollow.setVisibility(View.VISIBLE);
            holder.tvFansFollowedEachOther.setVisibility(View.GONE);
        } else if (3 == followType) {
            holder.tvFansFollowed.setVisibility(View.GONE);
            holder.tvFansFollow.setVisibility(View.GONE);
            holder.tvFansFollowedEachOther.setVisibility(View.VISIBLE);
        }
    }

    public void updateFollowType(int onItemClickIndex, int followType) {
        // Indexes the list directly, so callers pass a list index, not the header-offset adapter
        // position that onItemClick reports.
        User user = list.get(onItemClickIndex);
        user.setFollowType(followType);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnClicksListener(OnClicksListener onClicksListener) {
        this.onClicksListener = onClicksListener;
    }
}
