/*
 * Robolectric tests for the path from launch to a signed-in user: the version prompt and the
 * update download, automatic sign-in from a kept session, sign-in by phone code and by two social
 * accounts, new-account setup, the first-run guide, settings and logout, and the phone-number
 * rule. Backend supplies versions, media and SMS codes. TestApp takes chosen paths offline or
 * gives them canned answers, and the sign-in flows for the two social accounts read system
 * properties that tearDown clears. Tests step through screens with Screens.next and nextIntent,
 * and until() polls a condition while running screen time in 20-unit steps.
 */
package com.zendavel.say.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendavel.say.R;
import com.zendavel.say.Screens;
import com.zendavel.say.TestApp;
import com.zendavel.say.core.RxBus;
import com.zendavel.say.utils.SPUtil;
import com.zendavel.say.view.activity.EnterChannelActivity;
import com.zendavel.say.view.activity.IndicatorActivity;
import com.zendavel.say.view.activity.MainActivity;
import com.zendavel.say.view.activity.RegisterMobileActivity;
import com.zendavel.say.view.activity.SettingActivity;
import com.zendavel.say.view.activity.UserInitActivity;
import com.zendavel.say.view.activity.WelcomeActivity;
import com.zendavel.say.view.event.HotVideoFgEvent;

import org.junit.After;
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
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch and update, automatic sign-in, phone, Weibo and WeChat sign-in, new account, guide, settings. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    /**
     * setUp assigns the backend before every test.
     */
    private Backend backend;
    /**
     * The application is used for strings, the package manager, permissions and started
     * activities.
     */
    private Application app;

    @Before
    public void setUp() {
        backend = TestApp.backend();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // These are the properties that the social sign-in tests set. Clearing them after every
        // test keeps them from leaking into the next one.
        System.clearProperty("weibo.account");
        System.clearProperty("wechat.code");
    }

    // ---- launch and update ----

    @Test
    public void newerVersionPromptsAndLaterGoesOnToTheLoginCheck() {
        // This version is not forced; updateNow passes true, and its prompt then hides the
        // negative button.
        backend.setVersion(2, "新版本", "修复了一些问题", null, false);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("修复了一些问题", ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        // Tapping the negative button declines the update, and with no session the launch goes on
        // to the login chooser.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(Screens.next(10000) instanceof EnterChannelActivity);
    }

    @Test
    public void updateNowDownloadsWithProgressAndInstallsAnApkSignedLikeTheApp() throws Exception {
        PackageManager pm = app.getPackageManager();
        // The same signature is given to the installed package and to the archive, so the
        // downloaded file counts as signed like the app. The value is used only for that match.
        Signature[] signer = {new Signature("5a4e")};
        shadowOf(pm).getInternalMutablePackageInfo(app.getPackageName()).signatures = signer;
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = signer;
        // The app names the file say_<ms>.apk when "立即更新" is tapped: the archive stands for each name it may take.
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/update/";
        long t0 = System.currentTimeMillis();
        // Archive info is registered for each millisecond name in the next 5000 ms, so the
        // download must start within that window. For example, t0=1000 covers say_1000.apk through
        // say_5999.apk.
        for (long t = t0; t < t0 + 5000; t++) shadowOf(pm).setPackageArchiveInfo(dir + "say_" + t + ".apk", archive);
        byte[] apk = new byte[10000];
        // One non-zero byte makes the byte-for-byte content check below meaningful.
        apk[1] = 7;
        Intent install = updateNow(apk);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file behind the install intent's URI must hold exactly the bytes that were served.
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        ProgressDialog bar = (ProgressDialog) ShadowDialog.getLatestDialog();
        // Both the maximum and the final progress equal the file length, so the dialog tracked the
        // whole download.
        assertEquals(apk.length, bar.getMax());
        assertEquals(apk.length, bar.getProgress());
    }

    @Test
    public void updateNowDeletesAFileThatIsNoMatchingApk() {
        // These bytes match no registered archive, so no install intent starts and the update
        // folder is left empty.
        assertNull(updateNow("not an apk".getBytes()));
        assertEquals(0, new File(Environment.getExternalStorageDirectory(), "update").list().length);
    }

    @Test
    public void aFailedUpdateDownloadGoesOnToTheLoginCheck() {
        backend.setVersion(2, "新版本", "修复了一些问题", "say.apk", false);
        // Only the apk path is offline, so the prompt still appears, and the positive tap starts a
        // download that fails.
        TestApp.offline("say.apk");
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Screens.next(10000) instanceof EnterChannelActivity);
    }

    @Test
    public void anOfflineLaunchGoesOnToTheLoginChooser() {
        TestApp.offline("");
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertTrue(Screens.next(10000) instanceof EnterChannelActivity);
    }

    /** A forced update: "立即更新" only; returns the activity started once the download is done, or null. */
    private Intent updateNow(byte[] file) {
        // The apk bytes are served under this name, and the version is forced.
        backend.putMedia("say.apk", file);
        backend.setVersion(2, "新版本", "必须更新", "say.apk", true);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        // A forced update offers no way to decline.
        assertEquals(View.GONE, prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait ends once the progress dialog exists and has closed, which marks the end of the
        // download.
        until(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
        Screens.run(300);
        // The result is null when nothing was started, which the tests use to tell a rejected file
        // apart.
        return shadowOf(app).getNextStartedActivity();
    }

    // ---- automatic sign-in; the session is kept across a restart ----

    @Test
    public void launchWithAKeptSessionSavesTheUserConnectsChatAndOpensMain() {
        int me = backend.addUser("小王", "13800000001", false);
        TestApp.loginAs(backend, me);
        backend.addAnswer(me, backend.addQuestion("你好吗", 0), "v.mp4", 720, 1280, "");
        // The listener is cleared so that the message check below shows the launch set it again.
        RongIM.setOnReceiveMessageListener(null);
        // With caches cleared, the user data must come from the kept session during the launch.
        TestApp.clearCaches();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertTrue(Screens.next(10000) instanceof MainActivity);
        assertTrue(SPUtil.getInstance().hasShowFace());
        final List<HotVideoFgEvent> dots = new ArrayList<>();
        // Events are collected before the message arrives. The first one must flag a message
        // notification.
        RxBus.getDefault().toObserverable(HotVideoFgEvent.class).subscribe(dots::add);
        RongIM.getInstance().receive(Message.obtain("2", TextMessage.obtain("hi")));
        assertTrue(dots.get(0).isMessageNotify());
    }

    // ---- phone sign-in ----

    @Test
    public void phoneSignInOfAnExistingAccount() {
        int me = backend.addUser("老李", "13800000002", false);
        // The code the server sent is read back from the backend and entered.
        Activity captcha = toCaptcha("13800000002");
        assertTrue(Screens.start(enterCode(captcha, backend.lastSmsCode("13800000002"))) instanceof IndicatorActivity);
        // Signing in stores this user's id and the logged-in flag.
        assertEquals(me, SPUtil.getInstance().getUserId());
        assertTrue(SPUtil.getInstance().isLogined());
    }

    /** Login chooser, "手机登录", a wrong number (its toast), then the number: the code screen. */
    private Activity toCaptcha(String mobile) {
        // This goes from the login chooser to the phone-number screen.
        Robolectric.buildActivity(EnterChannelActivity.class).setup().get().findViewById(R.id.tv_mobile_login).performClick();
        Activity register = Screens.next(2000);
        EditText number = (EditText) register.findViewById(R.id.met_mobile);
        // This number is rejected by isMobileNum, as the rule test shows, so the toast appears and
        // no request is sent.
        number.setText("12345678901");
        register.findViewById(R.id.btn_right).performClick();
        assertEquals(app.getString(R.string.register_input_correct_mobile), ShadowToast.getTextOfLatestToast());
        // Screen time passes before the same button is tapped again.
        Screens.run(900);
        number.setText(mobile);
        register.findViewById(R.id.btn_right).performClick();
        return Screens.next(10000);
    }

    private static Intent enterCode(Activity captcha, String code) {
        ((EditText) captcha.findViewById(R.id.met_captcha_num)).setText(code);
        captcha.findViewById(R.id.btn_right).performClick();
        // The result is the next started intent, or null when none came. A wrong code gives null.
        return Screens.nextIntent(5000);
    }

    // ---- Weibo and WeChat sign-in ----

    @Test
    public void weiboSignIn() {
        // The value gives an account id and a token. The stored nickname is built from the id.
        System.setProperty("weibo.account", "5001/token-5001");
        Robolectric.buildActivity(EnterChannelActivity.class).setup().get().findViewById(R.id.tv_weibo_login).performClick();
        assertTrue(Screens.next(10000) instanceof IndicatorActivity);
        assertEquals("微博用户5001", SPUtil.getInstance().getNickName());
    }

    @Test
    public void wechatSignIn() {
        System.setProperty("wechat.code", "wx-openid-7");
        ActivityController<EnterChannelActivity> chooser = Robolectric.buildActivity(EnterChannelActivity.class).setup();
        chooser.get().findViewById(R.id.tv_weixin_login).performClick();
        // Pausing and later resuming the chooser stands for leaving it for the WeChat entry screen
        // and coming back.
        chooser.pause();
        // The entry screen is checked by its class name as a string.
        assertEquals("com.zendavel.say.wxapi.WXEntryActivity", Screens.next(2000).getClass().getName());
        Screens.run(100);
        chooser.resume();
        assertTrue(Screens.next(10000) instanceof IndicatorActivity);
        assertTrue(SPUtil.getInstance().getNickName().startsWith("微信用户"));
    }

    @Test
    public void aWechatCodeIsNotSentAgainOnTheNextResume() {
        System.setProperty("wechat.code", "wx-openid-8");
        // The first sign-in attempt fails because its path is offline.
        TestApp.offline("wx_user_login");
        ActivityController<EnterChannelActivity> chooser = Robolectric.buildActivity(EnterChannelActivity.class).setup();
        chooser.get().findViewById(R.id.tv_weixin_login).performClick();
        chooser.pause();
        Screens.next(2000);
        Screens.run(100);
        chooser.resume();
        Screens.run(1000);
        TestApp.online();
        // Once the code has been tried, a later resume must not send it again: no screen opens and
        // no one is signed in.
        chooser.pause().resume(); // e.g. back from the phone sign-in
        assertNull(Screens.nextIntent(2000));
        assertFalse(SPUtil.getInstance().isLogined());
    }

    // ---- new account ----

    @Test
    public void newAccountUploadsAnAvatarTakesNicknameAndGenderAndRegisters() throws Exception {
        // Permissions are granted up front, so the gallery option opens the picker without a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Activity init = Screens.start(enterCode(toCaptcha("13800000004"), backend.lastSmsCode("13800000004")));
        assertTrue(init instanceof UserInitActivity);
        init.findViewById(R.id.rl_avatar).performClick();
        // The option is found by its text inside the bottom sheet.
        withText(init.findViewById(R.id.m_bottom_sheet), "从相册选择").performClick();
        Intent pick = shadowOf(app).getNextStartedActivity();
        final File image = new File(app.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A 64x64 PNG is written to the cache folder to serve as the picked image.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picked file is handed back as the picker's result.
        shadowOf(init).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        until(() -> !image.exists()); // the picked file is deleted once the upload is done
        EditText nick = (EditText) init.findViewById(R.id.met_nick_name);
        // A nickname made only of spaces is rejected with the empty-nickname toast.
        nick.setText("  ");
        init.findViewById(R.id.btn_next_step).performClick();
        assertEquals(app.getString(R.string.register_nice_name_not_null), ShadowToast.getTextOfLatestToast());
        init.findViewById(R.id.btn_sex_female).performClick();
        nick.setText("小明");
        // Screen time passes before the second tap on the next-step button.
        Screens.run(900);
        init.findViewById(R.id.btn_next_step).performClick();
        assertTrue(Screens.next(10000) instanceof IndicatorActivity);
        assertEquals("小明", SPUtil.getInstance().getNickName());
        assertEquals(app.getString(R.string.normal_gender_female), SPUtil.getInstance().getGender());
    }

    @Test
    public void femaleStaysShownAfterComingBackFromTheGallery() {
        Intent init = enterCode(toCaptcha("13800000007"), backend.lastSmsCode("13800000007"));
        // The setup screen is built from the intent that entering the code produced.
        ActivityController<UserInitActivity> screen = Robolectric.buildActivity(UserInitActivity.class, init).setup();
        screen.get().findViewById(R.id.btn_sex_female).performClick();
        screen.pause().resume(); // the gallery in front, then back
        // After the resume the female choice still shows: the male-once button stays hidden and
        // the male button stays visible.
        assertEquals(View.GONE, screen.get().findViewById(R.id.btn_male_once).getVisibility());
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.btn_sex_male).getVisibility());
    }

    // ---- first-run guide ----

    @Test
    public void firstLoginGuidePagesWithItsDotsAndItsLastPageLeadsIntoMain() {
        int me = backend.addUser("小周", "13800000006", false);
        TestApp.loginAs(backend, me);
        backend.addAnswer(me, backend.addQuestion("今天开心吗", 0), "v.mp4", 720, 1280, "");
        // The first-login flag makes the launch open the guide rather than the main screen.
        SPUtil.getInstance().setFirstLogin(true);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Activity guide = Screens.next(10000);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_indicator);
        int[] dots = {R.id.iv_01, R.id.iv_02, R.id.iv_03, R.id.iv_04};
        for (int page = 0; page < 4; page++) {
            pager.setCurrentItem(page);
            // On each page exactly one dot, the one at the page's index, shows the selected art.
            for (int i = 0; i < 4; i++) {
                int art = shadowOf(((ImageView) guide.findViewById(dots[i])).getDrawable()).getCreatedFromResId();
                assertEquals(i == page ? R.mipmap.ic_indicator_circle_selected : R.mipmap.ic_indicator_circle, art);
            }
        }
        assertTrue(Screens.texts(guide).contains(app.getString(R.string.indicator_04_top_title_02)));
        guide.findViewById(R.id.tv_start).performClick();
        assertTrue(Screens.next(2000) instanceof MainActivity);
        // Leaving the guide clears the first-login flag.
        assertFalse(SPUtil.getInstance().isFirstLogin());
    }

    // ---- settings; logging out ends the session ----

    @Test
    public void settingsShowsVersionPagesInviteAndLogsOut() {
        TestApp.loginAs(backend, backend.addUser("小赵", "13800000005", false));
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ib_user_info).performClick();
        main.findViewById(R.id.tv_setting).performClick();
        Activity settings = Screens.next(2000);
        // The version line is the format string filled with "1.0".
        assertEquals(String.format(app.getString(R.string.setting_version_name), "1.0"), text(settings, R.id.tv_version_name));
        settings.findViewById(R.id.tv_new_user).performClick();
        Activity page = Screens.next(2000);
        assertEquals(app.getString(R.string.setting_new_user), text(page, R.id.tv_title));
        // The page loads SettingActivity.NEW_USER_URL in its web view.
        assertEquals(SettingActivity.NEW_USER_URL, shadowOf((WebView) page.findViewById(R.id.wv_content)).getLastLoadedUrl());
        // With this property set, the share completes and shows its success toast.
        System.setProperty("weibo.account", "5001/token-5001");
        settings.findViewById(R.id.tv_invite_friends).performClick();
        assertEquals("分享成功啦", ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.btn_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Screens.next(10000) instanceof EnterChannelActivity);
        assertFalse(SPUtil.getInstance().isLogined());
        // After caches are cleared, a fresh launch still lands on the chooser, so the logout ended
        // the kept session.
        TestApp.clearCaches();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertTrue(Screens.next(10000) instanceof EnterChannelActivity);
    }

    @Test
    public void aLogoutTheServerRefusesClosesItsSpinner() {
        TestApp.loginAs(backend, backend.addUser("小钱", "13800000008", false));
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The logout gets HTTP 200 with an error status in its body. The spinner must close while
        // the user stays signed in.
        TestApp.answer("user/logout/", 200, "{\"response\":{\"status_code\":500,\"text\":\"退出失败\"}}");
        settings.findViewById(R.id.btn_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.run(1500);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(SPUtil.getInstance().isLogined());
    }

    // ---- rules: the phone-number pattern; the code check and its error text ----

    @Test
    public void mobileNumberPattern() {
        // The accepted and rejected lists pin the rule down by example. "14712345678" passes while
        // "14612345678" fails, and a 12-digit number passes only with a leading 0.
        for (String ok : new String[]{"13812345678", "013812345678", "14712345678", "17712345678", "10987654321"}) {
            assertTrue(ok, RegisterMobileActivity.isMobileNum(ok));
        }
        for (String bad : new String[]{"12345678901", "14612345678", "1381234567", "138123456789", "1381234567a", ""}) {
            assertFalse(bad, RegisterMobileActivity.isMobileNum(bad));
        }
    }

    @Test
    public void aWrongCodeShowsTheServersTextAndSignsNoOneIn() {
        // A wrong code starts no screen, the server's error text is shown as a toast, and no one
        // is signed in.
        assertNull(enterCode(toCaptcha("13800000003"), "0000x"));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(SPUtil.getInstance().isLogined());
    }

    // ---- helpers ----

    private static void until(BooleanSupplier done) {
        // The deadline is wall-clock time, 10 s from the call. Between checks the loop runs 20
        // units of screen time.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Screens.run(20);
        }
    }

    private static String text(Activity activity, int id) {
        // This reads the text of a TextView with the given id.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View withText(View view, String text) {
        // contentEquals compares the characters of any CharSequence, so styled text still matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        // The search is depth-first in child order and returns the first match.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        // null means no view in the tree shows exactly that text.
        return null;
    }
}
