/*
 * Builds and fires explicit Android intents for the app's screen transitions, so extra keys and
 * launch flags are kept in one place. A single eagerly created instance is returned by
 * getInstance; it keeps no fields, so calls share no state and may come in any order. Each method
 * creates an Intent aimed at one activity class, optionally adds string-keyed extras and task
 * flags, then starts it from the caller's Activity, Context or Fragment, either plainly or for a
 * result. Receiving screens must read extras under the same literal keys and value types written
 * here, and for-result calls need the caller to handle the matching request code.
 */
package com.zendavel.say.view.navigation;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;

import com.zendavel.say.view.activity.AtListActivity;
import com.zendavel.say.view.activity.AuthenticationActivity;
import com.zendavel.say.view.activity.CaptchaActivity;
import com.zendavel.say.view.activity.CommentListActivity;
import com.zendavel.say.view.activity.ConversationListActivity;
import com.zendavel.say.view.activity.EnterChannelActivity;
import com.zendavel.say.view.activity.HotTopicActivity;
import com.zendavel.say.view.activity.IndicatorActivity;
import com.zendavel.say.view.activity.LikeListActivity;
import com.zendavel.say.view.activity.MainActivity;
import com.zendavel.say.view.activity.NoticeListActivity;
import com.zendavel.say.view.activity.OtherInfoActivity;
import com.zendavel.say.view.activity.PlayingUsersActivity;
import com.zendavel.say.view.activity.PostDetailActivity;
import com.zendavel.say.view.activity.PublishPostActivity;
import com.zendavel.say.view.activity.QuickQuestionActivity;
import com.zendavel.say.view.activity.RecordCompleteActivity;
import com.zendavel.say.view.activity.RegisterMobileActivity;
import com.zendavel.say.view.activity.SearchActivity;
import com.zendavel.say.view.activity.SearchResultActivity;
import com.zendavel.say.view.activity.SettingActivity;
import com.zendavel.say.view.activity.UserFansActivity;
import com.zendavel.say.view.activity.UserFansListActivity;
import com.zendavel.say.view.activity.UserFollowsActivity;
import com.zendavel.say.view.activity.UserInitActivity;
import com.zendavel.say.view.activity.UserModifyActivity;
import com.zendavel.say.view.activity.UserModifyItemActivity;
import com.zendavel.say.view.activity.UserPublishActivity;
import com.zendavel.say.view.activity.UserVideoDetailActivity;
import com.zendavel.say.view.activity.VideoPreviewActivity;
import com.zendavel.say.view.activity.VideoRecordActivity;
import com.zendavel.say.view.activity.WebViewActivity;
import com.zendavel.say.view.model.HotTopicParams;
import com.zendavel.say.view.model.PostParams;
import com.zendavel.say.view.model.PublishVideoParams;
import com.zendavel.say.view.model.UserParams;
import com.zendavel.say.view.model.VideoDetailParams;
import com.zendavel.say.view.utils.RecordChannelHelper;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public class Navigator {

    /**
     * Created when the class loads, so getInstance never returns null and needs no lazy check or
     * locking.
     */
    private static final Navigator instance = new Navigator();

    /**
     * Private so the object held by instance is the only one that can exist.
     */
    private Navigator() {

    }

    public static Navigator getInstance() {
        return instance;
    }

    /**
     * Three separate string extras go to the captcha screen; a null argument is stored as a null
     * extra rather than rejected, so the target must cope with missing values.
     */
    public void navigatorToCaptcha(Activity activity, String mobile, String sessionId, String channel) {
        Intent intent = new Intent(activity, CaptchaActivity.class);
        intent.putExtra("param_mobile", mobile);
        intent.putExtra("param_session_id", sessionId);
        intent.putExtra("param_channel", channel);
        activity.startActivity(intent);
    }

    /**
     * CLEAR_TOP with SINGLE_TOP finishes every activity above an existing MainActivity in the task
     * and hands it this intent through onNewIntent instead of creating a new one; if none exists,
     * a fresh MainActivity is started.
     */
    public void navigatorToMainSingleTop(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * NEW_TASK with CLEAR_TASK empties the current task before MainActivity starts as its root, so
     * Back from it leaves the app instead of returning to the caller.
     */
    public void navigatorToMainClearTask(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    /**
     * CLEAR_TOP alone, under the standard launch mode, finishes the activities above an existing
     * MainActivity and also recreates MainActivity itself, unlike navigatorToMainSingleTop, which
     * keeps the live instance.
     */
    public void navigatorToMainClearTop(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    public void navigatorToRegister(Activity activity, String channel) {
        Intent intent = new Intent(activity, RegisterMobileActivity.class);
        intent.putExtra("param_channel", channel);
        activity.startActivity(intent);
    }

    public void navigatorToUserInit(Activity activity, String mobile, String channel) {
        Intent intent = new Intent(activity, UserInitActivity.class);
        intent.putExtra("param_mobile", mobile);
        intent.putExtra("param_channel", channel);
        activity.startActivity(intent);
    }

    /**
     * Clears the task like navigatorToMainClearTask but sends no channel extra, so param_channel
     * is absent for the target.
     */
    public void navigatorToEnterChannelClearTask(Activity activity) {
        Intent intent = new Intent(activity, EnterChannelActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    /**
     * The channel is a String here, whereas the video record methods put an int under the same key
     * param_channel; each target must read the type its own callers wrote.
     */
    public void navigatorToEnterChannel(Activity activity, String channel) {
        Intent intent = new Intent(activity, EnterChannelActivity.class);
        intent.putExtra("param_channel", channel);
        activity.startActivity(intent);
    }

    public void navigatorToLikeList(Activity activity) {
        Intent intent = new Intent(activity, LikeListActivity.class);
        activity.startActivity(intent);
    }

    public void navigatorToCommentList(Activity activity) {
        Intent intent = new Intent(activity, CommentListActivity.class);
        activity.startActivity(intent);
    }

    public void navigatorToUserFansList(Activity activity) {
        Intent intent = new Intent(activity, UserFansListActivity.class);
        activity.startActivity(intent);
    }

    /**
     * params must be non-null because getVideoUrl is called on it before anything starts; the URL
     * becomes the intent data and the whole params object also travels under param_params.
     */
    public void navigatorToUserVideoDetail(Context context, VideoDetailParams params) {
        Intent intent = new Intent(context, UserVideoDetailActivity.class);
        intent.setData(Uri.parse(params.getVideoUrl()));
        intent.putExtra("param_params", params);
        context.startActivity(intent);
    }

    /**
     * Carries no data or params, so only a UserVideoDetailActivity already in the stack still
     * holds them; if none exists, the new instance starts without either.
     */
    public void navigatorToUserVideoDetailSingleTop(Activity activity) {
        Intent intent = new Intent(activity, UserVideoDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    public void navigatorToOtherInfo(Activity activity, int userId) {
        Intent intent = new Intent(activity, OtherInfoActivity.class);
        intent.putExtra("param_user_id", userId);
        activity.startActivity(intent);
    }

    /**
     * Same extra as navigatorToOtherInfo, but when OtherInfoActivity finishes, the caller's
     * onActivityResult receives requestCode.
     */
    public void navigatorToOtherInfoForResult(Activity activity, int userId, int requestCode) {
        Intent intent = new Intent(activity, OtherInfoActivity.class);
        intent.putExtra("param_user_id", userId);
        activity.startActivityForResult(intent, requestCode);
    }

    public void navigatorToUserModify(Activity activity) {
        Intent intent = new Intent(activity, UserModifyActivity.class);
        activity.startActivity(intent);
    }

    /**
     * The activity serves only as the intent's context; the start goes through the fragment, so
     * the result is delivered to the fragment's onActivityResult, not the activity's.
     */
    public void navigatorToUserModifyForResult(Fragment fragment, Activity activity, int requestCode) {
        Intent intent = new Intent(activity, UserModifyActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Here param_params holds a plain String, unlike the Parcelable objects other screens receive
     * under that key, and itemId is stored as an int under param_item.
     */
    public void navigatorToUserModifyItemForResult(Activity activity, String params, int itemId, int requestCode) {
        Intent intent = new Intent(activity, UserModifyItemActivity.class);
        intent.putExtra("param_params", params);
        intent.putExtra("param_item", itemId);
        activity.startActivityForResult(intent, requestCode);
    }

    public void navigatorToNotice(Context context) {
        Intent intent = new Intent(context, NoticeListActivity.class);
        context.startActivity(intent);
    }

    /**
     * Accepts any Context; the clear-top and single-top flags then reuse an existing
     * NoticeListActivity as navigatorToMainSingleTop does for MainActivity.
     */
    public void navigatorToNoticeSingleTop(Context context) {
        Intent intent = new Intent(context, NoticeListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * The list is written as a parcelable array list, so the target must read it with the matching
     * parcelable-list getter under param_list; the result returns to the activity with
     * requestCode.
     */
    public void navigatorToAtListForResult(Activity activity, int requestCode, ArrayList<UserParams> list) {
        Intent intent = new Intent(activity, AtListActivity.class);
        intent.putParcelableArrayListExtra("param_list", list);
        activity.startActivityForResult(intent, requestCode);
    }

    public void navigatorToUserPublish(Activity activity, int userId, String nickname) {
        Intent intent = new Intent(activity, UserPublishActivity.class);
        intent.putExtra("param_user_id", userId);
        intent.putExtra("param_nick_name", nickname);
        activity.startActivity(intent);
    }

    public void navigatorToUserFans(Activity activity, int userId) {
        Intent intent = new Intent(activity, UserFansActivity.class);
        intent.putExtra("param_user_id", userId);
        activity.startActivity(intent);
    }

    public void navigatorToUserFollows(Activity activity, int userId) {
        Intent intent = new Intent(activity, UserFollowsActivity.class);
        intent.putExtra("param_user_id", userId);
        activity.startActivity(intent);
    }

    public void navigatorToSetting(Activity activity) {
        Intent intent = new Intent(activity, SettingActivity.class);
        activity.startActivity(intent);
    }

    /**
     * title is a string resource id passed as an int for the target to resolve, not as already
     * loaded text.
     */
    public void navigatorToWebView(Activity activity, final @StringRes int title, String url) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("param_title", title);
        intent.putExtra("param_content_url", url);
        activity.startActivity(intent);
    }

    /**
     * Plain record entry: only the int channel is sent, so the question, subject and ask extras
     * are absent from this intent.
     */
    public void navigatorToVideoRecord(Activity activity, int channel) {
        Intent intent = new Intent(activity, VideoRecordActivity.class);
        intent.putExtra("param_channel", channel);
        activity.startActivity(intent);
    }

    /**
     * The channel is always RecordChannelHelper.CHANNEL_INDICATOR whatever the caller does, and
     * the task is cleared so the recorder becomes its root; fromIndicator is the only value the
     * caller chooses.
     */
    public void navigatorToVideoRecordClearTask(Activity activity, boolean fromIndicator) {
        Intent intent = new Intent(activity, VideoRecordActivity.class);
        intent.putExtra("param_channel", RecordChannelHelper.CHANNEL_INDICATOR);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("param_from_indicator", fromIndicator);
        activity.startActivity(intent);
    }

    /**
     * Answer overload: adds the asker and answer ids on top of the question id and text. The other
     * record overloads send subsets of these keys, so which keys are present is what tells the
     * cases apart.
     */
    public void navigatorToVideoRecord(Activity activity, int askUserId, int askAnswerId, int qId, String qContent,
            int channel) {
        Intent intent = new Intent(activity, VideoRecordActivity.class);
        intent.putExtra("param_channel", channel);
        intent.putExtra("param_ask_user_id", askUserId);
        intent.putExtra("param_ask_answer_id", askAnswerId);
        intent.putExtra("param_question_id", qId);
        intent.putExtra("param_question_content", qContent);
        activity.startActivity(intent);
    }

    /**
     * Subject overload: sends param_subject_id with the channel and none of the question or ask
     * extras.
     */
    public void navigatorToVideoRecord(Activity activity, int subjectId, int channel) {
        Intent intent = new Intent(activity, VideoRecordActivity.class);
        intent.putExtra("param_channel", channel);
        intent.putExtra("param_subject_id", subjectId);
        activity.startActivity(intent);
    }

    /**
     * Question overload: the same question keys as the answer overload, minus the two ask ids.
     */
    public void navigatorToVideoRecord(Activity activity, int qId, String qContent, int channel) {
        Intent intent = new Intent(activity, VideoRecordActivity.class);
        intent.putExtra("param_channel", channel);
        intent.putExtra("param_question_id", qId);
        intent.putExtra("param_question_content", qContent);
        activity.startActivity(intent);
    }

    /**
     * The PublishVideoParams object travels under param_params, and the preview's outcome comes
     * back to the calling activity with requestCode.
     */
    public void navigatorToPreviewForResult(Activity activity, PublishVideoParams params, int requestCode) {
        Intent intent = new Intent(activity, VideoPreviewActivity.class);
        intent.putExtra("param_params", params);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Sends no preselected list, unlike the Activity overload; the fragment must be attached,
     * because getActivity supplies the intent's context, and the result returns to the fragment.
     */
    public void navigatorToAtListForResult(DialogFragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), AtListActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    public void navigatorToHotTopic(Activity activity, HotTopicParams params) {
        Intent intent = new Intent(activity, HotTopicActivity.class);
        intent.putExtra("param_params", params);
        activity.startActivity(intent);
    }

    /**
     * Sends no HotTopicParams, so only an existing HotTopicActivity reused through the clear-top
     * and single-top flags already has its params.
     */
    public void navigatorToHotTopicSingleTop(Activity activity) {
        Intent intent = new Intent(activity, HotTopicActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }


    /**
     * Uses the same question keys and int channel as the question overload of
     * navigatorToVideoRecord, so one screen can forward its values here unchanged.
     */
    public void navigatorToRecordComplete(Activity activity, int questionId, String questionContent, int channel) {
        Intent intent = new Intent(activity, RecordCompleteActivity.class);
        intent.putExtra("param_question_id", questionId);
        intent.putExtra("param_question_content", questionContent);
        intent.putExtra("param_channel", channel);
        activity.startActivity(intent);
    }

    public void navigatorToConversationList(Activity activity) {
        Intent intent = new Intent(activity, ConversationListActivity.class);
        activity.startActivity(intent);
    }

    public void navigatorToSearch(Activity activity) {
        Intent intent = new Intent(activity, SearchActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Reuses an existing SearchActivity and finishes the screens above it, such as a search result
     * opened from it, instead of stacking a second search screen.
     */
    public void navigatorToSearchSingleTop(Activity activity) {
        Intent i = new Intent(activity, SearchActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(i);
    }

    public void navigatorToSearchResult(Activity activity) {
        Intent i = new Intent(activity, SearchResultActivity.class);
        activity.startActivity(i);
    }

    /**
     * The two flags are combined with OR, so their order does not matter; together they clear the
     * task and make IndicatorActivity its only activity.
     */
    public void navigatorToIndicator(Activity activity) {
        Intent intent = new Intent(activity, IndicatorActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * The URL is passed as a raw string under param_url, not as intent data as
     * navigatorToUserVideoDetail does.
     */
    public void navigatorToAuthentication(Activity activity, String url) {
        Intent i = new Intent(activity, AuthenticationActivity.class);
        i.putExtra("param_url", url);
        activity.startActivity(i);
    }

    public void navigatorToPublishPost(Activity activity) {
        Intent i = new Intent(activity, PublishPostActivity.class);
        activity.startActivity(i);
    }

    /**
     * No extras are sent; only requestCode identifies this screen's answer in the caller's
     * onActivityResult.
     */
    public void navigatorToQuickQuestionForResult(Activity activity, final int requestCode) {
        Intent i = new Intent(activity, QuickQuestionActivity.class);
        activity.startActivityForResult(i, requestCode);
    }

    /**
     * The post object uses its own key, param_post, not the param_params key used for other
     * parcelable arguments.
     */
    public void navigatorToPostDetail(Activity activity, PostParams post) {
        Intent i = new Intent(activity, PostDetailActivity.class);
        i.putExtra("param_post", post);
        activity.startActivity(i);
    }

    /**
     * Without the post extra, this only makes sense when a PostDetailActivity already in the stack
     * is reused by the flags.
     */
    public void navigatorToPostDetailForSingleTop(Activity activity) {
        Intent i = new Intent(activity, PostDetailActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(i);
    }

    /**
     * No extras or flags, so every call stacks a new PlayingUsersActivity on top of the caller.
     */
    public void navigatorToPlayingUsers(Activity activity) {
        Intent i = new Intent(activity, PlayingUsersActivity.class);
        activity.startActivity(i);

    }
}
