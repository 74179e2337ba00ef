/*
 * Hosts two fragments in one container and switches between them from a three-button bottom menu,
 * whose middle button starts recording after a camera, audio and storage check. onCreate binds the
 * views, creates or restores the fragments, wires throttled click streams and subscribes to
 * MainAcEvent on the RxBus. Tab clicks hide one fragment and show or add the other. Bus events
 * replace the container's content, and the remembered operate value picks the fragment shown after
 * a login that began here.
 */
package com.zendavel.say.view.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zendavel.say.R;
import com.zendavel.say.core.RxBus;
import com.zendavel.say.core.RxBusSubscriber;
import com.zendavel.say.utils.AppUtil;
import com.zendavel.say.utils.CountDownUtil;
import com.zendavel.say.utils.LogUtil;
import com.zendavel.say.utils.SPUtil;
import com.zendavel.say.utils.ToastUtils;
import com.zendavel.say.view.event.MainAcEvent;
import com.zendavel.say.view.fragment.HotVideoFragment;
import com.zendavel.say.view.fragment.UserInfoFragment;
import com.zendavel.say.view.navigation.Navigator;
import com.zendavel.say.view.utils.BgColorChangeUtils;
import com.zendavel.say.view.utils.LoginChannelUtils;
import com.zendavel.say.view.utils.RecordChannelHelper;
import com.jakewharton.rxbinding.view.RxView;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.concurrent.TimeUnit;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

