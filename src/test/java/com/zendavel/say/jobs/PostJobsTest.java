/*
 * Robolectric tests that drive the app's post screens: publishing a post with a quick question and
 * an @ mention, the post detail and hot topic grids, joining (which asks for permissions and
 * starts the recorder) and the @ user list. Each test seeds the Backend from TestApp, signs in,
 * builds activities, and advances app time with Screens.run. It then checks views, toasts, started
 * intents, or Backend fields read by reflection. A screen started for a result is opened with
 * result(), which stores the request in asked, and must be closed with answer(), which hands back
 * that request. A return from recording is simulated by feeding the intent from back() into a live
 * controller's newIntent.
 */
package com.zendavel.say.jobs;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zendavel.say.R;
import com.zendavel.say.Screens;
import com.zendavel.say.TestApp;
import com.zendavel.say.view.activity.AtListActivity;
import com.zendavel.say.view.activity.HotTopicActivity;
import com.zendavel.say.view.activity.MainActivity;
import com.zendavel.say.view.activity.PostDetailActivity;
import com.zendavel.say.view.activity.PublishPostActivity;
import com.zendavel.say.view.activity.QuickQuestionActivity;
import com.zendavel.say.view.activity.RecordCompleteActivity;
import com.zendavel.say.view.activity.UserVideoDetailActivity;
import com.zendavel.say.view.activity.VideoRecordActivity;
import com.zendavel.say.utils.JSONUtils;
import com.zendavel.say.view.model.HotTopicParams;
import com.zendavel.say.view.model.PostParams;
import com.zendavel.say.view.model.VideoDetailParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Posts, quick questions and hot topics. */
@RunWith(RobolectricTestRunner.class)
public class PostJobsTest {
    /**
     * Seeded by every test; the publish test also reads its private api.questions map through
     * field().
     */
    private Backend backend;
    /**
     * The last request for a result, set by result() and read by answer(); answer() needs a
     * result() call before it.
     */
    private ShadowActivity.IntentForResult asked;
    /**
     * User ids returned by addUser; me is the one each test signs in as.
     */
    private int me, bob;

    @Before
    public void setUp() {
        backend = TestApp.backend();
        me = backend.addUser("me", "13800000001", false);
        bob = backend.addUser("bob", "13800000002", false);
        // Registers one front-facing camera at index 0 with ShadowCamera, so camera queries made
        // by the app see a camera.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
    }

    @Test
    public void publishPostWithQuickQuestionAndMention() throws Exception {
        // Subject 0 puts this question in the quick-question list that the publish screen offers.
        backend.addQuestion("Ready question one", 0);
        // Following bob makes him the first row of the @ list opened later.
        backend.follow(me, bob);
        TestApp.loginAs(backend, me);
        Activity main = main();
        main.findViewById(R.id.tv_add_post).performClick();
        Activity publish = Screens.next(3000);
        assertTrue(publish instanceof PublishPostActivity);

        // Publishing with empty content must be refused with a toast and leave the screen open.
        publish.findViewById(R.id.tv_publish_post).performClick();
        assertEquals(publish.getString(R.string.post_publish_input_not_empty), ShadowToast.getTextOfLatestToast());

        publish.findViewById(R.id.rl_quick_question).performClick();
        Activity quick = result(publish, QuickQuestionActivity.class);
        ((RecyclerView) quick.findViewById(R.id.rlv_quick_question)).getChildAt(0).performClick();
        answer(publish, quick);
        assertEquals("Ready question one", ((EditText) publish.findViewById(R.id.et_publish_content)).getText().toString());

        // Lets 900 ms of app time pass before the next click; the same wait precedes repeated taps
        // elsewhere in these tests.
        Screens.run(900);
        publish.findViewById(R.id.ll_at_users).performClick();
        Activity at = result(publish, AtListActivity.class);
        ((RecyclerView) at.findViewById(R.id.rlv_at_list)).getChildAt(0).performClick();
        // The first row is checked and then confirmed with ib_right; the mention label reads "@bob
        // " with a trailing space.
        at.findViewById(R.id.ib_right).performClick();
        answer(publish, at);
        assertEquals("@bob ", ((TextView) publish.findViewById(R.id.tv_at_name)).getText().toString());

        Screens.run(900);
        publish.findViewById(R.id.tv_publish_post).performClick();
        // Waits for the publish request to return, after which the screen finishes and the home
        // feed shows the post.
        Screens.run(2000);
        assertTrue(publish.isFinishing());
        assertTrue(Screens.texts(main), Screens.texts(main).contains("me | 刚刚 | Ready question one"));
        // Each question that the Backend marks as stick must carry bob's id as its userIds string,
        // so the mention reaches the server.
        for (Object q : ((Map<?, ?>) field(field(backend, "api"), "questions")).values()) {
            if ((Boolean) field(q, "stick")) assertEquals(String.valueOf(bob), field(q, "userIds"));
        }
    }

