/*
 * Binds video comments into a BaseAdapter, refilling each row on every getView call and reusing
 * recycled row views. The adapter owns its list: setDatas replaces the contents, addDatas appends,
 * AddItemToTop prepends and deleteItem removes, and each one then redraws all rows. Taps go out
 * through three optional listeners: a tapped @name with its user id, an avatar with the author's
 * id, and delete with the row position and the comment id.
 */
package com.zendavel.say.view.adapter;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zendavel.say.R;
import com.zendavel.say.core.SayApplacation;
import com.zendavel.say.data.model.Comment;
import com.zendavel.say.utils.SPUtil;
import com.zendavel.say.view.utils.SpannableUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Comment rows under a video: avatar, nickname, text with clickable @names, time, and a delete
 * button on the viewer's own comments.
 */
public class UserVideoDetailAdapter extends BaseAdapter {

    private Context mContext;
    private List<Comment> list = new ArrayList<>();
    private AtOnClickListener atOnClickListener;
    private OnItemDeleteClickListener onItemDeleteClickListener;
    private OnItemProtraitListener onItemProtraitListener;

    public UserVideoDetailAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Copies into the adapter's own list, so the caller can change its list afterwards without
     * touching the rows.
     */
    public void setDatas(List<Comment> datas) {
        list.clear();
        list.addAll(datas);
        notifyDataSetChanged();
    }

    public void addDatas(List<Comment> datas) {
        list.addAll(datas);
        notifyDataSetChanged();
    }

    public void AddItemToTop(Comment comment) {
        // Index 0 puts the new comment first, and every other row moves down by one, which the
        // redraw picks up.
        list.add(0, comment);
        notifyDataSetChanged();
    }

    /**
     * @param position index in the comment list, headers not counted
     */
    public void deleteItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to getCount()-1, such as one
        // taken before the list was replaced.
        list.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Comment getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so it changes when rows are added above or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only new rows are inflated. A recycled convertView is reused, and the lookups below
            // run on every call because no holder is kept.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_video_detail_comment, parent, false);
        }
        SimpleDraweeView sdvAvatar = (SimpleDraweeView) convertView.findViewById(R.id.sdv_avatar);
        TextView tvNickName = (TextView) convertView.findViewById(R.id.tv_nick_name);
        TextView tvContent = (TextView) convertView.findViewById(R.id.tv_content);
        TextView tvNaturalTime = (TextView) convertView.findViewById(R.id.tv_natural_time);
        TextView tvDelete = (TextView) convertView.findViewById(R.id.tv_delete);

        final Comment comment = getItem(position);
        // The author id is captured for the avatar listener and the delete check. getUser must be
        // non-null for every comment.
        final int userId = comment.getUser().getId();
        SayApplacation.frescoImageLoader.loadImage(sdvAvatar, comment.getUser().getAvatarUrl(), true);
        tvNickName.setText(comment.getUser().getNickName());
        tvNaturalTime.setText(comment.getNaturalTime());
        // transformCommentText builds the text from the content and its mentions and calls back
        // with the id of the tapped @name. The view passed on to atOnClickListener is null.
        tvContent.setText(SpannableUtils.transformCommentText(mContext, comment.getContent(), comment.getMentions(),
                new SpannableUtils.AtClickListener() {
                    @Override
                    public void onClick(int id) {
                        if (atOnClickListener != null) {
                            atOnClickListener.onClick(null, id);
                        }
                    }
                }));
        // Without LinkMovementMethod the clickable spans in the text would not get taps.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());

        sdvAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemProtraitListener != null) {
                    onItemProtraitListener.onClick(v, userId);
                }
            }
        });

        // Visibility and listener are both reset on every bind, so a recycled row never keeps the
        // previous comment's delete state.
        tvDelete.setVisibility(SPUtil.getInstance().isLoginer(userId) ? View.VISIBLE : View.GONE);
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemDeleteClickListener != null) {
                    // position is the one bound with this row. After AddItemToTop or deleteItem
                    // the redraw rebinds every row, so the position matches the current list.
                    onItemDeleteClickListener.onDeleteClick(v, position, comment.getId());
                }
            }
        });
        return convertView;
    }

    public void setAtOnClickListener(AtOnClickListener listener) {
        this.atOnClickListener = listener;
    }

    public void setOnItemDeleteClickListener(OnItemDeleteClickListener listener) {
        this.onItemDeleteClickListener = listener;
    }

    public void setOnItemProtraitListener(OnItemProtraitListener listener) {
        this.onItemProtraitListener = listener;
    }

    public interface AtOnClickListener {
        void onClick(View view, int userId);
    }

    public interface OnItemDeleteClickListener {
        void onDeleteClick(View view, int position, int commentId);
    }

    public interface OnItemProtraitListener {
        void onClick(View view, int userId);
    }
}
