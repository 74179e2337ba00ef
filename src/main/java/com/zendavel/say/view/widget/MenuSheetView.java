/*
 * Builds the rows of a bottom sheet menu from a MenuBuilder. inflateMenu or getMenu fill the menu,
 * and each attach to a window rebuilds llItems from it: an optional grey title row, one row per
 * visible item, and a cancel row last. Clicks on item rows and on cancel all go to the one
 * listener given at construction.
 */
package com.zendavel.say.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.MenuRes;
import android.support.v7.view.SupportMenuInflater;
import android.support.v7.view.menu.MenuBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendavel.say.utils.DisplayUtil;

/**
 * Bottom sheet content listing a menu's items, with a cancel row under them. The rows are built
 * when the sheet is shown, so titles changed after inflateMenu show as changed.
 */
public class MenuSheetView extends FrameLayout {

    public enum MenuType {
        LIST, GRID
    }

    private final Menu menu;
    private final String title;
    private final OnMenuItemClickListener listener;
    private final LinearLayout llItems;

    public MenuSheetView(Context context, MenuType menuType, String title, OnMenuItemClickListener listener) {
        super(context);
        // A standalone MenuBuilder gives inflateMenu a Menu to fill that belongs to no toolbar or
        // activity.
        this.menu = new MenuBuilder(context);
        this.title = title;
        this.listener = listener;
        llItems = new LinearLayout(context);
        llItems.setOrientation(LinearLayout.VERTICAL);
        // The grey background shows through the top margins between rows as divider lines.
        llItems.setBackgroundColor(Color.parseColor("#F2F2F2"));
        addView(llItems, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void inflateMenu(@MenuRes int menuRes) {
        new SupportMenuInflater(getContext()).inflate(menuRes, menu);
    }

    public Menu getMenu() {
        return menu;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clearing first keeps a detach and re-attach from doubling the rows.
        llItems.removeAllViews();
        if (!TextUtils.isEmpty(title)) {
            TextView tvTitle = addRow(title, 1);
            tvTitle.setTextColor(Color.parseColor("#999999"));
            tvTitle.setTextSize(13);
        }
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            // Hidden items get no row, so setVisible(false) before the sheet is shown drops an
            // item from it.
            if (!item.isVisible()) {
                continue;
            }
            // Each row's listener captures its own final item, so a click reports the item of that
            // row.
            addRow(item.getTitle(), 1).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMenuItemClick(item);
                    }
                }
            });
        }
        // A wider gap sets the cancel row apart from the items.
        addRow("取消", 8).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancelClick(v);
                }
            }
        });
    }

    /**
     * Adds a 50dp white centred row. The first row gets no top margin and later rows get topGapDp
     * converted to pixels, e.g. 1dp between items and 8dp before cancel.
     */
    private TextView addRow(CharSequence text, int topGapDp) {
        TextView row = new TextView(getContext());
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        row.setTextSize(16);
        row.setTextColor(Color.parseColor("#333333"));
        row.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DisplayUtil.dip2px(getContext(), 50));
        lp.topMargin = llItems.getChildCount() == 0 ? 0 : DisplayUtil.dip2px(getContext(), topGapDp);
        llItems.addView(row, lp);
        return row;
    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);

        void onCancelClick(View view);
    }
}