    @Test
    public void postDetailPagesOpensAnAnswerReportsAndJoins() {
        int post = backend.addPost(bob, "Who sings best?");
        // 21 answers is one more than the 20 loaded at first, so a second page is needed.
        answers(post, 21);
        TestApp.loginAs(backend, me);
        Activity main = main();
        ((RecyclerView) main.findViewById(R.id.rlv_post)).getChildAt(0).performClick();
        ActivityController<PostDetailActivity> detail = controller(Screens.nextIntent(3000), PostDetailActivity.class);
        PostDetailActivity activity = detail.get();
        assertTrue(Screens.texts(activity), Screens.texts(activity).contains("Who sings best? | 21个回答"));
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.rlv_hot_topic);
        // adapterData counts the adapter's data list, so it is 20 after the first page and 21
        // after scrolling to the end.
        assertEquals(20, adapterData(grid));
        scrollDown(grid);
        assertEquals(21, adapterData(grid));

        grid.scrollToPosition(0);
        Screens.run(300);
        // Position 1 is tapped by touch; tap() reads its view from the layout manager, so the row
        // must be laid out after scrolling back to the top.
        tap(grid, 1);
        Intent video = Screens.nextIntent(1000);
        assertEquals(UserVideoDetailActivity.class.getName(), video.getComponent().getClassName());
        VideoDetailParams params = (VideoDetailParams) video.getSerializableExtra("param_params");
        // Videos opened from a post detail carry channel 10; those opened from a hot topic carry
        // channel 2.
        assertEquals(10, params.getChannel());

        activity.findViewById(R.id.ib_right).performClick();
        // The report entry is found by its text inside the bottom sheet that ib_right opens.
        clickText(activity.findViewById(R.id.bottom_sheet), "举报");
        Screens.run(1000);
        assertEquals(activity.getString(R.string.video_detail_report_success), ShadowToast.getTextOfLatestToast());

        Intent record = join(activity);
        assertEquals(post, record.getIntExtra("param_question_id", 0));
        assertEquals("Who sings best?", record.getStringExtra("param_question_content"));
        // The recorder started from a post gets the post id and content as its question, with
        // channel 2.
        assertEquals(2, record.getIntExtra("param_channel", 0));

