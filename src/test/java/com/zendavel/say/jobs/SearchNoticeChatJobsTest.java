/*
 * Robolectric tests drive the app's search, notice, message-hub and chat screens through real view
 * events, against the backend that TestApp hands out, and check both what the screens show and
 * what the backend records. Each test starts from the setUp fixture and opens its screen through
 * the home tab (open, searchScreen or openSearch). It acts through tap, enter, row and scrollDown,
 * then polls with waitFor, which pumps the main looper through run until a condition holds or 8
 * seconds pass. call acts as any user straight over HTTP with that user's session cookie, so state
 * can be prepared or checked apart from the UI. events subscribes to RxBus before an action so the
 * returned list collects what the action posts.
 */
package com.zendavel.say.jobs;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVInstallation;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zendavel.say.R;
import com.zendavel.say.Screens;
import com.zendavel.say.TestApp;
import com.zendavel.say.core.RxBus;
import com.zendavel.say.view.activity.AuthenticationActivity;
import com.zendavel.say.view.activity.CommentListActivity;
import com.zendavel.say.view.activity.ConversationListActivity;
import com.zendavel.say.view.activity.LikeListActivity;
import com.zendavel.say.view.activity.MainActivity;
import com.zendavel.say.view.activity.MessageActivity;
import com.zendavel.say.view.activity.OtherInfoActivity;
import com.zendavel.say.view.activity.SearchActivity;
import com.zendavel.say.view.activity.UserVideoDetailActivity;
import com.zendavel.say.view.activity.VideoRecordActivity;
import com.zendavel.say.view.activity.WelcomeActivity;
import com.zendavel.say.view.event.HotVideoFgEvent;
import com.zendavel.say.view.event.SearchUserFgEvent;
import com.zendavel.say.view.widget.FollowButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import backend.Backend;
import io.rong.imkit.ConversationActivity;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import rx.functions.Action1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search, notices, messages and chat, from their starts on the home tab and the profile. */
@RunWith(RobolectricTestRunner.class)
public class SearchNoticeChatJobsTest {
    /**
     * Fetched anew in setUp before each test; the ids below all refer to users and answers it
     * created.
     */
    private Backend backend;
    /**
     * Ids returned by the backend: me is the logged-in user, red the other user, answer the id of
     * me's answer, which likes and comments target.
     */
    private int me, red, answer;

    @Before
    public void setUp() {
        backend = TestApp.backend();
        // me gets a phone number and red gets null; both pass false as the last argument.
        me = backend.addUser("我自己", "13800000000", false);
        red = backend.addUser("小红", null, false);
        int q = backend.addQuestion("今天吃什么?", 0);
        // Only me's answer id is kept, because the tests like and comment on it; red's answer
        // below exists only so the question has two answers.
        answer = backend.addAnswer(me, q, "v/me.mp4", 480, 640, "");
        backend.addAnswer(red, q, "v/red.mp4", 480, 640, "");
        // After this the app itself acts as me, while call can still act as red or anyone else.
        TestApp.loginAs(backend, me);
    }

    // ---- jobs ----

    @Test
    public void suggestedUsersFollowAndUnfollowFromARow() {
        Activity search = open(R.id.tv_search);
        RecyclerView list = (RecyclerView) search.findViewById(R.id.rlv_maybe_interest);
        // Data holds only red, because me is the only other user, yet the row below is taken at
        // adapter position 1, so position 0 is a view outside the data list.
        waitFor(() -> data(list).size() == 1);
        assertTrue(Screens.texts(search).contains("小红"));
        FollowButton button = (FollowButton) row(list, 1).findViewById(R.id.fb_follow);
        tap(button);
        // isFollowShow turns false once the follow has gone through; the backend is then checked
        // directly as me.
        waitFor(() -> !button.isFollowShow());
        assertEquals(1, call(me, "GET", "user/follow/").getAsJsonArray("follow").size());
        run(900); // taps within 800 ms count as one
        tap(button);
        waitFor(button::isFollowShow);
        assertEquals(0, call(me, "GET", "user/follow/").getAsJsonArray("follow").size());
    }

