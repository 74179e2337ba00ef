/*
 * Small view helpers used across screens for text styling, drawables, list backgrounds, the
 * clipboard and dialogs. drawPicLeft and drawPicRight both go through getBoundedDrawable.
 * setCompoundDrawables draws a drawable with the bounds it already has, so those bounds are set
 * first.
 */
package com.zendavel.say.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

public class ViewUtil {

    /**
     * Placeholder colours of list cells, taken in turn by position.
     */
    private static final int[] ITEM_BG_COLORS = {0xFFE8D5C4, 0xFFC9DDE8, 0xFFD8E8C9, 0xFFE8C9D8};

    private ViewUtil() {
    }

    public static void setFakeBoldText(TextView textView) {
        textView.getPaint().setFakeBoldText(true);
    }

    public static void drawPicRight(Context context, TextView textView, @DrawableRes int id) {
        textView.setCompoundDrawables(null, null, getBoundedDrawable(context, id), null);
    }

    public static void drawPicLeft(Context context, TextView textView, @DrawableRes int id) {
        textView.setCompoundDrawables(getBoundedDrawable(context, id), null, null, null);
    }

    /**
     * A position of -1 (no position) takes the first colour.
     */
    public static Drawable getItemBg(int position) {
        // Math.max turns any negative position into 0 before the modulo, which keeps the index in
        // range; with four colours, position 6 gives index 2.
        return new ColorDrawable(ITEM_BG_COLORS[Math.max(position, 0) % ITEM_BG_COLORS.length]);
    }

    /**
     * Copies the text to the clipboard; the caller tells the user.
     */
    public static void copy(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip has no label, only the plain text.
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    public static void showDialogOneBtn(Activity activity, @StringRes int msg, @StringRes int button) {
        // A null listener on the positive button means the button only closes the dialog.
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setPositiveButton(button, null)
                .show();
    }

    private static Drawable getBoundedDrawable(Context context, @DrawableRes int id) {
        Drawable drawable = context.getResources().getDrawable(id);
        // Uses the minimum size, so the image draws at its own size next to the text.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }
}
