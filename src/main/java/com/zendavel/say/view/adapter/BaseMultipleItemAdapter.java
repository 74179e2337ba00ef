/*
 * Base for RecyclerView adapters that place a run of header rows, then content rows, then bottom
 * rows in one list. Subclasses supply the content count and a ViewHolder factory for each part,
 * and binding stays with them. The counts alone decide each position's type, so after changing
 * them the subclass must notify the RecyclerView itself. Example: 1 header, 5 content and 1 bottom
 * give 7 items, where position 0 is a header, 1 to 5 are content and 6 is bottom.
 */
package com.zendavel.say.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zendavel.say.utils.LogUtil;

public abstract class BaseMultipleItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context mContext;
    /**
     * Headers fill positions 0 up to mHeaderCount - 1; the setters below change the count without
     * notifying.
     */
    protected int mHeaderCount = 0;//头部View个数
    protected int mBottomCount = 0;//底部View个数  and footer size
    protected LayoutInflater mLayoutInflater;

    public enum ITEM_TYPE {
        ITEM_TYPE_HEADER,
        ITEM_TYPE_CONTENT,
        ITEM_TYPE_BOTTOM
    }

    public BaseMultipleItemAdapter(Context context) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void setHeaderCount(int headerCount) {
        mHeaderCount = headerCount;
    }

    public void setBottomCount(int bottomCount) {
        mBottomCount = bottomCount;
    }

    public boolean isHeaderView(int position) {
        // Uses the same rule as getItemViewType, so both give the same answer for every position.
        return mHeaderCount != 0 && position < mHeaderCount;
    }

    public boolean isBottomView(int position) {
        // Bottom rows start right after the last content row; with mBottomCount at 0 no position
        // counts as bottom.
        return mBottomCount != 0 && position >= (mHeaderCount + getContentItemCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // View types are the enum ordinals 0, 1 and 2, and getItemViewType returns only these.
        if (viewType == ITEM_TYPE.ITEM_TYPE_HEADER.ordinal()) {
            holder = onCreateHeaderView(parent);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_CONTENT.ordinal()) {
            holder = onCreateContentView(parent);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_BOTTOM.ordinal()){
            holder = onCreateBottomView(parent);
        } else {
            // getItemViewType never returns another type, so this branch is not reached from this
            // class.
            holder = null;
            //can't to here
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        int dataItemCount = getContentItemCount();
        LogUtil.d("+++++", "-----testChannel-----"+testChannel+"----dataItemCount-----" + dataItemCount );
        if (mHeaderCount != 0 && position < mHeaderCount) {
            LogUtil.d("+++++", "-----testChannel-----"+testChannel+"--header--position-----" + position);
            return ITEM_TYPE.ITEM_TYPE_HEADER.ordinal();
        } else if(mBottomCount != 0 && position >= (mHeaderCount + dataItemCount)) {
            LogUtil.d("+++++", "-----testChannel-----"+testChannel+"--bottom--position-----" + position );
            return ITEM_TYPE.ITEM_TYPE_BOTTOM.ordinal();
        } else {
            LogUtil.d("+++++", "-----testChannel-----"+testChannel+"--content--position-----" + position);
            return ITEM_TYPE.ITEM_TYPE_CONTENT.ordinal();
        }
    }

    @Override
    public int getItemCount() {
        // Example: 2 headers, 0 content and 1 bottom give 3 items, and position 2 is the bottom
        // row.
        return mHeaderCount + getContentItemCount() + mBottomCount;
    }

    /**
     * create header view
     * @param parent  parent view
     */
    public abstract RecyclerView.ViewHolder onCreateHeaderView(ViewGroup parent);

    /**
     * create content view
     * @param parent  parent view
     */
    public abstract RecyclerView.ViewHolder onCreateContentView(ViewGroup parent);

    /**
     * create bottom view
     * @param parent  parent view
     */
    public abstract RecyclerView.ViewHolder onCreateBottomView(ViewGroup parent);

    /**
     * 真实的内容item 个数                   the item count of not contain header,footer
     */
    public abstract int getContentItemCount();

    /**
     * Appears only in the log lines of getItemViewType, to tell adapters apart in the output.
     */
    private String testChannel;

    public void setTestChannel(String channel) {
        this.testChannel = channel;
    }
}