    @Test
    public void searchUsersAndQuestionsByKeyword() {
        backend.addQuestion("明天会下雨吗?", 0);
        Activity result = openSearch();
        // Subscribing before the search means the list records the event the Enter key posts.
        List<SearchUserFgEvent> searches = events(SearchUserFgEvent.class);
        enter(result, "小红");
        // One event, although enter dispatches both a key-down and a key-up.
        assertEquals(1, searches.size());
        RecyclerView users = (RecyclerView) result.findViewById(R.id.search_user);
        waitFor(() -> data(users).size() == 1);
        // Result rows start at position 0 here, unlike the suggested list.
        FollowButton button = (FollowButton) row(users, 0).findViewById(R.id.fb_follow);
        tap(button);
        waitFor(() -> !button.isFollowShow());
        assertEquals(1, call(me, "GET", "user/follow/").getAsJsonArray("follow").size());

        ((android.support.v4.view.ViewPager) result.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        // Switches to the question page at once, without smooth scrolling, and gives it 100 ms to
        // settle before the next search.
        run(100);
        enter(result, "明天");
        RecyclerView questions = (RecyclerView) result.findViewById(R.id.search_question);
        waitFor(() -> data(questions).size() == 1);
        tap(row(questions, 0));
        Intent record = Screens.nextIntent(1000);
        assertEquals(VideoRecordActivity.class.getName(), record.getComponent().getClassName());
        assertEquals("明天会下雨吗?", record.getStringExtra("param_question_content"));
        // Tapping a found question opens recording with its text and channel 1 as extras.
        assertEquals(1, record.getIntExtra("param_channel", 0));
        enter(result, "无此题");
        // A keyword with no match empties the list, so a new search replaces the earlier results
        // instead of adding to them.
        waitFor(() -> data(questions).isEmpty());
    }

    @Test
    public void searchTabsStillSearchAfterTheirViewsAreMadeAgain() {
        backend.addQuestion("明天会下雨吗?", 0);
        Activity result = openSearch();
        FragmentManager pages = ((FragmentActivity) result).getSupportFragmentManager();
        // Copied, because the transactions change the manager's fragment list while the loop walks
        // it; detach then attach destroys and rebuilds each page's view, and commitNow makes that
        // happen before the next line.
        for (Fragment page : new ArrayList<>(pages.getFragments())) {
            pages.beginTransaction().detach(page).commitNow();
            pages.beginTransaction().attach(page).commitNow();
        }
        enter(result, "小红");
        // The view is looked up again on every poll, so the search must fill the rebuilt list, not
        // the one that was detached.
        waitFor(() -> data((RecyclerView) result.findViewById(R.id.search_user)).size() == 1);
        ((android.support.v4.view.ViewPager) result.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        run(100);
        enter(result, "明天");
        waitFor(() -> data((RecyclerView) result.findViewById(R.id.search_question)).size() == 1);
    }

    @Test
    public void noticesShowNewOnesMarkThemReadAndOpenWhatTheyPointTo() {
        // Red's like, red's follow (source 2) and a face notice give me three new notices.
        call(red, "POST", "answer/like/?answer_id=" + answer);
        call(red, "POST", "user/follow/add/?user_id=" + me + "&follow_from=2");
        backend.addFaceNotice(me, true);
        List<HotVideoFgEvent> dots = events(HotVideoFgEvent.class);
        Activity notices = open(R.id.fl_notice);
        RecyclerView list = (RecyclerView) notices.findViewById(R.id.rlv_mnotify_list);
        // Header plus the three notices, newest first: face at 1, follow at 2, like at 3.
        waitFor(() -> data(list).size() == 4);
        assertTrue(Screens.texts(notices).contains("最新"));
        assertFalse(Screens.texts(notices).contains("已读"));
        // Opening the list must also clear the unread count on the backend.
        waitFor(() -> call(me, "GET", "notifcation/unread/count/").getAsJsonObject("results").get("notify_count").getAsInt() == 0);
        // The last HotVideoFgEvent must be a notice one that hides the dot.
        waitFor(() -> !dots.isEmpty() && dots.get(dots.size() - 1).isNoticeNotify() && dots.get(dots.size() - 1).ishidden());

        row(list, 1).performClick();
        Intent face = Screens.nextIntent(1000);
        assertEquals(AuthenticationActivity.class.getName(), face.getComponent().getClassName());
        assertEquals("http://app.example/face_autherized/", face.getStringExtra("param_url"));
        row(list, 2).performClick();
        Intent profile = Screens.nextIntent(1000);
        assertEquals(OtherInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(red, profile.getIntExtra("param_user_id", 0));
        TextView like = (TextView) row(list, 3).findViewById(R.id.tv_content);
        // The like text starts with the name span, so a tap near the right edge opens the video
        // and a tap near the left edge opens red's profile.
        tap(like, like.getWidth() - 2); // on the text, off the name
        assertEquals(UserVideoDetailActivity.class.getName(), Screens.nextIntent(1000).getComponent().getClassName());
        tap(like, 2); // on the name
        assertEquals(red, Screens.nextIntent(1000).getIntExtra("param_user_id", 0));
        // No further screen within 300 ms, so each tap opened only one.
        assertNull(Screens.nextIntent(300));

        row(list, 2).findViewById(R.id.iv_follow).performClick();
        // Following back from the follow row turns on its mutual-follow icon, and the backend then
        // lists one follow for me.
        waitFor(() -> row(list, 2).findViewById(R.id.iv_follow_each_other).getVisibility() == View.VISIBLE);
        assertEquals(1, call(me, "GET", "user/follow/").getAsJsonArray("follow").size());
    }

    @Test
    public void messagesHubOpensLikesAndComments() {
        call(red, "POST", "answer/like/?answer_id=" + answer);
        call(red, "POST", "comment/create/?video_id=" + answer + "&content=" + enc("拍得真好"));
        // Built directly, without going through the home tab.
        Activity hub = Robolectric.buildActivity(MessageActivity.class).setup().get();
        hub.findViewById(R.id.rl_like).performClick();
        Activity likes = Screens.next(1000);
        assertTrue(likes instanceof LikeListActivity);
        waitFor(() -> Screens.texts(likes).contains("小红 {heart}了你的回答"));
        // Each list shows only its own kind: the comment text is absent from likes, and the heart
        // marker is absent from comments.
        assertFalse(Screens.texts(likes).contains("拍得真好"));
        hub.findViewById(R.id.rl_comment).performClick();
        Activity comments = Screens.next(1000);
        assertTrue(comments instanceof CommentListActivity);
        waitFor(() -> Screens.texts(comments).contains("小红 评论了你的回答：拍得真好"));
        assertFalse(Screens.texts(comments).contains("{heart}"));
    }

    @Test
    public void chatFromProfileAlertsRecipientAndReceivedMessageSetsTheDot() {
        RongIM.getInstance().logout();
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Main is built from the intent the welcome screen sent, waiting up to 8 seconds for it;
        // welcome is torn down only afterwards.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, Screens.nextIntent(8000)).setup();
        welcome.pause().stop().destroy();
        View dot = main.get().findViewById(R.id.v_message_dot);
        assertEquals(View.GONE, dot.getVisibility());
        // A text message from red arriving through RongIM must turn the message dot on.
        RongIM.getInstance().receive(Message.obtain(String.valueOf(red), TextMessage.obtain("在吗")));
        run(100);
        assertEquals(View.VISIBLE, dot.getVisibility());

        // This device stands in for the recipient's, whose installation carries her user id.
        AVInstallation.getCurrentInstallation().put("userId", red);
        // Saving the installation with red's id lets the push sent on the next message reach this
        // device.
        AVInstallation.getCurrentInstallation().saveInBackground();
        ActivityController<OtherInfoActivity> profile = Robolectric.buildActivity(OtherInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OtherInfoActivity.class).putExtra("param_user_id", red)).setup();
        waitFor(() -> Screens.texts(profile.get()).contains("小红"));
        profile.get().findViewById(R.id.rl_private_msg).performClick();
        Intent chat = Screens.nextIntent(1000);
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        ActivityController<ConversationActivity> conversation = Robolectric.buildActivity(ConversationActivity.class, chat).setup();
        // The first EditText and the first Button in a depth-first walk of the conversation's
        // views are taken as the input field and the send button.
        first(conversation.get().getWindow().getDecorView(), EditText.class).setText("你好");
        first(conversation.get().getWindow().getDecorView(), Button.class).performClick();
        conversation.pause().stop();
        profile.pause().stop();
        // With every screen paused and stopped the app is in the background, so the message has to
        // show up as a system notification.
        main.pause().stop();
        run(200);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("我自己", shadowOf(shown.get(0)).getContentTitle().toString());
        // The notification names the sender, me, and carries the sent text.
        assertEquals("你好", shadowOf(shown.get(0)).getContentText().toString());

        main.start().resume();
        main.get().findViewById(R.id.fl_message).performClick();
        Activity conversations = Screens.next(1000);
        assertTrue(conversations instanceof ConversationListActivity);
        // Opening the conversation list clears the dot, and the list holds a single conversation,
        // red's.
        assertEquals(View.GONE, dot.getVisibility());
        ListView rows = (ListView) conversations.findViewById(R.id.lv_conversation);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("小红", rows.getAdapter().getItem(0));
    }

    // ---- rules ----

    @Test
    public void searchPagesKeepsFollowsOnRebindAndANewKeywordReplacesTheResults() {
        // With red, 26 other users exist, so the suggested list needs a second page: 20, then 26.
        for (int i = 0; i < 25; i++) backend.addUser("路人" + i, null, false);
        Activity search = open(R.id.tv_search);
        RecyclerView suggested = (RecyclerView) search.findViewById(R.id.rlv_maybe_interest);
        waitFor(() -> data(suggested).size() == 20);
        scrollDown(suggested);
        waitFor(() -> data(suggested).size() == 26);
        // Position 1 because suggested rows start after position 0.
        toggleFollowThenScrollAwayAndBack(suggested, 1);

        // The search entry on the suggested screen opens the result screen.
        search.findViewById(R.id.tv_search).performClick();
        Activity result = Screens.next(2000);
        run(100);
        enter(result, "路人");
        RecyclerView users = (RecyclerView) result.findViewById(R.id.search_user);
        waitFor(() -> data(users).size() == 20);
        scrollDown(users);
        // The 25 added users all match the keyword: a page of 20, then 5 more.
        waitFor(() -> data(users).size() == 25);
        toggleFollowThenScrollAwayAndBack(users, 0);
        // Following from a row must not keep old results once a new keyword is searched.
        enter(result, "无此人");
        waitFor(() -> data(users).isEmpty());
    }

    @Test
    public void aPageAskedForJustBeforeTheSearchScreenIsLeftIsThereOnReturn() {
        for (int i = 0; i < 25; i++) backend.addUser("路人" + i, null, false);
        ActivityController<SearchActivity> search = searchScreen();
        RecyclerView list = (RecyclerView) search.get().findViewById(R.id.rlv_maybe_interest);
        waitFor(() -> data(list).size() == 20);
        scrollDown(list);
        // scrollDown has just asked for page 2; the screen is stopped before the answer comes
        // back, and run(500) lets it come back while stopped.
        search.pause().stop(); // the user switches away while page 2 loads
        run(500);
        search.start().resume();
        scrollDown(list);
        // Exactly 26 after resuming and scrolling again, so page 2 is neither lost nor added
        // twice.
        waitFor(() -> data(list).size() == 26);
    }

    @Test
    public void aProfileOpenedFromARowAnswersTheSearchScreenRecreatedMeanwhile() {
        ActivityController<SearchActivity> search = searchScreen();
        RecyclerView list = (RecyclerView) search.get().findViewById(R.id.rlv_maybe_interest);
        waitFor(() -> data(list).size() == 1);
        // An x of 2 lands on the name at the row's left edge.
        tap(row(list, 1), 2); // on the name, off the follow button
        Intent profile = Screens.nextIntent(1000);
        assertEquals(OtherInfoActivity.class.getName(), profile.getComponent().getClassName());
        search.recreate(); // e.g. the system's font size changed while the profile was up
        // The profile's result goes to the new activity instance, which must still fill its own
        // list afterwards.
        shadowOf(search.get()).receiveResult(profile, Activity.RESULT_OK, new Intent().putExtra("param_follow_type", 1));
        RecyclerView again = (RecyclerView) search.get().findViewById(R.id.rlv_maybe_interest);
        waitFor(() -> data(again).size() == 1);
    }

    /** Follows or unfollows from a row; the row shows the new state when it is bound again. */
    private static void toggleFollowThenScrollAwayAndBack(RecyclerView list, int position) {
        FollowButton button = (FollowButton) row(list, position).findViewById(R.id.fb_follow);
        // The state before the tap is kept, so one helper serves both a follow and an unfollow.
        boolean before = button.isFollowShow();
        tap(button);
        waitFor(() -> button.isFollowShow() != before);
        // Scrolling away and back makes the list bind the row again, possibly to a recycled view,
        // so the row is looked up again before the check.
        scrollDown(list);
        run(100);
        assertEquals(!before, ((FollowButton) row(list, position).findViewById(R.id.fb_follow)).isFollowShow());
    }

    @Test
    public void noticesPageOnceAndReadOnesComeUnderRead() {
        call(red, "POST", "answer/like/?answer_id=" + answer);
        // Twenty follow/unfollow pairs leave twenty follow notices; with red's like that makes 21,
        // and refresh_notify then marks all of them read.
        for (int i = 0; i < 20; i++) {
            call(red, "POST", "user/follow/add/?user_id=" + me);
            call(red, "POST", "user/unfollow/add/?user_id=" + me);
        }
        call(me, "POST", "notifcation/refresh_notify/");
        int green = backend.addUser("小绿", null, false);
        // Green's like comes after the refresh, so it is the only new notice.
        call(green, "POST", "answer/like/?answer_id=" + answer);
        Activity notices = open(R.id.fl_notice);
        RecyclerView list = (RecyclerView) notices.findViewById(R.id.rlv_mnotify_list);
        // The first page holds 20 of the 21 read notices, so the oldest one, red's like, waits for
        // page 2.
        waitFor(() -> data(list).size() == 23); // new: header + 1, read: header + 20
        run(100);
        // Screens.texts starts with the screen title, so the list opened at its top.
        assertTrue(Screens.texts(notices).startsWith("通知 | 最新 | 小绿 {heart}")); // opens at its top
        scrollDown(list);
        waitFor(() -> data(list).size() == 24); // page 2: the oldest read one
        // Page 2 adds a single row at position 23, and it is red's like.
        assertTrue(((TextView) row(list, 23).findViewById(R.id.tv_content)).getText().toString().startsWith("小红 {heart}"));
        notices.finish();

        notices = open(R.id.fl_notice);
        RecyclerView again = (RecyclerView) notices.findViewById(R.id.rlv_mnotify_list);
        // On reopening, green's like is read as well, so there is no new section: header plus a
        // page of 20 read notices.
        waitFor(() -> data(again).size() == 21); // all read now: header + 20, and a page 2
        assertFalse(Screens.texts(notices).contains("最新"));
        call(me, "POST", "answer/delete/?answer_id=" + answer); // its two likes leave page 2 empty
        scrollDown(again);
        run(500);
        // Deleting the answer removes both likes, so page 2 comes back empty and the list keeps
        // its 21 entries.
        assertEquals(21, data(again).size());
    }

    @Test
    public void noticeTextSpansOpenTheNamedUsers() {
        call(red, "POST", "answer/like/?answer_id=" + answer);
        // A mention of me in the comment text is expected to become its own clickable span.
        call(red, "POST", "comment/create/?video_id=" + answer + "&content=" + enc("@我自己 拍得真好"));
        call(red, "POST", "user/follow/add/?user_id=" + me + "&follow_from=2");
        Activity notices = open(R.id.fl_notice);
        RecyclerView list = (RecyclerView) notices.findViewById(R.id.rlv_mnotify_list);
        waitFor(() -> data(list).size() == 4);

        Spanned follow = (Spanned) ((TextView) row(list, 1).findViewById(R.id.tv_content)).getText();
        // A follow made with follow_from 2 shows its source under the row.
        assertEquals("来自搜索", ((TextView) row(list, 1).findViewById(R.id.tv_source)).getText().toString());
        clickSpan(follow, "小红");
        Intent profile = Screens.nextIntent(1000);
        assertEquals(red, profile.getIntExtra("param_user_id", 0));
        // A result with follow type 3 from the profile turns on the follow row's mutual-follow
        // icon without reloading the list.
        shadowOf(notices).receiveResult(profile, Activity.RESULT_OK, new Intent().putExtra("param_follow_type", 3));
        run(100);
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.iv_follow_each_other).getVisibility());

        Spanned comment = (Spanned) ((TextView) row(list, 2).findViewById(R.id.tv_content)).getText();
        clickSpan(comment, "@我自己");
        assertEquals(me, Screens.nextIntent(1000).getIntExtra("param_user_id", 0));

        Spanned like = (Spanned) ((TextView) row(list, 3).findViewById(R.id.tv_content)).getText();
        int heart = like.toString().indexOf("{heart}");
        // The heart marker is 7 characters long, and exactly one image span lies over it.
        assertEquals(1, like.getSpans(heart, heart + 7, ImageSpan.class).length);
    }

