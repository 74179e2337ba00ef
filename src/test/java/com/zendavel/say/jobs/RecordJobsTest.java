/*
 * Robolectric tests that drive the video answer flow through the app's own screens: recording a
 * take, previewing it, publishing it through the publish dialog (with mentions), recovering from
 * failed uploads or publishes through a retry dialog, and the answers screen shown afterwards.
 * Each test starts from setUp, which gets a fresh backend from TestApp, adds and logs in one user
 * and registers a front camera. Tests then click views, send touch events and wait through the
 * Screens helpers. Results are checked through the app's Api against that same backend, or by
 * reflection into its state. Network failures are switched on with TestApp.offline or
 * TestApp.answer and cleared with TestApp.online before the step that must succeed.
 */
package com.zendavel.say.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.exoplayer.util.PlayerControl;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zendavel.camerarecord.filter.ToneCurveFilterHelper;
import com.zendavel.say.R;
import com.zendavel.say.Screens;
import com.zendavel.say.TestApp;
import com.zendavel.say.data.api.Api;
import com.zendavel.say.data.http.RequestParams;
import com.zendavel.say.data.model.Stick;
import com.zendavel.say.data.model.User;
import com.zendavel.say.utils.JSONUtils;
import com.zendavel.say.view.activity.AtListActivity;
import com.zendavel.say.view.activity.HotTopicActivity;
import com.zendavel.say.view.activity.MainActivity;
import com.zendavel.say.view.activity.NoticeListActivity;
import com.zendavel.say.view.activity.PostDetailActivity;
import com.zendavel.say.view.activity.RecordCompleteActivity;
import com.zendavel.say.view.activity.SearchActivity;
import com.zendavel.say.view.activity.UserVideoDetailActivity;
import com.zendavel.say.view.activity.VideoRecordActivity;
import com.zendavel.say.view.fragment.VideoPublishDialogFragment;
import com.zendavel.say.view.model.PostParams;
import com.zendavel.say.view.model.PublishVideoParams;
import com.zendavel.say.view.model.UserParams;
import com.zendavel.say.view.widget.RecordButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recording, previewing and publishing a video answer, and the screen after it. */
@RunWith(RobolectricTestRunner.class)
public class RecordJobsTest {
    /**
     * Replaced in setUp before every test, so questions, users and logs never leak between tests.
     */
    private Backend backend;
    /**
     * Id of the logged-in user; the view entries ("me:q") and the "video_create " log line are
     * keyed by it.
     */
    private int me;

    @Before
    public void setUp() throws Exception {
        backend = TestApp.backend();
        me = backend.addUser("我", null, false);
        TestApp.loginAs(backend, me);
        // Registers one front-facing camera at index 0, so the recorder finds a camera to open
        // under Robolectric.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, info);
    }

