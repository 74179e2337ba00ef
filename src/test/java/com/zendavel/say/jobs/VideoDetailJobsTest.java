/*
 * Robolectric tests that drive the answer-video detail screen the way a user does, then check both
 * the screen and the server data behind it. Each test seeds the backend with Ann, Bob, a question
 * and their answers, and picks who is logged in. It then calls open(), which taps Ann's newest
 * video on her profile and builds the detail activity from the intent that tap started, because
 * Robolectric records started activities instead of launching them. Server data is read and
 * written through the app's own API client in get() and post(), and TestApp.offline/online
 * simulate losing and regaining the network for requests matching a path part. open() sets the
 * fields that row(), content() and most assertions use, so it must run first.
 */
package com.zendavel.say.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendavel.say.R;
import com.zendavel.say.Screens;
import com.zendavel.say.TestApp;
import com.zendavel.say.data.api.Api;
import com.zendavel.say.data.http.RequestParams;
import com.zendavel.say.utils.AppUtil;
import com.zendavel.say.utils.FileUtils;
import com.zendavel.say.utils.SPUtil;
import com.zendavel.say.view.activity.AtListActivity;
import com.zendavel.say.view.activity.AuthenticationActivity;
import com.zendavel.say.view.activity.EnterChannelActivity;
import com.zendavel.say.view.activity.OtherInfoActivity;
import com.zendavel.say.view.activity.UserVideoDetailActivity;
import com.zendavel.say.view.navigation.Navigator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.concurrent.TimeUnit;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.END;
import static org.robolectric.shadows.ShadowMediaPlayer.State.STARTED;

