/*
 * Robolectric tests that drive MainActivity against the Backend from TestApp and check the header
 * layout, tab switching, the four feed lists, the unread dots and the profile tab. setUp seeds two
 * users and one question, and each test then signs in through TestApp. Each test builds the
 * activity, either through main() or through its own controller, and calls Screens.run so that
 * loads come back before it asserts anything. Gestures come from tap, scrollDown and pull. Results
 * are read back through rows and shownIds, which use adapter data, and through texts, which joins
 * the visible text with '|' so it can be matched by prefix or substring. The signed-in user's own
 * requests go through Api.creatApiJson, while as() posts on another user's session.
 */
package com.zendavel.say.jobs;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.zendavel.say.R;
import com.zendavel.say.Screens;
import com.zendavel.say.TestApp;
import com.zendavel.say.core.RxBus;
import com.zendavel.say.data.api.Api;
import com.zendavel.say.data.http.RequestParams;
import com.zendavel.say.data.model.Feed;
import com.zendavel.say.view.activity.ConversationListActivity;
import com.zendavel.say.view.activity.EnterChannelActivity;
import com.zendavel.say.view.activity.HotTopicActivity;
import com.zendavel.say.view.activity.MainActivity;
import com.zendavel.say.view.activity.PlayingUsersActivity;
import com.zendavel.say.view.activity.PostDetailActivity;
import com.zendavel.say.view.activity.PublishPostActivity;
import com.zendavel.say.view.activity.SettingActivity;
import com.zendavel.say.view.activity.UserFansActivity;
import com.zendavel.say.view.activity.UserFollowsActivity;
import com.zendavel.say.view.activity.UserModifyActivity;
import com.zendavel.say.view.activity.UserPublishActivity;
import com.zendavel.say.view.activity.UserVideoDetailActivity;
import com.zendavel.say.view.activity.VideoRecordActivity;
import com.zendavel.say.view.event.PostFgEvent;
import com.zendavel.say.view.event.UserInfoFgEvent;
import com.zendavel.say.view.fragment.HotVideoFragment;
import com.zendavel.say.view.fragment.UserInfoFragment;
import com.zendavel.say.view.listener.RongReceiveMessageListener;
import com.zendavel.say.view.model.HotTopicParams;
import com.zendavel.say.view.model.PostParams;
import com.zendavel.say.view.model.VideoDetailParams;
import com.zendavel.say.view.utils.LoginChannelUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;
import in.srain.cube.views.ptr.PtrFrameLayout;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen, its four feeds, the unread dots and my profile tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * setUp assigns this before every test, and every helper that creates data uses it.
     */
    private Backend backend;
    /**
     * These are user ids returned by addUser; tests sign in as me, and the other user owns most of
     * the seeded videos.
     */
    private int me, other;
    /**
     * Every answer made by answers() is attached to this one question, so its text shows in each
     * grid cell.
     */
    private int question;

    @Before
    public void setUp() {
        backend = TestApp.backend();
        me = backend.addUser("我自己", "13800000000", false);
        other = backend.addUser("小明", "13800000001", false);
        question = backend.addQuestion("今天吃什么", 0);
    }

    /**
     * The screen's first loads are given time to come back before any test reads a list, which is
     * why callers can count rows right away.
     */
    private MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.run(2500);
        return main;
    }

    @Test
    public void tabsSwitchBetweenHomeAndMeAndRecordOpensTheRecorder() {
        TestApp.loginAs(backend, me);
        MainActivity main = main();
        Screens.show(main);
        // The ids are listed in the expected left-to-right order, because the loop below checks
        // each view against the right edge of the one before it.
        int[] header = {R.id.tv_search, R.id.tv_tab_find, R.id.tv_tab_follow, R.id.tv_tab_post, R.id.tv_tab_total,
                R.id.fl_notice, R.id.fl_message};
        int[] at = new int[2];
        int end = 0;
        for (int id : header) { // each text whole, and right of the one before it
            View v = main.findViewById(id);
            v.getLocationInWindow(at);
            // Measuring with UNSPECIFIED gives the width the content wants. If that width is
            // larger than the laid-out width, the text is cut and the assertion fails.
            v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            assertTrue(texts(v), at[0] >= end && v.getMeasuredWidth() <= v.getWidth());
            // end carries this view's right edge to the next check. For example, a view at x=100
            // that is 80 wide makes the next view start at 180 or later.
            end = at[0] + v.getWidth();
        }
        // The last header view must end inside the window, so nothing spills off the screen.
        assertTrue(end <= main.getWindow().getDecorView().getWidth());
        // Both fragments are found by their class-name tag through fragment(), and these
        // references stay valid across the tab taps below.
        Fragment hot = fragment(main, HotVideoFragment.class), user = fragment(main, UserInfoFragment.class);
        assertTrue(user.isHidden());
        main.findViewById(R.id.ib_user_info).performClick();
        Screens.run(1000);
        assertTrue(hot.isHidden());
        assertFalse(user.isHidden());
        assertTrue(texts(user.getView()), texts(user.getView()).contains("我自己"));
        main.findViewById(R.id.ib_hot_video).performClick();
        Screens.run(300);
        assertFalse(hot.isHidden());
        assertTrue(user.isHidden());

        // A front-facing camera is registered with ShadowCamera before the record button is
        // tapped.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        main.findViewById(R.id.ib_record_video).performClick();
        // The record tap first asks for permissions. The request is captured so the test can grant
        // it and hand the result back itself.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", Screens.nextIntent(300).getAction());
        shadowOf(main.getApplication()).grantPermissions(asked.requestedPermissions);
        // Each 0 is PackageManager.PERMISSION_GRANTED, one for each of the three permissions
        // answered. After that the recorder screen must be the next one started.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0, 0});
        assertEquals(VideoRecordActivity.class.getName(), Screens.nextIntent(1000).getComponent().getClassName());
    }

    @Test
    public void meTabLoggedOutOpensLoginThenTheLoginShowsMyProfile() {
        // The controller is kept so that the test can recreate the activity later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Screens.run(1000);
        MainActivity main = controller.get();
        // While logged out, the me tab opens the login chooser instead of switching tabs.
        main.findViewById(R.id.ib_user_info).performClick();
        assertEquals(EnterChannelActivity.class.getName(), Screens.nextIntent(500).getComponent().getClassName());
        TestApp.loginAs(backend, me);
        // what the login screens post for the channel "main_activity" they were opened with
        RxBus.getDefault().post(LoginChannelUtils.getEventByChannel(main, LoginChannelUtils.POST_CHANNEL_MAIN_AC));
        Screens.run(1500);
        assertTrue(fragment(main, UserInfoFragment.class).isVisible());
        assertTrue(Screens.texts(main).contains("我自己"));
        // Recreating the activity checks that the choice of the profile tab survives a
        // configuration change.
        controller.recreate();
        main = controller.get();
        Screens.run(500);
        assertTrue(fragment(main, UserInfoFragment.class).isVisible());
        main.findViewById(R.id.ib_hot_video).performClick();
        Screens.run(1000);
        assertTrue(fragment(main, HotVideoFragment.class).isVisible());
    }

    @Test
    public void discoverShowsTheTopicBannerAndTheGridAndOpensAVideoAndTheTopic() {
        // This adds three answers by the other user; the ids are ordered oldest first.
        int[] ids = answers(other, 3);
        int subject = backend.addSubject("周末去哪儿", "说说你的计划", "c.jpg");
        TestApp.loginAs(backend, me);
        // The last known GPS fix is set before the screen starts. The server stores the location
        // it resolves from this fix, which is checked on the user's data below.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2);
        here.setLongitude(121.5);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        MainActivity main = main();
        RecyclerView grid = list(main, R.id.rlv_find_video);
        assertEquals(3, rows(grid));
        // The first row is the topic banner: participant count, title and description. It is
        // followed by video cells, each showing the question and the author.
        assertTrue(texts(grid), texts(grid).startsWith("0人参与|周末去哪儿|说说你的计划|今天吃什么|小明|"));
        assertEquals("上海", user(me).get("location").getAsString());

        // Position 0 is the banner, so position 1 is the first video.
        tap(grid, 1);
        Intent video = Screens.nextIntent(1000);
        assertEquals(UserVideoDetailActivity.class.getName(), video.getComponent().getClassName());
        // Position 1 carries ids[2], the newest of the three, which shows the grid lists newest
        // first.
        assertEquals(ids[2], ((VideoDetailParams) video.getSerializableExtra("param_params")).getAnswerId());
        tap(grid, 0);
        Intent topic = Screens.nextIntent(1000);
        assertEquals(HotTopicActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(subject, ((HotTopicParams) topic.getSerializableExtra("param_params")).getSubjectId());
    }

    @Test
    public void followingShowsVideosOfWhomIFollowAndItsHeaderOpensThePlayingUsers() {
        // The stranger has no phone number and is never followed. Their videos must stay out of
        // the following feed, yet they still show among the playing users.
        int stranger = backend.addUser("路人", null, false);
        int[] ids = answers(other, 2);
        answers(stranger, 3);
        TestApp.loginAs(backend, me);
        // Following is done through the signed-in session before the screen is built, so the first
        // load of the following feed already sees it.
        Api.creatApiJson("https://app.example/api/v2/user/follow/add/", Api.ApiMethod.POST, params("user_id", other)).toBlocking().single();
        MainActivity main = main();
        main.findViewById(R.id.tv_tab_follow).performClick();
        RecyclerView rv = list(main, R.id.rlv_follow_video);
        assertEquals(2, rows(rv));
        assertFalse(texts(rv).contains("路人"));
        // three users online: three avatars, the other two slots hidden
        assertEquals(View.VISIBLE, main.findViewById(R.id.sdv_avatar_03).getVisibility());
        // The unused avatar slot is INVISIBLE rather than GONE, which keeps its place in the
        // header row.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.sdv_avatar_04).getVisibility());

        // Position 0 of this list is the header, so position 1 is the newest followed video,
        // ids[1].
        tap(rv, 1);
        Intent video = Screens.nextIntent(1000);
        assertEquals(ids[1], ((VideoDetailParams) video.getSerializableExtra("param_params")).getAnswerId());
        tap(rv, 0);
        Activity playing = Screens.next(1000);
        assertTrue(playing instanceof PlayingUsersActivity);
        Screens.run(1500);
        String shown = Screens.texts(playing);
        assertTrue(shown, shown.contains("小明") && shown.contains("路人"));
    }

    @Test
    public void allVideosShowsTheFeedShuffledThenItsPages() {
        // Twenty-five answers make one full page of 20 plus a second page of 5.
        int[] ids = answers(other, 25);
        TestApp.loginAs(backend, me);
        MainActivity main = main();
        main.findViewById(R.id.tv_tab_total).performClick();
        RecyclerView rv = list(main, R.id.rlv_total_video);
        pull(rv);
        assertEquals(20, rows(rv));
        List<Integer> inOrder = new ArrayList<>();
        // inOrder is the first page in plain newest-first order, ids[24] down to ids[5]. The page
        // actually shown must differ from it.
        for (int i = 0; i < 20; i++) inOrder.add(ids[24 - i]);
        assertNotEquals(inOrder, shownIds(rv));
        scrollDown(rv);
        assertEquals(25, rows(rv));
        // The second page, by contrast, arrives unshuffled, newest first, ids[4] down to ids[0].
        assertEquals(Arrays.asList(ids[4], ids[3], ids[2], ids[1], ids[0]), shownIds(rv).subList(20, 25));
    }

    @Test
    public void postsListsThePostsAndOpensAPostAndPublishing() {
        // The post id is kept to match the PostParams extra that the detail screen receives.
        int post = backend.addPost(other, "周末去哪儿玩");
        TestApp.loginAs(backend, me);
        MainActivity main = main();
        main.findViewById(R.id.tv_tab_post).performClick();
        RecyclerView rv = list(main, R.id.rlv_post);
        assertEquals(1, rows(rv));
        assertTrue(texts(rv), texts(rv).contains("小明|") && texts(rv).contains("周末去哪儿玩|"));

        // Post rows are clicked on their item view directly rather than through a simulated touch.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = Screens.nextIntent(1000);
        assertEquals(PostDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(post, ((PostParams) detail.getSerializableExtra("param_post")).getId());
        main.findViewById(R.id.tv_add_post).performClick();
        assertEquals(PublishPostActivity.class.getName(), Screens.nextIntent(1000).getComponent().getClassName());
        // the publishing screen posts the reload once its post is saved
        backend.addPost(me, "推荐一本书");
        RxBus.getDefault().post(new PostFgEvent(PostFgEvent.OPERATE_REFRESH));
        Screens.run(1500);
        // The second row appears only if the refresh event made the list load again.
        assertEquals(2, rows(rv));
    }

    @Test
    public void unreadDotsShowAndHideOnTheEventsTheAppPosts() {
        TestApp.loginAs(backend, me);
        // The other user follows me on their own session, which gives me a notice that the notice
        // dot later reveals.
        as(other, "/api/v2/user/follow/add/", "user_id=" + me);
        RongIM.setOnReceiveMessageListener(new RongReceiveMessageListener()); // as the sign-in does
        MainActivity main = main();
        View noticeDot = main.findViewById(R.id.v_notice_dot), messageDot = main.findViewById(R.id.v_message_dot);
        assertEquals(View.GONE, noticeDot.getVisibility());

        // A text message is delivered from the other user's id. The listener set above handles it,
        // and the message dot must turn on.
        RongIM.getInstance().receive(Message.obtain(String.valueOf(other), TextMessage.obtain("在吗")));
        Screens.run(300);
        assertEquals(View.VISIBLE, messageDot.getVisibility());
        main.findViewById(R.id.fl_message).performClick();
        // The dot is hidden by the click itself, before the conversation list opens.
        assertEquals(View.GONE, messageDot.getVisibility());
        assertEquals(ConversationListActivity.class.getName(), Screens.nextIntent(1000).getComponent().getClassName());

        main.findViewById(R.id.tv_tab_total).performClick();
        // The notice dot turns on only after a refresh of the all-videos feed.
        pull(list(main, R.id.rlv_total_video));
        assertEquals(View.VISIBLE, noticeDot.getVisibility());
        main.findViewById(R.id.fl_notice).performClick();
        Screens.next(1000); // the notice list marks them read
        Screens.run(1500);
        assertEquals(View.GONE, noticeDot.getVisibility());
    }

    @Test
    public void myProfileShowsMyDataAndVideosRefreshesAfterAPublishAndOpensItsScreens() {
        // Two answers by me become the publish count of 2.
        answers(me, 2);
        // The other user's follow becomes the fan count of 1.
        as(other, "/api/v2/user/follow/add/", "user_id=" + me);
        TestApp.loginAs(backend, me);
        // The intro is changed on the server before the screen loads, so the profile header must
        // show it.
        Api.creatApiJson("https://app.example/api/v2/user/info/update/", Api.ApiMethod.POST, params("intro", "爱吃爱玩")).toBlocking().single();
        MainActivity main = main();
        main.findViewById(R.id.ib_user_info).performClick();
        Screens.run(1500);
        RecyclerView rv = list(main, R.id.rlv_user_info);
        assertEquals(2, rows(rv));
        String shown = texts(fragment(main, UserInfoFragment.class).getView());
        // The expected header order is nickname, settings, intro, edit, and then each count
        // followed by its label.
        assertTrue(shown, shown.startsWith("我自己|设置|爱吃爱玩|编辑资料|2|发布|1|粉丝|0|关注|"));

        int published = backend.addAnswer(me, question, "new.mp4", 360, 640, "新的");
        RxBus.getDefault().post(new UserInfoFgEvent(UserInfoFgEvent.OPERATE_REFRESH_VIDEO)); // as the publish dialog does
        Screens.run(1500);
        assertEquals(3, rows(rv));
        // The new answer shows at position 1, so the list is newest first behind one leading
        // non-video row.
        tap(rv, 1);
        assertEquals(published, ((VideoDetailParams) Screens.nextIntent(1000).getSerializableExtra("param_params")).getAnswerId());
        // buttons and screens are parallel arrays: the tap on buttons[i] must open screens[i].
        int[] buttons = {R.id.tv_setting, R.id.tv_edit, R.id.ll_release, R.id.ll_fans, R.id.ll_follows};
        Class<?>[] screens = {SettingActivity.class, UserModifyActivity.class, UserPublishActivity.class, UserFansActivity.class, UserFollowsActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            Intent opened = Screens.nextIntent(1000);
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            // Only from index 2 on (publish, fans and follows) is the opened screen checked for my
            // user id. Settings and edit are not checked.
            if (i > 1) assertEquals(me, opened.getIntExtra("param_user_id", 0));
        }
    }

    @Test
    public void feedsShowTheFirstPageAddTheNextStopAtTheLastAndRefreshToTheFirst() {
        // There are 25 videos and, on the next line, 25 posts, so each feed has one full page of
        // 20 and a second page of 5.
        answers(other, 25);
        for (int i = 0; i < 25; i++) backend.addPost(other, "帖子" + i);
        TestApp.loginAs(backend, me); // follows nobody
        MainActivity main = main();
        RecyclerView grid = list(main, R.id.rlv_find_video);
        // Only the first page of 20 is shown before any scroll.
        assertEquals(20, rows(grid));
        scrollDown(grid);
        assertEquals(25, rows(grid));
        // Scrolling back up a little lets the next scrollDown reach the end again. No third page
        // exists, so the count stays at 25 and the footer shows its end text.
        grid.scrollBy(0, -50);
        scrollDown(grid);
        assertEquals(25, rows(grid));
        assertTrue(texts(grid), texts(grid).endsWith("没有更多了|"));
        // A pull refresh replaces the list with the first page only: 25 rows become 20.
        pull(grid);
        assertEquals(20, rows(grid));

        main.findViewById(R.id.tv_tab_post).performClick();
        RecyclerView posts = list(main, R.id.rlv_post);
        assertEquals(20, rows(posts));
        scrollDown(posts);
        assertEquals(25, rows(posts));

        main.findViewById(R.id.tv_tab_follow).performClick();
        // With no follows, the list is hidden and the empty text is shown instead.
        assertEquals(View.GONE, list(main, R.id.rlv_follow_video).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_follow_video_none).getVisibility());
        // Following the other user after the screen is built takes effect only once the pull below
        // reloads the list.
        Api.creatApiJson("https://app.example/api/v2/user/follow/add/", Api.ApiMethod.POST, params("user_id", other)).toBlocking().single();
        pull(list(main, R.id.rlv_follow_video));
        // The reload shows 20 rows, the first page of the other user's 25.
        assertEquals(20, rows(list(main, R.id.rlv_follow_video)));
        assertEquals(View.VISIBLE, list(main, R.id.rlv_follow_video).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_follow_video_none).getVisibility());
    }

    @Test
    public void discoverKeepsItsGridWhenTheRefreshIsAnsweredWithAnError() {
        answers(other, 3);
        TestApp.loginAs(backend, me);
        MainActivity main = main();
        RecyclerView grid = list(main, R.id.rlv_find_video);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the first refresh's spinner ends
        // Every path under this prefix now gets HTTP 200 with an error status in its body. The
        // grid must keep its three rows rather than be cleared.
        TestApp.answer("/api/v2/", 200, "{\"response\":{\"status_code\":401,\"text\":\"请先登录\"}}");
        pull(grid);
        assertEquals(3, rows(grid));
    }

    @Test
    public void discoverLivesThroughAFailedLocationPost() {
        TestApp.loginAs(backend, me);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        // The fix is a Location with no coordinates set, so it only matters that some fix exists.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, new Location(LocationManager.GPS_PROVIDER));
        // Only the location post fails, so the rest of the screen still loads.
        TestApp.offline("/user/location/add/");
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e)); // on Android such an error ends the app
        try {
            main();
        } finally {
            // The previous handler is restored in the finally block, so later tests keep the
            // normal behaviour even if main() throws.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // Comparing against an empty list makes a failure print every caught crash.
        assertEquals(new ArrayList<Throwable>(), crashes);
    }

    @Test
    public void followingShowsAFailedNextPageAndLoadsItOnTheNextScroll() {
        answers(other, 25);
        TestApp.loginAs(backend, me);
        Api.creatApiJson("https://app.example/api/v2/user/follow/add/", Api.ApiMethod.POST, params("user_id", other)).toBlocking().single();
        MainActivity main = main();
        main.findViewById(R.id.tv_tab_follow).performClick();
        RecyclerView rv = list(main, R.id.rlv_follow_video);
        // Only the following feed's page path goes offline. The next page fails, and the footer
        // shows the network error text.
        TestApp.offline("/follow_user_answers/");
        scrollDown(rv);
        assertTrue(texts(rv), texts(rv).endsWith("网络不给力，请稍后再试|"));
        // Back online, the test scrolls up and then down again, so the footer retries and reaches
        // all 25 rows.
        TestApp.online();
        rv.scrollBy(0, -50);
        scrollDown(rv);
        assertEquals(25, rows(rv));
    }

    @Test
    public void allVideosEndsAFailedRefresh() {
        answers(other, 3);
        TestApp.loginAs(backend, me);
        MainActivity main = main();
        main.findViewById(R.id.tv_tab_total).performClick();
        RecyclerView rv = list(main, R.id.rlv_total_video);
        // The feed path is offline, so the pull refresh fails, and the spinner must still stop.
        TestApp.offline("/api/v2/feeds/");
        pull(rv);
        assertFalse(((PtrFrameLayout) rv.getParent()).isRefreshing());
    }

    @Test
    public void allVideosShowsItsFeedAndItsPagesWhenItsViewIsMadeAgain() {
        answers(other, 25);
        TestApp.loginAs(backend, me);
        // The activity is built without main()'s wait, so the page's first load is still in flight
        // when the page is detached.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentManager pages = fragment(main, HotVideoFragment.class).getChildFragmentManager();
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so
        // position 3 is the fourth page, all videos.
        Fragment total = pages.findFragmentByTag("android:switcher:" + R.id.vp_hot_video + ":3");
        pages.beginTransaction().detach(total).commitNow(); // as a pager does with a page out of reach; its first page still on its way
        Screens.run(1500);
        pages.beginTransaction().attach(total).commitNow();
        Screens.run(1500);
        main.findViewById(R.id.tv_tab_total).performClick();
        RecyclerView rv = list(main, R.id.rlv_total_video);
        scrollDown(rv);
        // The test polls until the second page has been added, because after the view is remade
        // the load has no fixed delay.
        Screens.until("25 rows", () -> rows(rv) == 25);
    }

    @Test
    public void feedsGoBackToTheTopOnATapOfTheirTabAfterTheirViewsAreMadeAgain() {
        answers(other, 25);
        for (int i = 0; i < 25; i++) backend.addPost(other, "帖子" + i);
        TestApp.loginAs(backend, me);
        Api.creatApiJson("https://app.example/api/v2/user/follow/add/", Api.ApiMethod.POST, params("user_id", other)).toBlocking().single();
        MainActivity main = main();
        FragmentManager pages = fragment(main, HotVideoFragment.class).getChildFragmentManager();
        // The loop walks a copy, so the detach and attach commits don't change the list while it
        // is being iterated.
        for (Fragment page : new ArrayList<>(pages.getFragments())) {
            pages.beginTransaction().detach(page).commitNow();
            pages.beginTransaction().attach(page).commitNow();
        }
        Screens.run(2500);
        // tabs and lists are parallel arrays: tabs[i] selects the page holding lists[i].
        int[] tabs = {R.id.tv_tab_find, R.id.tv_tab_follow, R.id.tv_tab_post, R.id.tv_tab_total};
        int[] lists = {R.id.rlv_find_video, R.id.rlv_follow_video, R.id.rlv_post, R.id.rlv_total_video};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            RecyclerView rv = list(main, lists[i]);
            // Scrolling 500 px first leaves the list away from its top, so the check below proves
            // the tab tap moved it back.
            rv.scrollBy(0, 500);
            main.findViewById(tabs[i]).performClick(); // the tab of the list on screen takes it back to the top
            Screens.run(300);
            // canScrollVertically(-1) is false only at the top of the list.
            assertFalse("tab " + i, rv.canScrollVertically(-1));
        }
    }

    // ---- helpers ----

    /** Adds n answers of a user; returns their ids, oldest first. */
    private int[] answers(int user, int n) {
        int[] ids = new int[n];
        // The file names combine the user id and the index, so each answer is distinct. Ids are
        // stored in creation order.
        for (int i = 0; i < n; i++) ids[i] = backend.addAnswer(user, question, "v" + user + "_" + i + ".mp4", 360, 640, "d" + i);
        return ids;
    }

    /**
     * This builds a RequestParams holding the single key and value used by one API call.
     */
    private static RequestParams params(String key, Object value) {
        RequestParams p = new RequestParams();
        p.put(key, value);
        return p;
    }

    /** A user's data as the server gives it. */
    private static JsonObject user(int id) {
        // A blocking GET through the signed-in Api session, read as a JsonObject.
        return Api.creatApiJson("https://app.example/api/v2/user/" + id + "/detail/", Api.ApiMethod.GET).toBlocking().single().getAsJsonObject();
    }

    /** A POST by another user, on a session of its own. */
    private void as(int userId, String path, String form) {
        try {
            // A raw connection is used so the request carries the other user's session rather than
            // the signed-in one.
            HttpURLConnection c = (HttpURLConnection) new URL("https://app.example" + path).openConnection();
            // backend.login gives the session id that the cookie carries.
            c.setRequestProperty("Cookie", "sessionid=" + backend.login(userId));
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes("UTF-8"));
            // Any status but 200 fails the test at this point.
            assertEquals(200, c.getResponseCode());
            c.disconnect();
        } catch (IOException e) {
            // The IOException is wrapped in an AssertionError, so a network failure fails the test
            // without every caller declaring throws.
            throw new AssertionError(e);
        }
    }

    private static Fragment fragment(FragmentActivity a, Class<?> type) {
        // This only finds fragments that the activity added with their class name as the tag.
        return a.getSupportFragmentManager().findFragmentByTag(type.getName());
    }

    private static RecyclerView list(Activity a, int id) {
        return (RecyclerView) a.findViewById(id);
    }

    /** Data rows of a list (its rows less header and footer). */
    private static int rows(RecyclerView rv) {
        return ((BaseQuickAdapter) rv.getAdapter()).getData().size();
    }

    private static List<Integer> shownIds(RecyclerView rv) {
        List<Integer> ids = new ArrayList<>();
        // Each data item is cast to Feed, so this works only on the video feed lists.
        for (Object feed : ((BaseQuickAdapter) rv.getAdapter()).getData()) ids.add(((Feed) feed).getAnswerId());
        return ids;
    }

    /** A finger tap on the row at this adapter position. */
    private static void tap(RecyclerView rv, int position) {
        // findViewByPosition returns null for a row that is not laid out, so the row must already
        // be on screen.
        View child = rv.getLayoutManager().findViewByPosition(position);
        // Child left and top are relative to the RecyclerView, so this is the row's centre in the
        // coordinates that dispatchTouchEvent expects.
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at the same point, 50 ms apart, are read as a click on that row.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Scrolls the list to its end, as a finger would, and lets the next page come back. */
    private static void scrollDown(RecyclerView rv) {
        // 100000 px is far beyond any list used here, so this always reaches the end and triggers
        // the next page load.
        rv.scrollBy(0, 100000);
        Screens.run(1500);
    }

    /** Pulls the list down to refresh it; the spinner then stays its minimum time (the test clock stands still). */
    private static void pull(RecyclerView rv) {
        ((PtrFrameLayout) rv.getParent()).autoRefresh();
        // The refresh result comes back first. idleFor then moves the main looper's clock ahead so
        // the spinner's minimum time passes.
        Screens.run(1500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The texts of the visible text views under v, in layout order, each followed by '|'. */
    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        // Views that are invisible or gone are skipped along with their whole subtree.
        if (v.getVisibility() == View.VISIBLE) {
            // Empty text views add nothing, so no empty "|" fields appear.
            if (v instanceof TextView && ((TextView) v).length() > 0) sb.append(((TextView) v).getText()).append('|');
            if (v instanceof ViewGroup) {
                // The recursion visits children in index order, which gives the layout order of
                // the joined text.
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