    @Test
    public void aNoticeOfAnotherTypeShowsNoTextOfTheRowItsViewShowedBefore() {
        // Twelve pairs give twelve follow notices, all new, so the page's new array has indices 0
        // to 11.
        for (int i = 0; i < 12; i++) {
            call(red, "POST", "user/follow/add/?user_id=" + me);
            call(red, "POST", "user/unfollow/add/?user_id=" + me);
        }
        JsonObject page = call(me, "GET", "notifcation/list_v2/?page=1");
        JsonArray fresh = page.getAsJsonObject("results").getAsJsonArray("new");
        // The last new notice is given type 11, and TestApp.answer makes the app receive this
        // edited page for that path.
        fresh.get(11).getAsJsonObject().addProperty("type", 11);
        TestApp.answer("notifcation/list_v2/", 200, page.toString());
        Activity notices = open(R.id.fl_notice);
        RecyclerView list = (RecyclerView) notices.findViewById(R.id.rlv_mnotify_list);
        // Header plus 12 notices.
        waitFor(() -> data(list).size() == 13);
        scrollDown(list); // the last row takes the view of a row scrolled away
        run(100);
        // The row of type 11 at position 12 takes a recycled view that showed a follow notice, and
        // none of that text may stay.
        assertEquals("", ((TextView) list.findViewHolderForAdapterPosition(12).itemView.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void aPushForATargetThatIsNoNumberShowsNoNotification() {
        Context app = RuntimeEnvironment.getApplication();
        // A push with a title and an alert whose targetId is not a number must not lead to a
        // notification.
        app.sendBroadcast(new Intent("com.zendavel.say.customPush").setPackage(app.getPackageName())
                .putExtra("com.avos.avoscloud.Data", "{\"title\":\"小红\",\"alert\":\"在吗\",\"targetId\":\"kefu\"}"));
        run(100);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }

    private static void clickSpan(Spanned text, String name) {
        // Only the first occurrence of the name is used.
        int at = text.toString().indexOf(name);
        ClickableSpan[] spans = text.getSpans(at, at + name.length(), ClickableSpan.class);
        // Exactly one clickable span, starting and ending exactly on the name, so it neither
        // spills over nor leaves part of the name out.
        assertEquals(1, spans.length);
        assertEquals(at, text.getSpanStart(spans[0]));
        assertEquals(at + name.length(), text.getSpanEnd(spans[0]));
        // Invoked with a null view, so the span must open its screen without using that argument.
        spans[0].onClick(null);
    }

    // ---- helpers ----

    private static String enc(String s) {
        try {
            // URLEncoder turns spaces into '+', so they are rewritten as %20 for the query string;
            // the mention test's content has a space.
            return java.net.URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Acts as a user on the backend (its own session), as that user's app would; returns the JSON answer. */
    private JsonObject call(int user, String method, String path) {
        try {
            // Requests go out on their own connection, outside the app.
            HttpURLConnection c = (HttpURLConnection) new URL("https://app.example/api/v2/" + path).openConnection();
            c.setRequestMethod(method);
            // backend.login gives that user's session id, so the request acts as that user whoever
            // is logged into the app.
            c.setRequestProperty("Cookie", "sessionid=" + backend.login(user));
            try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(in).getAsJsonObject();
                // Every answer must carry status 200 inside its response object; the whole JSON is
                // returned so callers can read results or follow.
                assertEquals(200, json.getAsJsonObject("response").get("status_code").getAsInt());
                return json;
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The home tab, then one of its entries. */
    private static Activity open(int entry) {
        // A fresh home screen every time; run(100) lets it lay out before its entry is clicked.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        run(100);
        main.findViewById(entry).performClick();
        Activity next = Screens.next(2000);
        // Gives the opened screen 200 ms to start its first loads.
        run(200);
        return next;
    }

    /** The home tab's search entry, as a screen the test can pause and recreate. */
    private static ActivityController<SearchActivity> searchScreen() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        run(100);
        main.findViewById(R.id.tv_search).performClick();
        return Robolectric.buildActivity(SearchActivity.class, Screens.nextIntent(2000)).setup();
    }

    private static Activity openSearch() {
        Activity search = open(R.id.tv_search);
        // The search entry on the suggested screen leads to the result screen, which is returned
        // after 100 ms.
        search.findViewById(R.id.tv_search).performClick();
        Activity result = Screens.next(2000);
        run(100);
        return result;
    }

    /** Types a keyword and presses Enter (key down, then key up). */
    private static void enter(Activity result, String keyword) {
        EditText field = (EditText) result.findViewById(R.id.met_search_key);
        field.setText(keyword);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // 50 ms let the search request start before the caller polls.
        run(50);
    }

    /**
     * The returned list keeps growing as events of that type are posted, so callers read it after
     * acting.
     */
    private static <T> List<T> events(Class<T> type) {
        final List<T> list = new ArrayList<>();
        RxBus.getDefault().toObserverable(type).subscribe(new Action1<T>() {
            @Override
            public void call(T t) {
                list.add(t);
            }
        });
        return list;
    }

    private static List<?> data(RecyclerView list) {
        // Counts the items the adapter holds, which may differ from the laid-out rows, as the
        // header positions show.
        return ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling first and letting layout run gives the position a view holder; without that
        // the lookup returns null and the next call fails.
        list.scrollToPosition(position);
        run(50);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The user sees the list, then swipes to its end. */
    private static void scrollDown(RecyclerView list) {
        // The list first gets 600 ms of looper time, then a 100000-pixel scroll reaches its end,
        // where the next page is asked for.
        run(600);
        list.scrollBy(0, 100000);
    }

    /** A finger tap at the middle of a view, as the screen gets it. */
    private static void tap(View view) {
        // Example: a view 200 wide at window x 40 is tapped at x 140.
        tap(view, view.getWidth() / 2f);
    }

    private static void tap(View view, float x) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Example: at window y 300 with height 60, the tap lands at y 330.
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Dispatched through the root view so the whole touch path runs, with the up event 50 ms
        // after the down, as a finger tap would be.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0] + x, y, 0));
        run(50);
    }

    private static <T extends View> T first(View view, Class<T> type) {
        // Depth-first in child order, the view itself before its children; null when nothing
        // matches.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Lets the app run (background calls come back, the looper's clock moves on) until the condition holds. */
    private static void waitFor(Callable<Boolean> condition) {
        // Deadline on the wall clock, 8 seconds from now.
        long end = System.currentTimeMillis() + 8000;
        try {
            while (!condition.call()) {
                // AssertionError is not an Exception, so a timeout passes straight through the
                // catch below; errors thrown by the condition are wrapped.
                assertTrue("timed out", System.currentTimeMillis() < end);
                run(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs at least one pass; each pass moves the main looper 20 ms on and sleeps 10 ms of real
     * time so background work can answer, so looper time can move about twice as fast as the wall
     * clock.
     */
    private static void run(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
    }
}