    @Test
    public void recordFromMainShowsQuestionSwitchesFilterAndStopsIntoFile() throws Exception {
        int q = backend.addQuestion("你最喜欢的城市？", 0);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tapping record makes the main screen ask for permissions before the recorder opens.
        main.findViewById(R.id.ib_record_video).performClick();
        // The dispatcher asks for camera, microphone and storage; the user grants them.
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ask.requestedPermissions);
        // An int array of length three is all zeros, and zero is PERMISSION_GRANTED, so each of
        // the three requested permissions reads as granted.
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[3]);
        Activity record = Screens.next(2000);
        Screens.run(1000);
        assertEquals("你最喜欢的城市？", text(record, R.id.tv_question_out));
        // The backend stores each view as "user:question", so with user 1 and question 2 the entry
        // is "1:2".
        assertTrue(backendData("views").contains(me + ":" + q));

        // A 300 px swipe to the right moves from filter 0 to filter 1.
        fling(record, 300);
        assertEquals(ToneCurveFilterHelper.getName(1), text(record, R.id.tv_filter_name));
        // 1200 ms is past the one-second minimum, so the recorder opens a preview whose params
        // carry the question id, the filter index and the file path.
        PublishVideoParams params = params(take(record, 1200));
        assertEquals(q, params.getqId());
        assertEquals(1, params.getEffect());
        assertTrue(new File(params.getVideoPath()).length() > 0);
        // The video_create log is sent after the take; running the looper for 300 ms lets it reach
        // the backend.
        Screens.run(300);
        assertTrue(backendData("logs").toString().contains("video_create " + me));
    }

    @Test
    public void previewRerecordResetsTheRecorderAndPublishOpensTheDialog() throws Exception {
        ActivityController<VideoRecordActivity> rc = recorder(backend.addQuestion("周末做什么？", 0), "周末做什么？", 1);
        Intent firstIntent = take(rc.get(), 1200);
        String firstPath = params(firstIntent).getVideoPath();
        // Pauses the recorder before the preview starts, as the real lifecycle would when one
        // screen covers another.
        rc.pause();
        Activity first = Screens.start(firstIntent);
        first.findViewById(R.id.tv_rerecord).performClick();
        assertTrue(first.isFinishing());
        // Hands the preview's rerecord result back to the recorder, which then resets for a new
        // take.
        shadowOf(rc.get()).receiveResult(firstIntent, shadowOf(first).getResultCode(), shadowOf(first).getResultIntent());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5)); // takes are named by the clock
        // Resuming after the result must leave the recorder ready, or the second take would return
        // null.
        rc.resume();
        Intent second = take(rc.get(), 1200);
        assertNotEquals(firstPath, params(second).getVideoPath());

        // Registers the second file with ShadowMediaPlayer: duration 2000 ms and preparation delay
        // 0, so the preview's player prepares at once and starts playing.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Uri.fromFile(new File(params(second).getVideoPath())).toString()),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        Activity preview = Screens.start(second);
        Screens.run(200);
        // The player sits in a private field of the preview, read by reflection through the field
        // helper.
        PlayerControl player = (PlayerControl) field(preview, "playerControl");
        assertTrue(player.isPlaying());
        // Opening the publish dialog must pause playback; the next assertion checks that it
        // stopped.
        assertTrue(publishDialog(preview).getDialog().isShowing());
        assertFalse(player.isPlaying());
    }

    @Test
    public void publishFromPostDetailWithMentionAppearsInFeedsAndProfile() throws Exception {
        int author = backend.addUser("楼主", null, false);
        int friend = backend.addUser("小明", null, false);
        backend.follow(me, friend);
        int post = backend.addPost(author, "你见过最美的风景？");
        // Builds the post's params from the first stick in the app's own listing, the same shape
        // PostDetailActivity gets in the app.
        Stick stick = JSONUtils.fromJson(api("https://app.example/api/v2/stick/gets/", Api.ApiMethod.GET, "page", 1)
                .getAsJsonArray("sticks").get(0).toString(), Stick.class);
        PostParams postParams = new PostParams();
        postParams.fromStick(stick);
        // Permissions are granted up front, so tapping join goes straight to the recorder without
        // a request.
        grant();
        Activity detail = Screens.start(new Intent(RuntimeEnvironment.getApplication(), PostDetailActivity.class)
                .putExtra("param_post", postParams));
        detail.findViewById(R.id.rl_want_join).performClick();
        // Join opens the recorder; a 1200 ms take there yields the preview intent, which is
        // started at once.
        Activity preview = Screens.start(take(Screens.next(2000), 1200));
        DialogFragment dialog = publishDialog(preview);
        Screens.run(1500);

        ((EditText) dialog.getDialog().findViewById(R.id.met_publish_content)).setText("一起来 ");
        dialog.getDialog().findViewById(R.id.tv_at_friend).performClick();
        Intent pick = Screens.nextIntent(1000);
        Activity atList = Screens.start(pick);
        Screens.run(1000);
        ((RecyclerView) atList.findViewById(R.id.rlv_at_list)).getChildAt(0).performClick();
        atList.findViewById(R.id.ib_right).performClick();
        // Delivers the AtList result to the preview, where the dialog adds the mention.
        shadowOf(preview).receiveResult(pick, shadowOf(atList).getResultCode(), shadowOf(atList).getResultIntent());
        dialog.getDialog().findViewById(R.id.rl_publish).performClick();

        // Upload and publish run in the background; up to 8000 ms is allowed for the answers
        // screen to start.
        Intent complete = Screens.nextIntent(8000);
        assertEquals(RecordCompleteActivity.class.getName(), complete.getComponent().getClassName());
        assertEquals(post, complete.getIntExtra("param_question_id", 0));
        JsonObject mine = api("https://app.example/api/v2/user/" + me + "/videos/", Api.ApiMethod.GET, "page", 1)
                .getAsJsonArray("results").get(0).getAsJsonObject();
        assertEquals("一起来 @小明 ", mine.get("description").getAsString());
        assertEquals(post, mine.getAsJsonObject("question").get("id").getAsInt());
        // The new video must also be the first item in the feed, matched by id.
        assertEquals(mine.get("id"), api("https://app.example/api/v2/feeds/", Api.ApiMethod.GET, "page", 1)
                .getAsJsonArray("results").get(0).getAsJsonObject().get("id"));
        // Exactly one answer on the post, so publishing did not add it twice.
        assertEquals(1, api("https://app.example/api/v2/stick/" + post + "/answers/", Api.ApiMethod.GET, "page", 1)
                .getAsJsonArray("answers").size());
    }

    @Test
    public void recordCompleteListsTheOtherAnswersAndContinues() throws Exception {
        int other = backend.addUser("阿花", null, false);
        int q = backend.addQuestion("最难忘的一顿饭？", 0);
        // Two answers, one by another user and one by me, so the header counts 2 participants.
        backend.addAnswer(other, q, "v/a.mp4", 480, 640, "");
        backend.addAnswer(me, q, "v/b.mp4", 480, 640, "");
        Activity done = Screens.start(new Intent(RuntimeEnvironment.getApplication(), RecordCompleteActivity.class)
                .putExtra("param_question_id", q).putExtra("param_question_content", "最难忘的一顿饭？").putExtra("param_channel", 0));
        Screens.run(1500);
        String texts = Screens.texts(done);
        // The whole screen text is the failure message, so a mismatch shows what was actually
        // shown.
        assertTrue(texts, texts.contains("最难忘的一顿饭？ | 2人参与 | 最新回答"));
        assertTrue(texts, texts.contains("阿花"));
        done.findViewById(R.id.rl_continue_answer).performClick();
        Intent next = shadowOf(done).getNextStartedActivity();
        assertEquals(VideoRecordActivity.class.getName(), next.getComponent().getClassName());
        // Continue opens the recorder on channel 6, even though this screen was opened with
        // channel 0.
        assertEquals(6, next.getIntExtra("param_channel", -1));
    }

    /** Rules of the recorder: a take under a second is cancelled, every time; filters wrap both ways. */
    @Test
    public void takeUnderOneSecondIsCancelledAndFiltersWrap() throws Exception {
        VideoRecordActivity record = recorder(backend.addQuestion("早饭吃什么？", 0), "早饭吃什么？", 1).get();
        // A left swipe from filter 0 wraps to the last filter, index getCount() - 1; the right
        // swipe after it wraps back to 0.
        fling(record, -300);
        assertEquals(ToneCurveFilterHelper.getName(ToneCurveFilterHelper.getCount() - 1), text(record, R.id.tv_filter_name));
        fling(record, 300);
        assertEquals(ToneCurveFilterHelper.getName(0), text(record, R.id.tv_filter_name));

        // 300 ms and 600 ms are both under a second, so both takes are cancelled with no preview,
        // and the button returns to its before-record state.
        assertNull(take(record, 300));
        assertTrue(((RecordButton) record.findViewById(R.id.rb_record)).isStateBeforeRecord());
        assertNull(take(record, 600));
        assertNotNull(take(record, 1200));
    }

    /** A cancelled take stops the recorder: swiping switches the filter again. */
    @Test
    public void cancelledTakeStopsTheRecorder() throws Exception {
        VideoRecordActivity record = recorder(backend.addQuestion("午饭吃什么？", 0), "午饭吃什么？", 1).get();
        assertNull(take(record, 300));
        fling(record, 300);
        // Filter 1 shows that the swipe was handled after the cancelled take.
        assertEquals(ToneCurveFilterHelper.getName(1), text(record, R.id.tv_filter_name));
    }

    /** Without a preset question, the next-question button is back after a take. */
    @Test
    public void fetchedQuestionsKeepTheNextButtonAfterATake() throws Exception {
        backend.addQuestion("下班做什么？", 0);
        backend.addQuestion("周末去哪？", 0);
        // Question id 0, no content and channel 0: the recorder fetches its own questions.
        ActivityController<VideoRecordActivity> rc = recorder(0, null, 0);
        Screens.run(1000);
        assertNotNull(take(rc.get(), 1200));
        // Pause then resume acts as the return from the preview; the next-question button must be
        // visible again.
        rc.pause().resume();
        assertEquals(View.VISIBLE, rc.get().findViewById(R.id.ib_next_question).getVisibility());
    }

    /** The question-view and video-create logs fail: the recorder still reaches the preview, and nothing is thrown. */
    @Test
    public void failingLogCallsThrowNothing() throws Exception {
        backend.addQuestion("下班做什么？", 0);
        // Exceptions on any thread end up here instead of failing silently on a background thread.
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught.add(e));
        try {
            // Only requests whose path contains "/log/" fail, so the question fetch and the take
            // still work.
            TestApp.offline("/log/");
            VideoRecordActivity record = recorder(0, null, 0).get();
            Screens.run(1000);
            assertNotNull(take(record, 1200));
            Screens.run(300);
        } finally {
            // Restores the previous handler even when an assertion above fails, so later tests
            // keep it.
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        // Comparing with "[]" puts any caught throwables into the failure message.
        assertEquals("[]", uncaught.toString());
    }

    /** With no network the upload's token request fails after publish was tapped: retry uploads and publishes. */
    @Test
    public void failedUploadShowsRetryWhichUploadsAgainAndPublishes() throws Exception {
        int q = backend.addQuestion("今天开心吗？", 0);
        Activity preview = Screens.start(take(recorder(q, "今天开心吗？", 1).get(), 1200));
        // The take is done before the network goes, so only the upload fails.
        TestApp.offline("");
        DialogFragment dialog = publishDialog(preview);
        dialog.getDialog().findViewById(R.id.rl_publish).performClick();
        // The uploading text must show as soon as publish is tapped, before any request returns.
        assertEquals(preview.getString(R.string.record_video_uploading), text(ShadowDialog.getLatestDialog(), R.id.loading_text));
        Screens.run(1500);
        Intent complete = retryOnline();
        assertEquals(q, complete.getIntExtra("param_question_id", 0));
        // One video in the profile: the failed attempt left nothing, and the retry published once.
        assertEquals(1, api("https://app.example/api/v2/user/" + me + "/videos/", Api.ApiMethod.GET, "page", 1)
                .getAsJsonArray("results").size());
    }

    /** Cancelling the retry after a failed upload returns home, not to the answered screen. */
    @Test
    public void cancellingTheRetryReturnsHome() throws Exception {
        Activity preview = Screens.start(take(recorder(backend.addQuestion("今晚吃什么？", 0), "今晚吃什么？", 1).get(), 1200));
        TestApp.offline("");
        publishDialog(preview).getDialog().findViewById(R.id.rl_publish).performClick();
        Screens.run(1500);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(MainActivity.class.getName(), Screens.nextIntent(1000).getComponent().getClassName());
    }

    /** The token request fails before publish is tapped: publish uploads again and publishes. */
    @Test
    public void publishAfterAFailedTokenRequestUploadsAgainAndPublishes() throws Exception {
        int q = backend.addQuestion("明天去哪？", 0);
        Activity preview = Screens.start(take(recorder(q, "明天去哪？", 1).get(), 1200));
        // The token request gets HTTP 200 but an error status_code of 500 in the body.
        TestApp.answer("qiniu/token", 200, "{\"response\":{\"status_code\":500,\"text\":\"error\"}}");
        DialogFragment dialog = publishDialog(preview);
        // The dialog's upload attempt runs and fails with that token error while the looper runs.
        Screens.run(1500);
        // Network is back before the tap, so publish has to start a new upload rather than reuse
        // the failed one.
        TestApp.online();
        dialog.getDialog().findViewById(R.id.rl_publish).performClick();
        Intent complete = Screens.nextIntent(8000);
        assertNotNull(complete);
        assertEquals(q, complete.getIntExtra("param_question_id", 0));
    }

    /** Publish after the upload is answered with an error: retry uploads again and publishes. */
    @Test
    public void failedPublishAfterTheUploadShowsRetryWhichPublishes() throws Exception {
        int q = backend.addQuestion("晚上做什么？", 0);
        Activity preview = Screens.start(take(recorder(q, "晚上做什么？", 1).get(), 1200));
        DialogFragment dialog = publishDialog(preview);
        Screens.run(1500);
        // The upload succeeds earlier; only the answer publish request gets the error body.
        TestApp.answer("/answer/add/", 200, "{\"response\":{\"status_code\":500,\"text\":\"error\"}}");
        dialog.getDialog().findViewById(R.id.rl_publish).performClick();
        Screens.run(1500);
        Intent complete = retryOnline();
        assertNotNull(complete);
        assertEquals(q, complete.getIntExtra("param_question_id", 0));
    }

    /** AtList: checks follow the selection after scrolling; deselecting everyone returns an empty list. */
    @Test
    public void atListChecksFollowSelectionAndClearingReturnsEmpty() throws Exception {
        // Twenty follows are more rows than fit, so scrolling recycles row views.
        for (int i = 0; i < 20; i++) {
            backend.follow(me, backend.addUser("友" + i, null, false));
        }
        JsonArray follows = api("https://app.example/api/v2/user/follow/", Api.ApiMethod.GET).getAsJsonArray("follow");
        ArrayList<UserParams> preset = new ArrayList<>();
        // The first followed user is preselected; clicking row 1 below makes the checked set "0 1
        // ".
        preset.add(JSONUtils.fromJson(follows.get(0).toString(), User.class).parseToUserParams());
        Activity atList = Screens.start(new Intent(RuntimeEnvironment.getApplication(), AtListActivity.class)
                .putParcelableArrayListExtra("param_list", preset));
        Screens.run(1000);
        RecyclerView list = (RecyclerView) atList.findViewById(R.id.rlv_at_list);
        list.getChildAt(1).performClick();
        list.scrollToPosition(19);
        Screens.run(100);
        // Rows seen at position 19 are neither of the two picked, so no recycled row may keep a
        // stale check.
        assertEquals("", checkedRows(list));
        list.scrollToPosition(0);
        Screens.run(100);
        assertEquals("0 1 ", checkedRows(list));

        // Clicking both checked rows again clears the selection.
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        atList.findViewById(R.id.ib_right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(atList).getResultCode());
        // Clearing everyone still gives RESULT_OK, with an empty list rather than no list.
        assertEquals(0, shadowOf(atList).getResultIntent().getParcelableArrayListExtra("param_user").size());
    }

    /** The answers screen returns to where the recording was started from. */
    @Test
    public void recordCompleteReturnsByChannel() throws Exception {
        int q = backend.addQuestion("在哪里长大？", 0);
        // Index is the channel: 0, 5 and 6 return to MainActivity, each other channel to its own
        // screen.
        Class<?>[] back = {MainActivity.class, SearchActivity.class, PostDetailActivity.class, HotTopicActivity.class,
                NoticeListActivity.class, MainActivity.class, MainActivity.class, UserVideoDetailActivity.class};
        for (int channel = 0; channel < back.length; channel++) {
            Activity done = Robolectric.buildActivity(RecordCompleteActivity.class, new Intent()
                    .putExtra("param_question_id", q).putExtra("param_channel", channel)).setup().get();
            done.onBackPressed();
            Intent next = shadowOf(done).getNextStartedActivity();
            assertEquals("channel " + channel, back[channel].getName(), next.getComponent().getClassName());
            // Only returns to MainActivity carry FLAG_ACTIVITY_CLEAR_TASK; every other target
            // keeps the task.
            assertEquals(back[channel] == MainActivity.class, (next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        }
    }

    /**
     * Grants the three permissions and then builds the recorder through setup (create, start,
     * resume); q is 0 and content null when the recorder should fetch its own questions.
     */
    private ActivityController<VideoRecordActivity> recorder(int q, String content, int channel) {
        grant();
        return Robolectric.buildActivity(VideoRecordActivity.class, new Intent(RuntimeEnvironment.getApplication(), VideoRecordActivity.class)
                .putExtra("param_question_id", q).putExtra("param_question_content", content).putExtra("param_channel", channel)).setup();
    }

    /**
     * Taps record, waits ms, taps again; returns the preview the recorder opens, or null. The main
     * looper stays still meanwhile: under the test clock the 15 s ring would fill at once.
     */
    private static Intent take(Activity record, long ms) throws InterruptedException {
        record.findViewById(R.id.rb_record).performClick();
        // Real time passes while the test thread sleeps; the app measures the take over this
        // interval.
        Thread.sleep(ms);
        record.findViewById(R.id.rb_record).performClick();
        // Gives the recorder up to 200 ms to start the preview; a cancelled take starts nothing,
        // so null comes back.
        return Screens.nextIntent(200);
    }

    /** The retry dialog is up: taps retry once the network is back; returns the screen the app opens next. */
    private static Intent retryOnline() {
        Dialog retry = ShadowDialog.getLatestDialog();
        // Fails fast unless the latest dialog is a showing AlertDialog, so the click below hits
        // the retry.
        assertTrue(retry instanceof AlertDialog && retry.isShowing());
        TestApp.online();
        ((AlertDialog) retry).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the retry, upload and publish run again; up to 8000 ms is allowed for the next
        // screen.
        return Screens.nextIntent(8000);
    }

    private static DialogFragment publishDialog(Activity preview) {
        preview.findViewById(R.id.tv_publish).performClick();
        // The click only commits the dialog fragment; executing pending transactions lets it be
        // found at once by its class-name tag.
        preview.getFragmentManager().executePendingTransactions();
        return (DialogFragment) preview.getFragmentManager().findFragmentByTag(VideoPublishDialogFragment.class.getName());
    }

    private static PublishVideoParams params(Intent preview) {
        // The recorder hands its take to the preview as a serializable extra under "param_params".
        return (PublishVideoParams) preview.getSerializableExtra("param_params");
    }

    private static void grant() {
        // The same three permissions the main screen asks for, so the recorder opens without a
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Sends a horizontal swipe straight to the activity: down at x 160, a move at the midpoint
     * after 20 ms, up after 40 ms. With dx 300 the up is at x 460; with dx -300 it is at -140. y
     * stays at 200.
     */
    private static void fling(Activity activity, float dx) {
        long t = SystemClock.uptimeMillis();
        activity.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 200, 0));
        activity.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 160 + dx / 2, 200, 0));
        activity.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 160 + dx, 200, 0));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * getDeclaredField looks only at the runtime class, so the field must be declared on the
     * concrete class, not inherited.
     */
    private static Object field(Object o, String name) throws ReflectiveOperationException {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Lists the adapter positions of attached rows whose checkbox is checked, each followed by a
     * space, e.g. "0 1 ". Only rows on screen are seen, which is how stale checks after a scroll
     * show up.
     */
    private static String checkedRows(RecyclerView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((CheckBox) list.getChildAt(i).findViewById(R.id.cb_select_user)).isChecked()) {
                sb.append(list.getChildAdapterPosition(list.getChildAt(i))).append(' ');
            }
        }
        return sb.toString();
    }

    private static JsonObject api(String url, Api.ApiMethod method, Object... kv) {
        RequestParams params = new RequestParams();
        // kv alternates key and value; an odd count would read past the end of the array.
        for (int i = 0; i < kv.length; i += 2) params.put((String) kv[i], kv[i + 1]);
        // Blocks on the app's own request until its single response arrives, then returns it as an
        // object.
        return Api.creatApiJson(url, method, params).toBlocking().single().getAsJsonObject();
    }

    /** A collection the backend stand-in keeps: its question views or its logs. */
    private Collection<?> backendData(String name) throws Exception {
        // The backend keeps its data on a private "api" object; the named collection is then read
        // from the class backend.Store on that object.
        Field api = Backend.class.getDeclaredField("api");
        api.setAccessible(true);
        Field f = Class.forName("backend.Store").getDeclaredField(name);
        f.setAccessible(true);
        return (Collection<?>) f.get(api.get(backend));
    }
}
