/*
 * Builds styled Spannable text for comments, notices and reminders. Most methods find names or
 * placeholder keys in the input with indexOf, then set colour, bold or normal style, click and
 * image spans over those ranges. A click either reaches an AtClickListener that the caller passes
 * with a user id, or goes to Navigator to open a user's page or an authentication page. Only the
 * first occurrence of each name or key is styled, and a name is expected to be present, since a
 * missing one gives a start of -1. Each method returns a new Spannable.
 */
package com.zendavel.say.view.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.View;

import com.zendavel.say.R;
import com.zendavel.say.data.model.Mention;
import com.zendavel.say.utils.LogUtil;
import com.zendavel.say.view.navigation.Navigator;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public class SpannableUtils {

    private static final String TAG = "SpannableUtils";

    /**
     * The private constructor keeps the class from being instantiated; every member is static.
     */
    private SpannableUtils() {
    }

    /**
     * 修改部分文字的字体和加黑
     *
     * @param content  所有字符串内容
     * @param part     需要修改的字符串
     * @param colorInt 修改后的颜色
     */
    public static Spannable stylistTextBold(String content, String part, int colorInt) {
        // Colour and bold cover the same range. Example: content "Hi Tom!" with part "Tom" gives
        // start 3 and end 6, covering exactly "Tom".
        Spannable spannable = new SpannableString(content);
        int start = content.indexOf(part);
        int end = start + part.length();
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span; the same
        // flag is used throughout this class.
        spannable.setSpan(new ForegroundColorSpan(colorInt), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * 修改评论中的名字颜色以及红包图标
     */
    public static SpannableString transformCommentText(Context context, String input, List<Mention> mentions, AtClickListener listener) {
        // mentions may be empty but not null, because the loop iterates it directly.
        int coloBg = context.getResources().getColor(R.color.sex_male_bg_btn);
        SpannableString spannable = new SpannableString(input);
        //评论中的名字变色
        for (final Mention mention : mentions) {
            // When two mentions share a name, both find the first occurrence, so their spans stack
            // on the same range and the later copy in the text stays plain.
            int startRight = input.indexOf(mention.getAtName());
            int endRight = startRight + mention.getAtName().length();
            spannable.setSpan(new ForegroundColorSpan(coloBg), startRight, endRight,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // StyleSpan NORMAL adds no weight, unlike the bold used for notice names.
            spannable.setSpan(new StyleSpan(Typeface.NORMAL), startRight, endRight,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A new span is built for each mention so its onClick captures that mention; when the
            // listener is null, the base onClick still runs.
            CommentTextClickableSpan mClickableSpan = new CommentTextClickableSpan(context) {

                @Override
                @Instrumented
                public void onClick(View widget) {
                    VdsAgent.onClick(this, widget);
                    super.onClick(widget);
                    if (listener != null) {
                        listener.onClick(mention.getId());
                    }
                }

            };
            spannable.setSpan(mClickableSpan, startRight, endRight, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        //红包图标
        String redpacketKey = "{redpacket}";
        // The red packet icon is optional here. The ImageSpan is set only when the key is found,
        // and it covers all 11 characters of {redpacket}, which the icon then draws in place of.
        int startBottom = input.indexOf(redpacketKey);
        if (startBottom >= 0) {
            int endBottom = startBottom + redpacketKey.length();
            LogUtil.e(TAG, "-----imgStart-----" + startBottom + "----imgEnd-----" + endBottom);
            Drawable drawable = context.getResources().getDrawable(R.mipmap.ic_red_packet);
            // ImageSpan draws the drawable within its bounds, so they are set to the intrinsic
            // size to show the icon at its natural size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            spannable.setSpan(new ImageSpan(drawable), startBottom, endBottom, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * Receives the user id of the clicked name. Every method here calls it only when the listener
     * it was given is non-null.
     */
    public interface AtClickListener {
        public void onClick(int id);
    }

    /**
     * 通知的赞
     */
    public static Spannable transformNoticeLike(final Activity activity, String input, String userName, final int id) {
        // Bolds and colours userName, makes it open that user's page through Navigator with the
        // given id, and shows a like icon in place of {heart}. Unlike the red packet in
        // transformCommentText, the {heart} key is expected here, since its index is used without
        // a check.
        Spannable spannable = new SpannableString(input);
        int startTop = input.indexOf(userName);
        int endTop = startTop + userName.length();
        int colorInt = activity.getResources().getColor(R.color.notice_list_nick_name);
        spannable.setSpan(new ForegroundColorSpan(colorInt), startTop, endTop,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), startTop, endTop,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        StringClickableSpan mClickableSpan = new StringClickableSpan(colorInt) {
            @Override
            @Instrumented
            public void onClick(View widget) {
                VdsAgent.onClick(this, widget);
                Navigator.getInstance().navigatorToOtherInfo(activity, id);
            }

        };
        spannable.setSpan(mClickableSpan, startTop, endTop, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        String likeKey = "{heart}";
        startTop = input.indexOf(likeKey);
        endTop = startTop + likeKey.length();
        Drawable drawable = activity.getResources().getDrawable(R.mipmap.ic_like_black_null);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        spannable.setSpan(new ImageSpan(drawable), startTop, endTop, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * 通知中的评论的at
     */
    public static Spannable transformNoticeCommentAt(Activity activity, String input, List<List<String>> replaceUsers, final List<Mention> mentions) {
        // Each replaceUsers entry is a pair: index 0 is the displayed name and index 1 is that
        // user's id as decimal text. Mentions then get the same colour and bold, and open the
        // mentioned user's page.
        Spannable spannable = new SpannableString(input);
        int colorInt = activity.getResources().getColor(R.color.notice_list_nick_name);
        for (final List<String> item : replaceUsers) {
            int startTop = input.indexOf(item.get(0));
            int endTop = startTop + item.get(0).length();
            spannable.setSpan(new ForegroundColorSpan(colorInt), startTop, endTop,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new StyleSpan(Typeface.BOLD), startTop, endTop,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            StringClickableSpan mClickableSpan = new StringClickableSpan(colorInt) {
                @Override
                @Instrumented
                public void onClick(View widget) {
                    VdsAgent.onClick(this, widget);
                    // parseInt runs only when the name is clicked, so an id that is not numeric
                    // throws at that point, not while the text is built.
                    Navigator.getInstance().navigatorToOtherInfo(activity, Integer.parseInt(item.get(1)));
                }

            };
            spannable.setSpan(mClickableSpan, startTop, endTop, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        for (final Mention mention : mentions) {
            int startRight = input.indexOf(mention.getAtName());
            int endRight = startRight + mention.getAtName().length();
            spannable.setSpan(new ForegroundColorSpan(colorInt), startRight, endRight,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new StyleSpan(Typeface.BOLD), startRight, endRight,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            CommentAtClickableSpan clickableSpan = new CommentAtClickableSpan(colorInt) {
                @Override
                @Instrumented
                public void onClick(View widget) {
                    VdsAgent.onClick(this, widget);
                    super.onClick(widget);
                    Navigator.getInstance().navigatorToOtherInfo(activity, mention.getId());
                }
            };
            spannable.setSpan(clickableSpan, startRight, endRight, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * 提醒中名字
     */
    public static Spannable transformKey(@ColorInt int colorInt, String input, String userName) {
        // Matches stylistTextBold with the arguments in another order: colour, then text, then
        // name.
        Spannable spannable = new SpannableString(input);
        int startTop = input.indexOf(userName);
        int endTop = startTop + userName.length();
        spannable.setSpan(new ForegroundColorSpan(colorInt), startTop, endTop,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), startTop, endTop,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * 提醒中名字点击事件
     */
    public static Spannable transformKeyWithClick(@ColorInt int colorInt, String input, String userName, final int id, final AtClickListener listener) {
        // Like transformKey, with an added click span over the name that passes the given id to
        // the listener.
        Spannable spannable = new SpannableString(input);
        LogUtil.e("input", input);
        LogUtil.e("userName", userName);
        int startTop = input.indexOf(userName);
        int endTop = startTop + userName.length();
        spannable.setSpan(new ForegroundColorSpan(colorInt), startTop, endTop,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), startTop, endTop,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        StringClickableSpan mClickableSpan = new StringClickableSpan(colorInt) {
            @Override
            @Instrumented
            public void onClick(View widget) {
                VdsAgent.onClick(this, widget);
                if (listener != null) {
                    listener.onClick(id);
                }
            }

        };
        spannable.setSpan(mClickableSpan, startTop, endTop, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * 提醒中名字点击事件（多个）
     */
    public static Spannable transformKeysWithClick(@ColorInt int colorInt, String input, List<List<String>> replaceUsers, AtClickListener listener) {
        // Uses the same [name, id] pair layout as transformNoticeCommentAt. A name that appears in
        // several entries is always matched at its first place in the input.
        Spannable spannable = new SpannableString(input);
        LogUtil.e("input", input);
        for (final List<String> item : replaceUsers) {
            int startTop = input.indexOf(item.get(0));
            int endTop = startTop + item.get(0).length();
            spannable.setSpan(new ForegroundColorSpan(colorInt), startTop, endTop,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new StyleSpan(Typeface.BOLD), startTop, endTop,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            StringClickableSpan mClickableSpan = new StringClickableSpan(colorInt) {
                @Override
                @Instrumented
                public void onClick(View widget) {
                    VdsAgent.onClick(this, widget);
                    if (listener != null) {
                        listener.onClick(Integer.parseInt(item.get(1)));
                    }
                }

            };
            spannable.setSpan(mClickableSpan, startTop, endTop, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }


    /**
     * 提醒中名字（多个）
     */
    public static Spannable transformNoticeName(Context context, String input, List<List<String>> replaceUsers, AtClickListener listener) {
        // This overload takes the colour from resources and leaves click handling to the caller's
        // listener.
        int colorInt = context.getResources().getColor(R.color.notice_list_nick_name);
        return transformKeysWithClick(colorInt, input, replaceUsers, listener);
    }

    /**
     * 提醒中名字（多个）
     */
    public static Spannable transformNoticeName(final Activity activity, String input, List<List<String>> replaceUsers) {
        // This overload sends each click to Navigator, so the caller supplies no listener.
        int colorInt = activity.getResources().getColor(R.color.notice_list_nick_name);
        return transformKeysWithClick(colorInt, input, replaceUsers, new AtClickListener() {
            @Override
            public void onClick(int id) {
                Navigator.getInstance().navigatorToOtherInfo(activity, id);
            }
        });
    }

    /**
     * Every {follow_from} key is replaced by fromName before styling, so the span positions refer
     * to the replaced text. Example: "{follow_from} followed you" with fromName "Ann" becomes "Ann
     * followed you", styled from 0 to 3. If fromName already appears earlier in the input, that
     * earlier copy is the one styled.
     */
    public static Spannable transformNoticeFollow(Context context, String input, String fromName) {
        String noticeKey = "{follow_from}";
        input = input.replace(noticeKey, fromName);
        Spannable spannable = new SpannableString(input);
        int start = input.indexOf(fromName);
        int end = start + fromName.length();
        int colorInt = context.getResources().getColor(R.color.notice_list_section_source);
        spannable.setSpan(new ForegroundColorSpan(colorInt), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new StyleSpan(Typeface.NORMAL), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public static Spannable transformNoticeRedPacket(Context context, String input, String userName) {
        // Unlike transformCommentText, this method expects the {redpacket} key, because its index
        // is not checked before the ImageSpan is set.
        Spannable spannable = new SpannableString(input);
        int startTop = input.indexOf(userName);
        int endTop = startTop + userName.length();
        int colorInt = context.getResources().getColor(R.color.notice_list_nick_name);
        spannable.setSpan(new ForegroundColorSpan(colorInt), startTop, endTop,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), startTop, endTop,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        String redpacketKey = "{redpacket}";
        int startBottom = input.indexOf(redpacketKey);
        int endBottom = startBottom + redpacketKey.length();
        Drawable drawable = context.getResources().getDrawable(R.mipmap.ic_red_packet);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        spannable.setSpan(new ImageSpan(drawable), startBottom, endBottom, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * type 为 13 时打开已认证页面，否则打开未认证页面
     */
    public static Spannable transformWithClick(final Activity context, String text, final int type) {
        // The click span covers the whole text, from 0 to text.length(), so a tap anywhere on it
        // navigates.
        Spannable spannable = new SpannableString(text);
        int colorInt = Color.BLACK;
        StringClickableSpan mClickableSpan = new StringClickableSpan(colorInt) {
            @Override
            @Instrumented
            public void onClick(View widget) {
                VdsAgent.onClick(this, widget);

                // Only type 13 opens the authorized page; every other value, including 0, opens
                // the unauthorized page.
                if (13 == type) {
                    String url = "http://app.example/face_autherized/";
                    Navigator.getInstance().navigatorToAuthentication(context, url);
                } else {
                    String url = "http://app.example/face_unautherized/?platform=android";
                    Navigator.getInstance().navigatorToAuthentication(context, url);
                }

            }

        };
        spannable.setSpan(mClickableSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public static Spannable transformNoticeJoinIn(Context context, String input, List<List<String>> replaceUsers, AtClickListener listener) {
        // Builds the same spans as the listener form of transformNoticeName: each [name, id] pair
        // gets colour, bold and a click that reports the parsed id.
        Spannable spannable = new SpannableString(input);
        int colorInt = context.getResources().getColor(R.color.notice_list_nick_name);
        for (final List<String> item : replaceUsers) {
            int startTop = input.indexOf(item.get(0));
            int endTop = startTop + item.get(0).length();
            spannable.setSpan(new ForegroundColorSpan(colorInt), startTop, endTop,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new StyleSpan(Typeface.BOLD), startTop, endTop,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            StringClickableSpan mClickableSpan = new StringClickableSpan(colorInt) {
                @Override
                @Instrumented
                public void onClick(View widget) {
                    VdsAgent.onClick(this, widget);
                    if (listener != null) {
                        listener.onClick(Integer.parseInt(item.get(1)));
                    }
                }
            };
            spannable.setSpan(mClickableSpan, startTop, endTop, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannable;
    }

    public static Spannable stylistText(String content, String part, int colorInt) {
        // Like stylistTextBold, but with StyleSpan NORMAL, so only the colour changes.
        Spannable spannable = new SpannableString(content);
        int start = content.indexOf(part);
        int end = start + part.length();
        spannable.setSpan(new ForegroundColorSpan(colorInt), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new StyleSpan(Typeface.NORMAL), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

}