@RuntimePermissions
public class MainActivity extends BaseFragmentActivity {
    private static final String TAG = "MainActivity";
    /**
     * Values for operate; doOnNext compares them with equals when a login event arrives.
     */
    private static final String OPERATE_TO_USER_INFO = "to_user_info";
    private static final String OPERATE_RECORD_VIDEO = "record_video";
    @Bind(R.id.ib_hot_video)
    ImageButton ibHotVideo;
    @Bind(R.id.ib_record_video)
    Button ibRecordVideo;
    @Bind(R.id.ib_user_info)
    ImageButton ibUserInfo;
    @Bind(R.id.rl_btm_menu)
    RelativeLayout rlBtmMenu;
    @Bind(R.id.rl_btm_menu_bg)
    RelativeLayout rlBtmMenuBg;
    /**
     * These are the instances handed to the fragment manager, and switchContent compares them by
     * reference.
     */
    private HotVideoFragment hotVideoFragment;
    private UserInfoFragment userInfoFragment;
    /**
     * Set only when a user info click needs a login; a null value falls to the default hot video
     * branch in doOnNext.
     */
    private String operate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Binding must follow setContentView, because the binder searches the inflated layout, and
        // initView relies on these fields.
        ButterKnife.bind(this);
        initFragment(savedInstanceState);
        initView();
        BgColorChangeUtils.destory();
        CountDownUtil.destoryTimeOut();
        // Subscribes after the fragments exist, since event handling replaces them into the
        // container.
        rxBusSub();
    }

    /**
     * 初始化
     */
    private void initFragment(Bundle savedInstanceState) {
        // On a fresh start both fragments are added in one transaction, tagged by class name, with
        // the user fragment hidden, so the hot video fragment shows first and later switches take
        // the show branch.
        if (savedInstanceState == null) {
            userInfoFragment = new UserInfoFragment();
            hotVideoFragment = new HotVideoFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_content, hotVideoFragment, HotVideoFragment.class.getName())
                    .add(R.id.fragment_content, userInfoFragment, UserInfoFragment.class.getName())
                    .hide(userInfoFragment).commit();
        } else {
            // After recreation the fragment manager has restored the fragments, so they are looked
            // up by the tags used when adding. One that replace removed is made anew, and its tab
            // adds it.
            hotVideoFragment = (HotVideoFragment) getSupportFragmentManager().findFragmentByTag(HotVideoFragment.class.getName());
            userInfoFragment = (UserInfoFragment) getSupportFragmentManager().findFragmentByTag(UserInfoFragment.class.getName());
            if (hotVideoFragment == null) hotVideoFragment = new HotVideoFragment();
            if (userInfoFragment == null) userInfoFragment = new UserInfoFragment();
        }
    }

    /**
     * throttleFirst(800 ms) passes the first tap and drops taps in the next 800 ms: taps at 0, 300
     * and 900 ms give two actions. bindToLifecycle, applied in onCreate, ends each stream at
     * onDestroy.
     */
    private void initView() {
        LogUtil.d(TAG, "------islogined-----" + SPUtil.getInstance().isLogined());
        RxView.clicks(ibHotVideo).throttleFirst(800, TimeUnit.MILLISECONDS).compose(this.<Void>bindToLifecycle()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Only a logged-in user can switch to this tab; otherwise the tap does nothing and
                // the icons stay as they are.
                if (SPUtil.getInstance().isLogined()) {
                    switchContent(userInfoFragment, hotVideoFragment);
                    selectUserInfoIcon(false);
                }
            }
        });
        RxView.clicks(ibRecordVideo).throttleFirst(800, TimeUnit.MILLISECONDS).compose(this.<Void>bindToLifecycle()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Going through the dispatcher means the recorder opens only once all three
                // permissions are held.
                MainActivityPermissionsDispatcher.showCameraAudioWithCheck(MainActivity.this);
            }
        });
        RxView.clicks(ibUserInfo).throttleFirst(800, TimeUnit.MILLISECONDS).compose(this.<Void>bindToLifecycle()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (SPUtil.getInstance().isLogined()) {
                    switchContent(hotVideoFragment, userInfoFragment);
                } else {
                    // The pending target is stored before login opens, so the login event that
                    // follows shows the user fragment.
                    operate = OPERATE_TO_USER_INFO;
                    Navigator.getInstance().navigatorToEnterChannel(MainActivity.this, LoginChannelUtils.POST_CHANNEL_MAIN_AC);
                }
                // Runs in both branches, so the user icon is marked selected even while login is
                // opened.
                selectUserInfoIcon(true);
            }
        });
        //拦截底部菜单背景的点击
        RxView.clicks(rlBtmMenuBg).throttleFirst(800, TimeUnit.MILLISECONDS).compose(this.<Void>bindToLifecycle()).subscribe();
    }

    /**
     * 获得相机、录音和存储权限后进入录制
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showCameraAudio() {
        //判断前置相机
        if (AppUtil.hasFrontFacingCamera()) {
            // Recording opens only on a device with a front camera; otherwise a short toast is
            // shown.
            Navigator.getInstance().navigatorToVideoRecord(this, RecordChannelHelper.CHANNEL_MAIN);
        } else {
            ToastUtils.show(R.string.normal_not_find_front_camera, Toast.LENGTH_SHORT);
        }
    }

    @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showRationaleForCameraAudio(PermissionRequest request) {
        showRationaleDialog(R.string.permission_camera_audio, request);
    }

    @OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onCameraAudioDenied() {

    }

    /**
     * The dispatcher calls this when a request is refused and no rationale is offered, the state
     * it treats as never-ask-again.
     */
    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showNeverAskForCamera() {
        showNeverAskDialog(R.string.permission_camera_audio_neverask);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        MainActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Not cancelable, so the user must choose: proceed asks the system again, and cancel routes to
     * onCameraAudioDenied.
     */
    private void showRationaleDialog(@StringRes int messageResId, final PermissionRequest request) {
        new AlertDialog.Builder(this)
                .setPositiveButton(getString(R.string.permission_camera_audio_allow), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton(getString(R.string.permission_camera_audio_denied), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        request.cancel();
                    }
                })
                .setCancelable(false)
                .setMessage(messageResId)
                .show();
    }

    private void showNeverAskDialog(@StringRes int messageResId) {
        new AlertDialog.Builder(this)
                .setPositiveButton(getString(R.string.permission_camera_audio_neverask_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .setMessage(messageResId)
                .show();
    }


    /**
     * 订阅
     */
    private void rxBusSub() {
        LogUtil.d(TAG, "---------rxSub---------------");
        // observeOn moves handling to the main thread, because the handlers change fragments and
        // animate views. bindUntilEvent ends the subscription at onDestroy.
        RxBus.getDefault().toObserverable(MainAcEvent.class).observeOn(AndroidSchedulers.mainThread()).compose(this.<MainAcEvent>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new RxBusSubscriber<MainAcEvent>() {
            @Override
            public void doOnError(Throwable e) {
            }

            @Override
            public void doOnNext(MainAcEvent t) {
                // Event kinds are checked in this order, and only the first one that matches is
                // handled.
                if (t.isOperLoginFromMain()) {
                    // operate picks the fragment after a login from here; any other value, null
                    // included, falls back to hot video. Each branch then navigates with the
                    // event's activity.
                    if (OPERATE_RECORD_VIDEO.equals(operate)) {
                        replace(hotVideoFragment, HotVideoFragment.class.getName());
                        Navigator.getInstance().navigatorToMainSingleTop(t.getActivity());
                    } else if (OPERATE_TO_USER_INFO.equals(operate)) {
                        replace(userInfoFragment, UserInfoFragment.class.getName());
                        Navigator.getInstance().navigatorToMainSingleTop(t.getActivity());
                    } else {
                        replace(hotVideoFragment, HotVideoFragment.class.getName());
                        Navigator.getInstance().navigatorToMainSingleTop(t.getActivity());
                    }
                } else if (t.isOperLoginFromVideoDetail()) {
                    replace(hotVideoFragment, HotVideoFragment.class.getName());
                } else if (t.isOperHideMainMenu()) {
                    // Sliding the menu down by its own height moves it just off its resting place,
                    // and 0 returns it; a 150 px menu moves 150 px over 200 ms.
                    if (t.isHidden()) {
                        rlBtmMenu.animate().translationY(rlBtmMenu.getHeight()).setDuration(200);
                    } else {
                        rlBtmMenu.animate().translationY(0).setDuration(200);
                    }
                }
            }
        });
    }

    /**
     * 切换Fragment
     */
    private void switchContent(Fragment from, Fragment to) {
        // Same instance means nothing to switch. A fragment not in the manager, such as one
        // removed by replace, is added under its class-name tag so initFragment finds it after
        // recreation; one already added is shown.
        if (from != to) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (!to.isAdded()) {
                transaction
                        .hide(from)
                        .add(R.id.fragment_content, to, to.getClass().getName()).commitAllowingStateLoss();
            } else {
                transaction.hide(from).show(to).commit();
            }
        }
    }

    /**
     * replace removes every other fragment in the container and shows this one, which may have
     * been hidden, so later switches to the others go through the add branch of switchContent.
     */
    private void replace(Fragment fragment, String tag) {
        // commitAllowingStateLoss lets an event be handled even after the state was saved, and
        // such a change may then be lost on recreation.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, fragment, tag).show(fragment).commitAllowingStateLoss();
    }

    /**
     * true marks the user tab selected and the hot video tab plain, and false does the reverse, so
     * one icon is selected at a time.
     */
    private void selectUserInfoIcon(boolean isSelect) {
        if (isSelect) {
            ibUserInfo.setImageResource(R.mipmap.ic_tab_item_user_info_selected);
            ibHotVideo.setImageResource(R.mipmap.ic_tab_item_hot_video);
        } else {
            ibUserInfo.setImageResource(R.mipmap.ic_tab_item_user_info);
            ibHotVideo.setImageResource(R.mipmap.ic_tab_item_hot_video_selected);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