        // published: the record-complete screen returns to this post, which shows the new answer
        backend.addAnswer(me, post, "mine.mp4", 360, 640, "");
        // back() yields the intent that the record-complete screen starts; delivering it to the
        // running detail screen reloads the grid. The new answer then shows at position 1.
        detail.newIntent(back(post, 2));
        Screens.run(1500);
        assertEquals("me", ((TextView) grid.getLayoutManager().findViewByPosition(1).findViewById(R.id.tv_item_nick_name)).getText().toString());
    }

    @Test
    public void hotTopicFromTheBannerPagesOpensAnAnswerAndJoins() {
        int subject = backend.addSubject("Summer", "Show your summer", null);
        int question = backend.addQuestion("Where did you swim?", subject);
        answers(question, 21);
        TestApp.loginAs(backend, me);
        Activity main = main();
        // The banner view appears only after it loads, so the test polls for it before clicking
        // its parent.
        Screens.until("the banner", () -> main.findViewById(R.id.sdv_banner) != null);
        ((View) main.findViewById(R.id.sdv_banner).getParent()).performClick();
        ActivityController<HotTopicActivity> topic = controller(Screens.nextIntent(3000), HotTopicActivity.class);
        HotTopicActivity activity = topic.get();
        assertTrue(Screens.texts(activity), Screens.texts(activity).contains("Summer | Show your summer | 21"));
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.rlv_hot_topic);
        assertEquals(20, adapterData(grid));
        scrollDown(grid);
        assertEquals(21, adapterData(grid));

        grid.scrollToPosition(0);
        Screens.run(300);
        tap(grid, 1);
        Intent video = Screens.nextIntent(1000);
        assertEquals(2, ((VideoDetailParams) video.getSerializableExtra("param_params")).getChannel());

        Intent record = join(activity);
        assertEquals(subject, record.getIntExtra("param_subject_id", 0));
        // Joining from a hot topic passes the subject id and channel 3 instead of a question.
        assertEquals(3, record.getIntExtra("param_channel", 0));

        backend.addAnswer(me, question, "mine.mp4", 360, 640, "");
        topic.newIntent(back(question, 3));
        Screens.run(1500);
        assertEquals("me", ((TextView) grid.getLayoutManager().findViewByPosition(1).findViewById(R.id.tv_item_nick_name)).getText().toString());
    }

    @Test
    public void joiningRefusedOrDeclinedOpensNothing() {
        TestApp.loginAs(backend, me);
        PostDetailActivity detail = controller(postIntent(backend.addPost(bob, "A post")), PostDetailActivity.class).get();
        detail.findViewById(R.id.rl_want_join).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(detail).getLastRequestedPermission();
        // In Android a grant result of -1 is PERMISSION_DENIED and 0 is PERMISSION_GRANTED, so one
        // denial out of three must not start the recorder.
        detail.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, -1, 0});
        // The first started intent is the permission request itself; only a second one would be
        // the recorder.
        Screens.nextIntent(300); // the system's permission dialog
        assertNull(Screens.nextIntent(300));

        HotTopicActivity topic = controller(topicIntent(backend.addSubject("Summer", "", null)), HotTopicActivity.class).get();
        // With a rationale due for CAMERA, the click shows an explanation dialog instead of
        // requesting permissions; its negative button must leave permissions unrequested.
        shadowOf(topic.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        topic.findViewById(R.id.rl_want_join).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertNull(shadowOf(topic).getLastRequestedPermission());
        assertNull(Screens.nextIntent(300));
    }

    @Test
    public void pagingEndsAtTheLastPageAndAnEmptyPostSaysSoUntilAnswered() {
        int subject = backend.addSubject("Summer", "", null);
        // Exactly 20 answers fill one page, so scrolling down loads nothing more.
        answers(backend.addQuestion("Where did you swim?", subject), 20);
        TestApp.loginAs(backend, me);
        HotTopicActivity topic = controller(topicIntent(subject), HotTopicActivity.class).get();
        RecyclerView grid = (RecyclerView) topic.findViewById(R.id.rlv_hot_topic);
        scrollDown(grid);
        assertEquals(20, adapterData(grid));
        // After the last page, the text dump ends with the end-of-list text followed by the join
        // button's text.
        assertTrue(Screens.texts(topic).endsWith("没有更多了 | 我也来回答 |"));

        int post = backend.addPost(bob, "Empty post");
        ActivityController<PostDetailActivity> detail = controller(postIntent(post), PostDetailActivity.class);
        assertTrue(Screens.texts(detail.get()).contains("还没有人回答"));
        backend.addAnswer(me, post, "mine.mp4", 360, 640, "");
        // The empty-post text must stay until an answer exists and the detail screen is reloaded
        // through back().
        detail.newIntent(back(post, 2));
        Screens.run(1500);
        assertEquals(1, adapterData((RecyclerView) detail.get().findViewById(R.id.rlv_hot_topic)));
        assertFalse(Screens.texts(detail.get()).contains("还没有人回答"));
    }

    @Test
    public void aCheckedUserScrolledOffLeavesTheRowsThatReuseItsViewUnchecked() {
        // 30 followed users make the list taller than the screen, so rows scroll off and their
        // views get reused.
        for (int i = 0; i < 30; i++) backend.follow(me, backend.addUser("u" + i, "139000000" + (10 + i), false));
        TestApp.loginAs(backend, me);
        RecyclerView users = (RecyclerView) atList().findViewById(R.id.rlv_at_list);
        users.getChildAt(0).performClick();
        // 40 steps of 50 px scroll 2000 px. At every step, each laid-out row's checkbox must be
        // checked only when the row is adapter position 0, so a recycled view never keeps the
        // first row's check.
        for (int step = 0; step < 40; step++) {
            users.scrollBy(0, 50);
            for (int i = 0; i < users.getChildCount(); i++) {
                View row = users.getChildAt(i);
                assertEquals(users.getChildAdapterPosition(row) == 0, ((CheckBox) row.findViewById(R.id.cb_select_user)).isChecked());
            }
        }
    }

    @Test
    public void aFollowListReplyWithoutTheListClosesItsSpinner() {
        TestApp.loginAs(backend, me);
        // The follow-list request gets a 200 reply with a status object but no user list; the
        // loading dialog must still close.
        TestApp.answer("user/follow/", 200, "{\"response\":{\"status_code\":200,\"text\":\"ok\"}}");
        atList();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void neverAskAgainOnAHotTopicSaysWhereToAllowIt() {
        TestApp.loginAs(backend, me);
        HotTopicActivity topic = controller(topicIntent(backend.addSubject("Summer", "", null)), HotTopicActivity.class).get();
        topic.findViewById(R.id.rl_want_join).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(topic).getLastRequestedPermission();
        // All three permissions denied while no rationale is due, which the default shadow
        // reports, must show the never-ask message.
        topic.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1, -1, -1});
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(topic.getString(R.string.permission_camera_audio_neverask), message.getText().toString());
    }

    /** Opens the @ list from publishing a post. */
    private Activity atList() {
        // Goes through the publish screen because the @ list is started for a result from there;
        // result() leaves the request in asked.
        main().findViewById(R.id.tv_add_post).performClick();
        Activity publish = Screens.next(3000);
        publish.findViewById(R.id.ll_at_users).performClick();
        return result(publish, AtListActivity.class);
    }

    private static Intent postIntent(int post) {
        // The params hold only the post id; other fields keep whatever JSONUtils gives when they
        // are absent.
        PostParams params = JSONUtils.fromJson("{\"id\":" + post + "}", PostParams.class);
        return new Intent(RuntimeEnvironment.getApplication(), PostDetailActivity.class).putExtra(PostDetailActivity.INTENT_EXTRA_PARAM_POST, params);
    }

    private static Intent topicIntent(int subject) {
        HotTopicParams params = JSONUtils.fromJson("{\"subject_id\":" + subject + "}", HotTopicParams.class);
        return new Intent(RuntimeEnvironment.getApplication(), HotTopicActivity.class).putExtra(HotTopicActivity.INTENT_EXTRA_PARAM_PARAMS, params);
    }

    private void answers(int question, int n) {
        // Each answer gets a distinct file name and description, all made by bob at 360×640.
        for (int i = 0; i < n; i++) backend.addAnswer(bob, question, "v" + i + ".mp4", 360, 640, "d" + i);
    }

    private static Activity main() {
        // Runs the main screen through setup and 2000 ms of app time so its feed and banner can
        // load.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.run(2000);
        return main;
    }

    /** Starts the screen a result is asked of and lets it load. */
    private Activity result(Activity from, Class<?> type) {
        asked = shadowOf(from).getNextStartedActivityForResult();
        // Fails when the for-result request targets another class than type, before that screen is
        // started.
        assertEquals(type.getName(), asked.intent.getComponent().getClassName());
        Activity screen = Screens.start(asked.intent);
        Screens.run(1000);
        return screen;
    }

    /** Hands the finished screen's result back to the one that asked for it. */
    private void answer(Activity from, Activity screen) {
        // The screen must already be finishing, or its result code and intent are not final.
        assertTrue(screen.isFinishing());
        // Passes the intent stored by result(), so the result is matched to the request made by
        // from.
        shadowOf(from).receiveResult(asked.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static <T extends Activity> ActivityController<T> controller(Intent intent, Class<T> type) {
        // Guards that the intent really opens type before the controller is built for it.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        Screens.run(1500);
        return controller;
    }

    /** The intent RecordCompleteActivity's close button starts, after a recording of this channel. */
    private static Intent back(int question, int channel) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordCompleteActivity.class)
                .putExtra("param_question_id", question).putExtra("param_question_content", "q").putExtra("param_channel", channel);
        // Builds the record-complete screen for the given question and channel; its content string
        // is not checked anywhere.
        Activity complete = Robolectric.buildActivity(RecordCompleteActivity.class, intent).setup().get();
        Screens.run(1000);
        complete.findViewById(R.id.ib_right).performClick();
        // Returns the intent that ib_right starts, which the caller delivers to an open screen
        // with newIntent.
        return Screens.nextIntent(1000);
    }

    /** Taps "I want to join", grants the three permissions and returns the recorder's intent. */
    private static Intent join(Activity activity) {
        activity.findViewById(R.id.rl_want_join).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Discards the permission request intent so that the next intent read is the recorder's.
        Screens.nextIntent(300); // the system's permission dialog
        // Grants the permissions in the shadow application as well as in the reported results, so
        // later permission checks also pass.
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0, 0});
        Intent record = Screens.nextIntent(1000);
        assertEquals(VideoRecordActivity.class.getName(), record.getComponent().getClassName());
        return record;
    }

    private static int adapterData(RecyclerView grid) {
        // getData excludes header, footer and load-more items, unlike getItemCount.
        return ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) grid.getAdapter()).getData().size();
    }

    private static void scrollDown(RecyclerView grid) {
        // 100000 px exceeds any list here, reaching the end and triggering the next page load,
        // which then gets 1500 ms.
        grid.scrollBy(0, 100000);
        Screens.run(1500);
    }

    private static void tap(RecyclerView rv, int position) {
        // Returns null when position is not laid out, which would fail the next line.
        View child = rv.getLayoutManager().findViewByPosition(position);
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Item clicks in these grids come from touch events, so a DOWN and an UP 50 ms apart are
        // dispatched at the centre of the child.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static boolean clickText(View view, String text) {
        // Matches the whole text exactly and returns performClick's result; a match whose click
        // returns false lets the search go on to later siblings.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view.performClick();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (clickText(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    private static Object field(Object o, String name) throws ReflectiveOperationException {
        // Walks up from the object's own class, so a field declared on a superclass is found too.
        for (Class<?> c = o.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // Rethrows only after the class with no superclass, normally Object, has also been
                // searched.
                if (c.getSuperclass() == null) throw e;
            }
        }
    }
}