/** Watching an answer video and acting on it, opened from the author's profile (channel 5). */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailJobsTest {
    private Backend backend;
    /**
     * Ids from the backend: Ann owns the video under test and Bob is the usual viewer. answer is
     * Ann's answer, whose comments, likes and plays are checked.
     */
    private int ann, bob, question, answer;
    private Activity profile;
    private ActivityController<UserVideoDetailActivity> controller;
    private UserVideoDetailActivity detail;
    private ListView list;
    /**
     * Shadow of the newest MediaPlayer. The create listener replaces it each time the app builds
     * one, so after a stop and resume it is a different object.
     */
    private ShadowMediaPlayer player;

    @Before
    public void seed() {
        backend = TestApp.backend();
        ann = backend.addUser("Ann", null, false);
        bob = backend.addUser("Bob", null, false);
        question = backend.addQuestion("你最喜欢的城市？", 0);
        // Eight bytes of media for Ann's video; the download test expects a saved file of exactly
        // this length.
        backend.putMedia("v/a.mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        backend.addAnswer(bob, question, "v/b.mp4", 480, 640, ""); // Bob has shown his face, so he may comment
        answer = backend.addAnswer(ann, question, "v/a.mp4", 480, 640, "");
        // Gives the URL the app plays a 2000 ms duration and no preparation delay, so playback
        // starts at once and reaches its end 2000 ms later.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://app.example/media/v/a.mp4"),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer mp, ShadowMediaPlayer shadow) {
                player = shadow;
            }
        });
    }

    @After
    public void clear() {
        // The create listener is static in ShadowMediaPlayer, so it is cleared to stop it from
        // assigning into this test instance after the test ends.
        ShadowMediaPlayer.setCreateListener(null);
    }

    /** Opens Ann's profile and taps her newest video, as a user does. */
    private void open() {
        // The profile is kept in a field so the like and delete tests can later check that it
        // reflects changes made on the detail screen.
        profile = Robolectric.buildActivity(OtherInfoActivity.class, new Intent().putExtra("param_user_id", ann)).setup().get();
        Screens.run(1000);
        RecyclerView grid = (RecyclerView) profile.findViewById(R.id.rlv_other_info);
        // Child 1 is the first video cell; the delete test likewise counts two adapter items that
        // are not videos.
        tap(grid, grid.getChildAt(1));
        // Only create() runs here, so the window exists and can be padded before start and the
        // first layout.
        controller = Robolectric.buildActivity(UserVideoDetailActivity.class, Screens.nextIntent(3000)).create();
        detail = controller.get();
        // The window starts under the status bar, as on a device (the host draws none).
        detail.getWindow().getDecorView().setPadding(0, AppUtil.getStatusBarHeight(detail), 0, 0);
        controller.start().postCreate(null).resume().visible();
        list = (ListView) detail.findViewById(R.id.lv_user_commented);
        Screens.run(800);
    }

    @Test
    public void watchPlaysLoopsPausesInTheBackgroundAndLogsThePlay() {
        TestApp.loginAs(backend, bob);
        open();
        String texts = Screens.texts(detail);
        // The question, Ann's caption line and a play count of 1 must all show; the whole screen
        // text serves as the failure message.
        assertTrue(texts, texts.contains("你最喜欢的城市？") && texts.contains("Ann：回答了这个问题") && texts.contains("1 次播放"));
        assertEquals(STARTED, player.getState());
        assertEquals(View.GONE, detail.findViewById(R.id.sdv_shutter).getVisibility());
        // The play-log endpoint adds one to the answer's watch count on the server, so a single
        // open gives 1.
        assertTrue(get("/api/v2/user/" + ann + "/videos/").contains("\"watch_count\":1"));

        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS); // past its end it plays again
        assertEquals(STARTED, player.getState());
        // Idling 2500 ms on a 2000 ms clip puts a restarted loop at about 500 ms, so a position
        // under 1000 shows that it looped rather than stopping at the end.
        assertTrue(player.getCurrentPositionRaw() < 1000);

        ShadowMediaPlayer first = player;
        // Stopping the activity must release its player (END) and cover the video with the shutter
        // image.
        controller.pause().stop();
        assertEquals(END, first.getState());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.sdv_shutter).getVisibility());
        controller.start().resume();
        Screens.run(300);
        // Resuming must create a new player through the listener, and that player must be playing.
        assertTrue(player != first && player.getState() == STARTED);
    }

    @Test
    public void commentWithMentionGoesOnTopAndMyOlderCommentIsDeletedByPosition() {
        TestApp.loginAs(backend, bob);
        // Bob comments before Ann, so Ann's 好看 is the newest comment and sits in row 0.
        post("/api/v2/comment/create/", "video_id", answer, "content", "早");
        TestApp.loginAs(backend, ann);
        post("/api/v2/comment/create/", "video_id", answer, "content", "好看");
        // Bob follows the new user Cat, so Cat is offered in the list of people to mention.
        backend.follow(bob, backend.addUser("Cat", null, false));
        TestApp.loginAs(backend, bob);
        open();
        View send = detail.findViewById(R.id.tv_send_msg);
        assertFalse(send.isShown()); // no send button for an empty comment
        list.performItemClick(row(0), 1, 0); // tapping Ann's comment mentions her
        detail.findViewById(R.id.ib_at_someone).performClick(); // and Cat, picked from those Bob follows
        Intent pick = Screens.nextIntent(500);
        // The picker is built from the intent the @ button started, and its result is handed back
        // to the detail activity by hand with receiveResult.
        Activity atList = Robolectric.buildActivity(AtListActivity.class, pick).setup().get();
        Screens.run(1000);
        RecyclerView users = (RecyclerView) atList.findViewById(R.id.rlv_at_list);
        users.getChildAt(0).performClick();
        atList.findViewById(R.id.ib_right).performClick();
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, shadowOf(atList).getResultIntent());
        TextView field = (TextView) detail.findViewById(R.id.met_comment_video);
        field.append("你好");
        Screens.run(200);
        assertTrue(send.isShown());
        send.performClick();
        Screens.run(1500);
        assertEquals("", field.getText().toString());
        // The sent comment must lead the list, with both mentions before its text, and the input
        // field must be emptied after sending.
        assertEquals("@Ann @Cat 你好", content(0));
        // Three comments now exist: 早, 好看 and the new one.
        assertTrue(Screens.texts(detail).contains("3 评论"));
        String comments = get("/api/v2/comment/" + answer + "/list/");
        // addComment stores the mentions it finds in the text, and the listed comment must expose
        // both as at_name.
        assertTrue(comments, comments.contains("\"at_name\":\"@Ann\"") && comments.contains("\"at_name\":\"@Cat\""));

        assertEquals(View.GONE, row(1).findViewById(R.id.tv_delete).getVisibility()); // Ann's
        // Row 2 is Bob's older 早. Deleting it through its row checks that the position, below the
        // new comment and Ann's, picks the right comment.
        row(2).findViewById(R.id.tv_delete).performClick();
        Screens.run(1500);
        assertFalse(get("/api/v2/comment/" + answer + "/list/").contains("早"));
        // Two comment rows remain once header and footer views are left out.
        assertEquals(2, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals("@Ann @Cat 你好", content(0));
        assertEquals("好看", content(1));
    }

    @Test
    public void commentsPageAndStopAtTheLastPage() {
        openWith21Comments();
        assertEquals("c21", content(0));
        // The server pages 20 at a time, so 21 comments make two pages: c21 down to c2 on the
        // first, c1 alone on the second.
        assertEquals(20, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // Scrolling to row 19, the last one loaded, is what asks for the next page.
        row(19);
        Screens.run(1500);
        assertEquals("c1", content(20));
        // The server marks page 2 of 2 with has_next false.
        row(20);
        assertEquals(0, list.getFooterViewsCount()); // the last page drops the loading footer
    }

    @Test
    public void aLongPastedCommentCanBeSent() {
        TestApp.loginAs(backend, bob);
        open();
        ((TextView) detail.findViewById(R.id.met_comment_video)).append("这段话是从别处复制过来的，一共有三十多个字，粘贴进来也要能发出去");
        Screens.run(200);
        assertTrue(detail.findViewById(R.id.tv_send_msg).isShown());
    }

    @Test
    public void aCommentPageLostToTheNetworkLoadsOnTheNextScroll() {
        openWith21Comments();
        // The next-page request fails while offline; the list must try again on a later scroll
        // rather than stop paging.
        TestApp.offline("/list/");
        row(19);
        Screens.run(1000);
        TestApp.online();
        // The same scroll after reconnecting must now load page 2.
        row(19);
        Screens.run(1500);
        assertEquals("c1", content(20));
    }

    @Test
    public void aFirstCommentShowsWhenTheCommentsFailedToLoad() {
        TestApp.loginAs(backend, bob);
        // Only the first comment load fails; sending must still put the new comment into the empty
        // list.
        TestApp.offline("/list/");
        open();
        TestApp.online();
        ((TextView) detail.findViewById(R.id.met_comment_video)).append("早");
        Screens.run(200);
        detail.findViewById(R.id.tv_send_msg).performClick();
        Screens.run(1500);
        assertEquals("早", content(0));
    }

    @Test
    public void aPlayLogLostToTheNetworkLeavesTheAppRunning() {
        // Any uncaught throwable on any thread during open() is recorded here instead of ending
        // the run.
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler given = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
        try {
            TestApp.loginAs(backend, bob);
            TestApp.offline("/log/staistic/");
            open();
        } finally {
            // The earlier handler is restored even if open() throws, so later tests are
            // unaffected.
            Thread.setDefaultUncaughtExceptionHandler(given);
        }
        // String.valueOf puts the recorded throwable, or null, into the failure message.
        assertNull(String.valueOf(crash[0]), crash[0]);
    }

    @Test
    public void aSideSwipeOnTheHeaderEndingHigherHidesTheInputBar() {
        TestApp.loginAs(backend, bob);
        open();
        View portrait = detail.findViewById(R.id.sdv_author_portrait);
        int[] l = new int[2], p = new int[2];
        list.getLocationInWindow(l);
        portrait.getLocationInWindow(p);
        // Centre of the author portrait in the list's coordinates, because the touch events are
        // sent to the list.
        float x = p[0] - l[0] + portrait.getWidth() / 2f, y = p[1] - l[1] + portrait.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A swipe that moves 100 px sideways and ends 60 px higher than it began, all within 100
        // ms.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + 100, y - 60, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + 100, y - 60, 0));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        View bar = detail.findViewById(R.id.rl_input_menu);
        assertTrue(bar.getHeight() > 0);
        // Hidden means slid down by its full height. The height check stops a zero-height bar from
        // passing with a translation of 0.
        assertEquals(bar.getHeight(), bar.getTranslationY(), 0);
    }

    @Test
    public void heartAndDoubleTapLikeOnceAndTheProfileShowsIt() {
        TestApp.loginAs(backend, bob);
        open();
        View video = detail.findViewById(R.id.rl_root);
        // Two UPs at the same spot and time make a double tap on the video. Together with the
        // heart button, the answer must still end with one like.
        for (int i = 0; i < 2; i++) video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        Screens.run(1000);
        detail.findViewById(R.id.ib_like_video).performClick();
        Screens.run(1000);
        assertTrue(Screens.texts(detail).contains("1 赞"));
        assertTrue(get("/api/v2/user/" + ann + "/videos/").contains("\"like_count\":1"));
        RecyclerView grid = (RecyclerView) profile.findViewById(R.id.rlv_other_info);
        // The profile, still alive behind the detail screen, must show the new count once it lays
        // out again, without being reopened.
        frame();
        assertEquals("1", ((TextView) grid.getChildAt(1).findViewById(R.id.tv_like_number)).getText().toString());
    }

    @Test
    public void shareCopiesTheLinkAndDownloadsTheVideo() {
        TestApp.loginAs(backend, bob);
        open();
        detail.findViewById(R.id.ib_share_video).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        // Choosing WeChat must close the share dialog.
        share.findViewById(R.id.tv_share_weichat).performClick();
        assertFalse(share.isShowing());
        Screens.run(900);
        detail.findViewById(R.id.ib_share_video).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_copy_link).performClick();
        ClipboardManager cm = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link ends with the answer id.
        assertEquals("http://demo-app.example/wechat/share/" + answer, cm.getPrimaryClip().getItemAt(0).getText().toString());
        Screens.run(900);
        detail.findViewById(R.id.ib_share_video).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_download_video).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // "downloading"
        Screens.run(1500);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("视频已保存到相册", ShadowToast.getTextOfLatestToast());
        // The single saved file holds the 8 bytes put into the backend in seed().
        File[] files = FileUtils.getVideoPath().listFiles();
        assertEquals(1, files.length);
        assertEquals(8, files[0].length());
    }

    @Test
    public void aFailedDownloadClosesItsDialogAndSaysSo() {
        TestApp.loginAs(backend, bob);
        open();
        // Only media requests fail, and only after open() has played the video, so it is the
        // download itself that fails.
        TestApp.offline("/media/");
        detail.findViewById(R.id.ib_share_video).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_download_video).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Screens.run(1500);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("视频下载失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownerDeletesHisAnswersAndTheProfileDropsThem() {
        // Ann gets a newer second answer, so open() taps it first and she still has one left after
        // deleting it.
        backend.addAnswer(ann, question, "v/a.mp4", 480, 640, "");
        TestApp.loginAs(backend, ann);
        open();
        delete("确定要删除这个视频吗？");
        // deleteAnswer returns has_show_face_answer computed from the answers she has left, which
        // is true here.
        assertTrue(SPUtil.getInstance().hasShowFace()); // she still has a show-face answer
        RecyclerView grid = (RecyclerView) profile.findViewById(R.id.rlv_other_info);
        // The adapter holds two items besides the videos, so one video means a count of 3.
        Screens.until("one video left", () -> grid.getAdapter().getItemCount() - 2 == 1);

        tap(grid, grid.getChildAt(1)); // her last one
        // Built in one setup() call, without the status-bar padding that open() adds.
        controller = Robolectric.buildActivity(UserVideoDetailActivity.class, Screens.nextIntent(3000)).setup();
        detail = controller.get();
        Screens.run(800);
        // The server's is_last_show_face is true for her only remaining show-face answer, which
        // brings the stronger warning.
        delete("这是你唯一的露脸视频，删除后将不能观看别人的视频，确定删除吗？");
        assertFalse(SPUtil.getInstance().hasShowFace());
        Screens.until("no video left", () -> grid.getAdapter().getItemCount() - 2 == 0);
        // An empty profile shows its no-video view.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.rl_user_video_none).getVisibility());
    }

    private void delete(String warning) {
        detail.findViewById(R.id.ib_right).performClick();
        // The menu opened by the title bar's right button is searched by its item text.
        click(detail, "删除");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(warning, ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.run(1500);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // A successful delete closes the detail screen.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void othersReportAndAnAdminRemovesFromTheFeed() {
        // The server lets only an admin user take an answer off the feed.
        TestApp.loginAs(backend, backend.addUser("Admin", null, true));
        open();
        detail.findViewById(R.id.ib_right).performClick();
        click(detail, "举报");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.run(1000);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        Screens.run(900);
        detail.findViewById(R.id.ib_right).performClick();
        click(detail, "从首页移除");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.run(1000);
        assertEquals("已从首页移除", ShadowToast.getTextOfLatestToast());
        // The trailing comma makes the match exact, so answer 3 is not confused with answer 31.
        assertFalse(get("/api/v2/feeds/").contains("\"answer_id\":" + answer + ","));
    }

    @Test
    public void authorAndCommenterOpenTheirProfiles() {
        TestApp.loginAs(backend, bob);
        post("/api/v2/comment/create/", "video_id", answer, "content", "好看");
        open();
        detail.findViewById(R.id.sdv_author_portrait).performClick();
        // Tapping the author's portrait opens Ann's profile.
        assertEquals(ann, Screens.nextIntent(1000).getIntExtra("param_user_id", 0));
        // Row 0 is Bob's only comment; its avatar opens his profile.
        row(0).findViewById(R.id.sdv_avatar).performClick();
        Intent next = Screens.nextIntent(1000);
        assertEquals(OtherInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(bob, next.getIntExtra("param_user_id", 0));
    }

    @Test
    public void facePageLoadsItsUrl() {
        TestApp.loginAs(backend, bob);
        open();
        Navigator.getInstance().navigatorToAuthentication(detail, "http://app.example/face_autherized/");
        Activity page = Screens.next(1000);
        assertTrue(page instanceof AuthenticationActivity);
        // Robolectric's WebView only records the URL it is asked to load, and that URL is what is
        // checked.
        assertEquals("http://app.example/face_autherized/", shadowOf((WebView) page.findViewById(R.id.wv_authentication)).getLastLoadedUrl());
    }

    @Test
    public void loggedOutActionsOpenTheLoginChooser() {
        // No one is logged in: every guarded action must open the login chooser instead.
        open();
        for (int id : new int[]{R.id.ib_like_video, R.id.met_comment_video, R.id.ib_at_someone, R.id.ib_answer_question}) {
            detail.findViewById(id).performClick();
            assertEquals(EnterChannelActivity.class.getName(), Screens.nextIntent(500).getComponent().getClassName());
        }
        // No activity was started beyond the four already checked.
        assertNull(Screens.nextIntent(100));
        // The like tap changed nothing on the server.
        assertTrue(get("/api/v2/user/" + ann + "/videos/").contains("\"like_count\":0"));
    }

    // ---- helpers ----

    /** Ann leaves 21 comments, two pages, and Bob opens the video. */
    private void openWith21Comments() {
        TestApp.loginAs(backend, ann);
        // Ann posts c1 to c21 in order; she has an answer, so she may comment.
        for (int i = 1; i <= 21; i++) post("/api/v2/comment/create/", "video_id", answer, "content", "c" + i);
        TestApp.loginAs(backend, bob);
        open();
    }

    /** Scrolls the comment at this position into view and returns its row. */
    private View row(int position) {
        // Header rows come first among ListView positions, so the comment index is shifted by
        // their count.
        list.setSelection(list.getHeaderViewsCount() + position);
        frame();
        // ListView children are only the visible rows, so the child index is the list position
        // minus the first visible one. With one header, comment 19 shown from position 12 is child
        // 1 + 19 - 12 = 8.
        return list.getChildAt(list.getHeaderViewsCount() + position - list.getFirstVisiblePosition());
    }

    private String content(int position) {
        return ((TextView) row(position).findViewById(R.id.tv_content)).getText().toString();
    }

    /** Lets the next frame lay the screen out. */
    private static void frame() {
        // Idling the main looper 20 ms runs the layout and draw callbacks that fall due in that
        // time.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    private static String get(String path) {
        // toBlocking().single() waits for the one response string, and fails if the call emits
        // nothing or an error.
        return Api.creatApiString("https://app.example" + path, Api.ApiMethod.GET).toBlocking().single();
    }

    private static void post(String path, Object... kv) {
        RequestParams p = new RequestParams();
        // Arguments alternate key and value. Keys must be Strings, and an odd count throws on the
        // missing value.
        for (int i = 0; i < kv.length; i += 2) p.put((String) kv[i], kv[i + 1]);
        Api.creatApiString("https://app.example" + path, Api.ApiMethod.POST, p).toBlocking().single();
    }

    private static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        view.performClick();
    }

    private static View find(View view, String text) {
        // Pre-order depth-first search in which the first view whose whole text equals the target
        // wins, so 删除 does not match a longer label that contains it.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** A single tap, a while after any earlier one. */
    private static void tap(View parent, View child) {
        // Waiting 500 ms first keeps this tap from joining an earlier one into a double tap.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        int[] p = new int[2], c = new int[2];
        parent.getLocationInWindow(p);
        child.getLocationInWindow(c);
        // Centre of the child in the parent's coordinates, which is where the parent measures its
        // touch events.
        float x = c[0] - p[0] + child.getWidth() / 2f, y = c[1] - p[1] + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down and up 50 ms apart, short enough to count as a tap rather than a long press.
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
