/*
 * Robolectric tests for profile screens: another user's profile and video grid, fans and follows
 * lists, my published videos and editing my profile, plus failures such as a failed page,
 * signed-out following and failed avatar uploads. Each test seeds the Backend b, signs in through
 * meTab or TestApp.loginAs, and opens screens by clicking and then starting the next intent
 * through Screens. Where loading is asynchronous, it polls with until instead of fixed waits. A
 * child screen's result is delivered by returnTo, which needs the child to be finishing. meTab
 * sets mainScreen, which tests pause and resume so the main screen reloads its counts.
 */
package com.zendavel.say.jobs;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zendavel.say.R;
import com.zendavel.say.Screens;
import com.zendavel.say.TestApp;
import com.zendavel.say.data.db.DbCore;
import com.zendavel.say.data.model.UserRongIM;
import com.zendavel.say.utils.SPUtil;
import com.zendavel.say.view.activity.EnterChanelActivity;
import com.zendavel.say.view.activity.MainActivity;
import com.zendavel.say.view.activity.OtherInfoActivity;
import com.zendavel.say.view.activity.RegisterTelActivity;
import com.zendavel.say.view.activity.UserFansListActivity;
import com.zendavel.say.view.activity.UserVideoDetailActivity;
import com.zendavel.say.view.model.VideoDetailParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profiles, follows, fans and editing my profile, with the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /**
     * Seeded anew in setUp of each test with TestApp.backend().
     */
    private Backend b;
    /**
     * Id of the user that meTab and loginAs sign in.
     */
    private int me;
    /**
     * Set by meTab; it stays null in tests that never call it.
     */
    private ActivityController<MainActivity> mainScreen;

    @Before
    public void setUp() {
        b = TestApp.backend();
        me = b.addUser("我", "13800000000", false);
    }

    // ---- jobs ----

    @Test
    public void profileShowsUserAndVideosPagesOpensOneReportsAndCopiesSayId() {
        int ming = b.addUser("小明", "13800000001", false);
        int q = b.addQuestion("今天吃什么", 0);
        int first = 0;
        for (int i = 0; i < 21; i++) {
            int a = b.addAnswer(ming, q, "v" + i + ".mp4", 360, 640, "d" + i);
            // Keeps the id of the first answer, which the last card of the grid must open.
            if (i == 0) first = a;
        }
        // This user follows me, so he is row 0 of my fans list and his profile shows 1 follow and
        // 0 fans.
        b.follow(ming, me);
        Activity fans = open(meTab(), R.id.ll_fans);
        Activity profile = openRow(list(fans, R.id.rlv_user_fans), 0);
        until("the header", () -> "21".equals(text(profile, R.id.tv_user_release_num)));
        assertEquals("小明", text(profile, R.id.tv_nick_name));
        assertEquals("0", text(profile, R.id.tv_user_fans_num));
        assertEquals("1", text(profile, R.id.tv_user_follows_num));
        assertTrue(profile.findViewById(R.id.rl_follow).isShown());

        RecyclerView grid = (RecyclerView) profile.findViewById(R.id.rlv_other_info);
        // Item counts are one leading item plus cards plus one trailing item: 1 + 20 + 1 = 22 for
        // page 1 and 1 + 21 + 1 = 23 for both pages.
        until("page 1", () -> grid.getAdapter().getItemCount() >= 1 + 20 + 1);
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        until("page 2", () -> grid.getAdapter().getItemCount() == 1 + 21 + 1);
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        Screens.run(100);
        // The 100 ms run lets the last row bind before polling for the end text.
        until("the end", () -> Screens.texts(profile).endsWith("没有更多了 |"));
        // The card before the trailing item is the last of the 21; it must open the first answer,
        // so the grid lists newest first.
        tap(grid, grid.getAdapter().getItemCount() - 2);
        Intent detail = Screens.nextIntent(2000);
        assertEquals(UserVideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(first, ((VideoDetailParams) detail.getSerializableExtra("param_params")).getAnswerId());

        grid.scrollToPosition(0);
        Screens.run(100);
        profile.findViewById(R.id.sdv_user_avatar).performClick();
        String copy = clickText(profile, "复制Say号：");
        ClipboardManager clip = (ClipboardManager) profile.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied value is the part of the menu text after the full-width colon; it must also
        // differ from "0".
        assertEquals(copy.substring(copy.indexOf('：') + 1), clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertNotEquals("0", clip.getPrimaryClip().getItemAt(0).getText().toString());
        Screens.run(900); // taps within 800 ms are one tap
        profile.findViewById(R.id.sdv_user_avatar).performClick();
        clickText(profile, "举报");
        until("the report", () -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void followAndUnfollowFromProfileAndLists() {
        int ming = b.addUser("小明", null, false);
        b.follow(ming, me);
        Activity main = meTab();
        Activity fans = open(main, R.id.ll_fans);
        RecyclerView rows = list(fans, R.id.rlv_user_fans);
        Intent toProfile = rowIntent(rows, 0);
        // Keeps the controller so the profile can later be paused and resumed to reload its
        // counts.
        ActivityController<OtherInfoActivity> c = Robolectric.buildActivity(OtherInfoActivity.class, toProfile).setup();
        OtherInfoActivity profile = c.get();
        until("the header", () -> "小明".equals(text(profile, R.id.tv_nick_name)));
        assertTrue(profile.findViewById(R.id.rl_follow).isShown());
        profile.findViewById(R.id.rl_follow).performClick();
        // He already follows me, so following him back must show the mutual button.
        until("mutual", () -> profile.findViewById(R.id.rl_followed_each_other).isShown());

        Activity hisFans = open(profile, R.id.rl_fans);
        until("his fans", () -> Screens.texts(hisFans).contains("我"));
        // A pause and resume reload the header; his fan count becomes 1 after my follow.
        c.pause().resume();
        until("the count", () -> "1".equals(text(profile, R.id.tv_user_fans_num)));

        profile.findViewById(R.id.rl_followed_each_other).performClick();
        until("unfollowed", () -> profile.findViewById(R.id.rl_follow).isShown());
        Screens.run(900); // taps within 800 ms are one tap
        profile.findViewById(R.id.rl_follow).performClick();
        until("followed again", () -> profile.findViewById(R.id.rl_followed_each_other).isShown());
        profile.findViewById(R.id.ib_left).performClick();
        // returnTo delivers the profile's result, after which fans row 0 must show the mutual
        // button.
        returnTo(fans, profile);
        assertTrue(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_fans_followed_each_other).isShown());

        // Resuming the main screen reloads my follow count.
        mainScreen.pause().resume();
        until("my follows", () -> "1".equals(text(main, R.id.tv_follows_num)));
        Activity follows = open(main, R.id.ll_follows);
        RecyclerView followRows = list(follows, R.id.rlv_user_follows);
        View row = followRows.findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.tv_fans_followed_each_other).performClick();
        // Unfollowing from the follows list swaps the row's mutual button for the follow button
        // without leaving the list.
        until("unfollowed in the list", () -> row.findViewById(R.id.tv_fans_follow).isShown());
        mainScreen.pause().resume();
        until("my follows, none", () -> "0".equals(text(main, R.id.tv_follows_num)));
        Activity hisFansNow = open(profile, R.id.rl_fans);
        // A fresh fans screen for him shows the empty view now that nobody follows him.
        until("his fans, none", () -> hisFansNow.findViewById(R.id.rl_user_fans_none).isShown());
    }

    @Test
    public void fansFollowsAndPublishedVideosListAndPage() {
        int q = b.addQuestion("今天吃什么", 0);
        for (int i = 0; i < 21; i++) {
            int u = b.addUser("粉" + i, null, false);
            b.follow(u, me);
            b.follow(me, u);
            b.addAnswer(me, q, "v" + i + ".mp4", 360, 640, "d" + i);
        }
        Activity main = meTab();
        for (int id : new int[]{R.id.ll_fans, R.id.ll_follows}) {
            Activity users = open(main, id);
            RecyclerView rows = list(users, id == R.id.ll_fans ? R.id.rlv_user_fans : R.id.rlv_user_follows);
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            // After page 2, the lists hold 21 rows plus one trailing item.
            until("page 2", () -> rows.getAdapter().getItemCount() == 21 + 1);
            rows.scrollToPosition(21);
            Screens.run(100);
            // The last row is 粉0, the first user added, so these lists are newest first as well.
            until("the end", () -> Screens.texts(users).endsWith("粉0 | 没有更多了 |"));
        }
        Activity publish = open(main, R.id.ll_release);
        RecyclerView cards = list(publish, R.id.rlv_user_videos);
        cards.scrollToPosition(cards.getAdapter().getItemCount() - 1);
        until("page 2", () -> cards.getAdapter().getItemCount() == 21 + 1);
        cards.scrollToPosition(20);
        until("the last card", () -> cards.findViewHolderForAdapterPosition(20) != null);
        cards.findViewHolderForAdapterPosition(20).itemView.performClick();
        Intent detail = Screens.nextIntent(2000);
        // Videos opened from my published list carry channel 7.
        assertEquals(7, ((VideoDetailParams) detail.getSerializableExtra("param_params")).getChannel());
    }

    @Test
    public void editMyProfileAvatarNicknameGenderAndSignature() throws IOException {
        Activity main = meTab();
        Activity modify = open(main, R.id.tv_edit);
        until("my profile", () -> "我".equals(text(modify, R.id.tv_nick_name)));

        pickAvatar(modify);
        // Waits until the stored avatar is an uploaded path and the upload dialog has closed.
        until("the new avatar", () -> SPUtil.getInstance().getAvatar().matches("https://app.example/media/a/\\w+\\.jpg")
                && !ShadowDialog.getLatestDialog().isShowing());

        Activity nick = open(modify, R.id.rl_nick_name);
        nick.findViewById(R.id.ib_delete).performClick();
        // An empty nickname is refused with a toast, and the screen stays open.
        nick.findViewById(R.id.btn_right).performClick();
        Screens.run(300);
        assertEquals("昵称需为1-20个字", ShadowToast.getTextOfLatestToast());
        assertFalse(nick.isFinishing());
        ((EditText) nick.findViewById(R.id.met_nick_name)).setText("小我");
        // Waits past the 800 ms window in which taps count as one before saving again.
        Screens.run(900);
        nick.findViewById(R.id.btn_right).performClick();
        until("saved", nick::isFinishing);
        returnTo(modify, nick);
        assertEquals("小我", text(modify, R.id.tv_nick_name));
        assertEquals("小我", SPUtil.getInstance().getNickName());

        Activity gender = open(modify, R.id.rl_gender);
        gender.findViewById(R.id.rl_male).performClick();
        gender.findViewById(R.id.btn_right).performClick();
        until("saved", gender::isFinishing);
        returnTo(modify, gender);
        assertEquals("男", text(modify, R.id.tv_gender));

        Activity sign = open(modify, R.id.rl_sign);
        ((EditText) sign.findViewById(R.id.met_sign)).setText("今天也要开心");
        sign.findViewById(R.id.btn_right).performClick();
        until("saved", sign::isFinishing);
        returnTo(modify, sign);
        assertEquals("今天也要开心", text(modify, R.id.tv_sign));
        assertEquals("今天也要开心", SPUtil.getInstance().getIntro());
        // The local DaoSession copy of my user, keyed by my id, must get the new nickname and
        // avatar too.
        UserRongIM saved = DbCore.getDaoSession().getUserRongIMDao().load((long) me);
        assertEquals("小我", saved.getNickName());
        assertEquals(SPUtil.getInstance().getAvatar(), saved.getAvatarUrl());
        modify.findViewById(R.id.ib_left).performClick();
        // Leaving the edit screen returns the avatar URL to the main screen in param_avatar_url.
        assertEquals(SPUtil.getInstance().getAvatar(), shadowOf(modify).getResultIntent().getStringExtra("param_avatar_url"));
        returnTo(main, modify);
        until("the me tab", () -> "小我".equals(text(main, R.id.tv_user_info_title)));
    }

    @Test
    public void oldFansListShowsItsList() {
        // Built without sign-in or seeded data; its text dump must start with the title and
        // numbered fans 0 and 1.
        Activity old = Robolectric.buildActivity(UserFansListActivity.class).setup().get();
        Screens.run(200);
        assertTrue(Screens.texts(old).startsWith("粉丝 | 粉丝编号：0 | 粉丝编号：1 |"));
    }

    @Test
    public void otherVersionScreensOpenAndRegisterTelRefusesAnEmptyNumber() {
        // The whole text dump of the channel screen must be exactly these three sign-in choices.
        assertEquals("微博登录 | 微信登录 | 手机号登录 |", Screens.texts(Robolectric.buildActivity(EnterChanelActivity.class).setup().get()));
        Activity tel = Robolectric.buildActivity(RegisterTelActivity.class).setup().get();
        assertTrue(Screens.texts(tel).startsWith("输入手机号"));
        // Confirming with no number entered must show the empty-number toast.
        tel.findViewById(R.id.btn_right).performClick();
        Screens.run(200);
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
    }

    // ---- rules ----

    /** A follow from a row's button stays in the row's data, so the redraw after a profile's result keeps it. */
    @Test
    public void followStateOfARowStaysWhenTheListRedraws() {
        for (String name : new String[]{"甲", "乙"}) b.follow(b.addUser(name, null, false), me);
        for (String name : new String[]{"丙", "丁"}) b.follow(me, b.addUser(name, null, false));
        Activity main = meTab();
        // Per row: the button that opens the list, the list id, the row-1 button to click, and the
        // view that must show after that click.
        int[][] lists = {{R.id.ll_fans, R.id.rlv_user_fans, R.id.tv_fans_follow, R.id.tv_fans_followed_each_other},
                {R.id.ll_follows, R.id.rlv_user_follows, R.id.tv_fans_followed, R.id.tv_fans_follow}};
        for (int[] l : lists) {
            Activity users = open(main, l[0]);
            RecyclerView rows = list(users, l[1]);
            // Row 1 is changed, and row 0 is then opened and closed, so the list redraws from its
            // data after the profile's result.
            rows.findViewHolderForAdapterPosition(1).itemView.findViewById(l[2]).performClick();
            until("the new state", () -> rows.findViewHolderForAdapterPosition(1).itemView.findViewById(l[3]).isShown());
            Activity other = openRow(rows, 0);
            until("the profile", () -> !text(other, R.id.tv_nick_name).isEmpty());
            other.findViewById(R.id.ib_left).performClick();
            returnTo(users, other);
            assertTrue(rows.findViewHolderForAdapterPosition(1).itemView.findViewById(l[3]).isShown());
        }
    }

    @Test
    public void followWhenSignedOutShowsTheServersText() {
        int ming = b.addUser("小明", null, false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherInfoActivity.class).putExtra("param_user_id", ming);
        Activity profile = Robolectric.buildActivity(OtherInfoActivity.class, intent).setup().get();
        until("the header", () -> "小明".equals(text(profile, R.id.tv_nick_name)));
        profile.findViewById(R.id.rl_follow).performClick();
        // The toast shows the server's text, and the follow button stays.
        until("the toast", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(profile.findViewById(R.id.rl_follow).isShown());
    }

    /** No videos: the placeholder; one page: the end, with no second page. */
    @Test
    public void profilePagesShowThePlaceholderOrTheEnd() {
        // One user with no videos and one with exactly 20, a single full page.
        int none = b.addUser("无", null, false), one = b.addUser("一", null, false);
        int q = b.addQuestion("今天吃什么", 0);
        for (int i = 0; i < 20; i++) b.addAnswer(one, q, "v" + i + ".mp4", 360, 640, "d" + i);
        TestApp.loginAs(b, me);
        for (int id : new int[]{none, one}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherInfoActivity.class).putExtra("param_user_id", id);
            Activity profile = Robolectric.buildActivity(OtherInfoActivity.class, intent).setup().get();
            RecyclerView grid = (RecyclerView) profile.findViewById(R.id.rlv_other_info);
            boolean empty = id == none;
            until("page 1", () -> empty ? Screens.texts(profile).contains("还没有发布视频") : grid.getAdapter().getItemCount() == 22);
            grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
            Screens.run(100);
            until("the end", () -> Screens.texts(profile).endsWith("没有更多了 |"));
            // No videos give 2 items, leading and trailing, with the placeholder; 20 give 22 items
            // and no second page.
            assertEquals(empty ? 2 : 22, grid.getAdapter().getItemCount());
            assertEquals(empty, Screens.texts(profile).contains("还没有发布视频"));
        }
    }

    /** A page that fails to load shows the failure and is asked for again on the next scroll. */
    @Test
    public void aProfilePageThatFailsLoadsOnTheNextScroll() {
        int ming = b.addUser("小明", null, false);
        int q = b.addQuestion("今天吃什么", 0);
        for (int i = 0; i < 21; i++) b.addAnswer(ming, q, "v" + i + ".mp4", 360, 640, "d" + i);
        TestApp.loginAs(b, me);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherInfoActivity.class).putExtra("param_user_id", ming);
        Activity profile = Robolectric.buildActivity(OtherInfoActivity.class, intent).setup().get();
        RecyclerView grid = (RecyclerView) profile.findViewById(R.id.rlv_other_info);
        until("page 1", () -> grid.getAdapter().getItemCount() == 22);
        // From here, requests whose path contains /videos/ fail, so the page-2 load fails.
        TestApp.offline("/videos/");
        grid.scrollToPosition(21);
        // The failed page's text shows at the end of the list, and the item count stays 22.
        until("the failure", () -> Screens.texts(profile).endsWith("网络不给力，请稍后再试 |"));
        TestApp.online();
        // Scrolling back to the top and down again asks for page 2 again, which loads now that
        // requests succeed.
        grid.scrollToPosition(0);
        Screens.run(100);
        grid.scrollToPosition(21);
        until("page 2", () -> grid.getAdapter().getItemCount() == 23);
    }

    /** The storage refuses the upload: the message, and the dialog closes. */
    @Test
    public void aFailedAvatarUploadClosesTheDialog() throws IOException {
        // The token answer has a token and a file name but no status; the test expects the upload
        // failure toast and the closed dialog.
        pickAvatarWithTokenAnswer("{\"token\":\"old\",\"filename\":\"a/old.jpg\"}");
        until("the message", () -> "头像上传失败，请重新选择".equals(ShadowToast.getTextOfLatestToast()));
        until("the dialog closed", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The server gives no upload token: the dialog closes. */
    @Test
    public void anAvatarWithNoUploadTokenClosesTheDialog() throws IOException {
        // A 401 status object instead of a token must also close the upload dialog.
        pickAvatarWithTokenAnswer("{\"response\":{\"status_code\":401,\"text\":\"请先登录\"}}");
        until("the dialog closed", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    // ---- helpers ----

    /** Picks a new avatar from the gallery on the edit screen. */
    private static void pickAvatar(Activity modify) throws IOException {
        // Grants storage write permission before the click, so the gallery choice is offered with
        // no permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        modify.findViewById(R.id.sdv_avatar).performClick();
        clickText(modify, "从相册选择");
        // The gallery intent started by the app; it is passed back as the request that the result
        // answers.
        Intent gallery = Screens.nextIntent(2000);
        File image = new File(modify.getCacheDir(), "me.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // Writes a real 64×64 JPEG at quality 90 so the app has an image file to read and
            // upload.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(modify).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
    }

    /** Picks a new avatar on my edit screen while the server gives this answer for an upload token; the dialog shows. */
    private void pickAvatarWithTokenAnswer(String answer) throws IOException {
        Activity modify = open(meTab(), R.id.tv_edit);
        until("my profile", () -> "我".equals(text(modify, R.id.tv_nick_name)));
        // Set before the pick, so the token request made by the upload gets this answer.
        TestApp.answer("/api/qiniu/token/", 200, answer);
        pickAvatar(modify);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Signs in and shows the "me" tab of the main screen. */
    private Activity meTab() {
        TestApp.loginAs(b, me);
        // Keeps the controller in mainScreen so tests can pause and resume the main screen.
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        Activity main = mainScreen.get();
        // The user-info button switches the main screen to the me tab.
        main.findViewById(R.id.ib_user_info).performClick();
        Screens.run(300);
        return main;
    }

    /** Clicks the view and starts the screen the app opens. */
    private static Activity open(Activity from, int id) {
        from.findViewById(id).performClick();
        return Screens.next(3000);
    }

    private static RecyclerView list(Activity a, int id) {
        RecyclerView rv = (RecyclerView) a.findViewById(id);
        // More than one item means rows have loaded beyond any single trailing item.
        until("the list", () -> rv.getAdapter().getItemCount() > 1);
        return rv;
    }

    private static Intent rowIntent(RecyclerView rv, int position) {
        // Returns null as the holder when the row is not bound, which fails before the click.
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        return Screens.nextIntent(3000);
    }

    private static Activity openRow(RecyclerView rv, int position) {
        // Starts the screen from the intent the row click produced.
        return Screens.start(rowIntent(rv, position));
    }

    /** A tap on a row of a list whose clicks come from touches (BRVAH). */
    private static void tap(RecyclerView rv, int position) {
        // Needs a bound holder at position; callers scroll and wait before tapping.
        View v = rv.findViewHolderForAdapterPosition(position).itemView;
        float x = v.getLeft() + v.getWidth() / 2f, y = v.getTop() + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Hands the finished screen's result to the screen that started it. */
    private static void returnTo(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        // Uses the child's own starting intent as the request, which receiveResult needs to match
        // a pending request.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // Gives the parent 100 ms to redraw after the result.
        Screens.run(100);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks the visible text view whose text starts with prefix; returns its text. */
    private static String clickText(Activity a, String prefix) {
        // Lets 100 ms pass first so a just-opened dialog or menu is laid out.
        Screens.run(100);
        View v = find(a.getWindow().getDecorView(), prefix);
        // On a miss, the error lists all texts on the screen.
        if (v == null) throw new AssertionError("no " + prefix + " in " + Screens.texts(a));
        v.performClick();
        return ((TextView) v).getText().toString();
    }

    private static View find(View view, String prefix) {
        // Skips views that are not shown, and all their children.
        if (!view.isShown()) return null;
        // Matches by prefix, so texts with a value after a label, such as a Say id, are found by
        // the label.
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(prefix)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), prefix);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Lets the app run until ok holds, for up to 10 s. */
    private static void until(String what, Callable<Boolean> ok) {
        // The 10 s limit is wall-clock time, while each retry advances app time by 20 ms.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!ok.call()) {
                if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
                Screens.run(20);
            }
        } catch (RuntimeException e) {
            // Runtime exceptions from the check pass through unchanged, and AssertionError is not
            // an Exception so it also passes; other exceptions become AssertionErrors.
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
