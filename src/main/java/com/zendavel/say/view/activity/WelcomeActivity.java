/*
 * Acts as the launch screen: it first asks the server for the newest Android version code, then
 * either shows an update prompt or goes on to a session check. A chosen update is downloaded to
 * external storage. The callbacks post numbered messages to a Handler, which drives a horizontal
 * progress dialog. The finished file is passed to the system installer only when its package name
 * and signatures match the installed app. The session check stores the user, connects the Rong IM
 * client and, after a 2-second delay bound to the activity's lifetime, opens the guide, main or
 * channel-entry screen.
 */
package com.zendavel.say.view.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.zendavel.say.R;
import com.zendavel.say.core.RxSubscriber;
import com.zendavel.say.data.api.Api;
import com.zendavel.say.data.http.DownloadCallback;
import com.zendavel.say.data.model.User;
import com.zendavel.say.utils.AppUtil;
import com.zendavel.say.utils.JSONUtils;
import com.zendavel.say.utils.LogUtil;
import com.zendavel.say.utils.RxUtil;
import com.zendavel.say.utils.SPUtil;
import com.zendavel.say.view.listener.RongReceiveMessageListener;
import com.zendavel.say.view.listener.RongSendMessageListener;
import com.zendavel.say.view.navigation.Navigator;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.trello.rxlifecycle.ActivityEvent;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class WelcomeActivity extends BaseActivity {
    private static final String TAG = "WelcomeActivity";

    /**
     * Holds the timer started by skipeNext so onDestroy can reach it; the other delayed
     * navigations are tied to the activity's lifetime through bindUntilEvent instead.
     */
    private Subscription subscription;
    /**
     * Built once in initProgressDialog and afterwards changed only by the handler's messages.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome);

        // The dialog has to exist before checkVersion can lead to a download, because the handler
        // calls methods on it as soon as the first progress message arrives.
        initProgressDialog();
        checkVersion();

    }

    @SuppressWarnings("deprecation")
    private void initProgressDialog() {
        //实例化
        progressDialog = new ProgressDialog(this);
        //设置进度条风格，风格为水平进度条
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        //设置ProgressDialog 标题
        progressDialog.setTitle("正在下载");
        //设置ProgressDialog提示信息
        progressDialog.setMessage("请稍后...");
        //设置ProgressDialog 进度条进度
        progressDialog.setProgress(0);
    }

    public void installApk(Context context,String path){
        File file = new File(path);
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed with any Context passed in, not only
        // an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        String type = "application/vnd.android.package-archive";
        // The APK MIME type on a file: URI is what routes the intent to the system package
        // installer.
        intent.setDataAndType(Uri.fromFile(file), type);
        context.startActivity(intent);
    }

    /**
     * Returns true only when the APK at path parses, declares this app's package name, and carries
     * exactly the same signature array as the installed app; every other case returns false.
     */
    private boolean hasSameSignature(String path) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
        // getPackageArchiveInfo yields null for a file that cannot be parsed as a package, so a
        // truncated download ends here.
        if (archive == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares element by element in order, so a different count or order
            // fails; an empty or absent installed signature list is rejected before that
            // comparison.
            return installed.signatures != null && installed.signatures.length > 0
                    && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Created on the thread that builds the activity, so download callbacks arriving on other
     * threads reach the progress dialog only through these messages: 1 sets the maximum and shows
     * it, 2 moves the bar, 3 dismisses it.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(1 == msg.what){
                // The maximum is set before the dialog is shown, so the first progress value
                // already uses the same scale as total.
                progressDialog.setMax(msg.arg1);
                VdsAgent.showDialog(progressDialog);
            }else if(2 == msg.what){
                progressDialog.setProgress(msg.arg1);
            }else if(3 == msg.what){
                progressDialog.dismiss();
            }
        }
    };

    private void update(String url){
        // Files go into an "update" folder directly under the external storage root.
        final String savePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/update/";
        // The millisecond timestamp gives each download its own file name, so an earlier APK is
        // never reused.
        final String fileName = "say_"+System.currentTimeMillis()+".apk";
        Api.ApiDownload(url, savePath, fileName, new DownloadCallback() {
            @Override
            public void onStart(long total) {
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = (int) total;
                handler.sendMessage(msg);
                LogUtil.d(TAG,"------down---------loading---------------");
            }

            @Override
            public void onProgress(long progress, long total) {
                Message msg = new Message();
                msg.what = 2;
                msg.arg1 = (int) progress;
                handler.sendMessage(msg);
                LogUtil.d(TAG,"------down---------progress-------total--------"+ progress +", "+total );
            }

            @Override
            public void onfinished(File file) {
                Message msg = new Message();
                msg.what = 3;
                handler.sendMessage(msg);
                // The path is rebuilt from savePath and fileName rather than taken from the file
                // argument, so the check and the install use the same location that was requested.
                String apkPath = savePath + fileName;
                // A mismatching or unreadable APK is deleted instead of installed, and no
                // installer is started.
                if (hasSameSignature(apkPath)) {
                    installApk(WelcomeActivity.this, apkPath);
                } else {
                    LogUtil.d(TAG, "------down---------signature mismatch---------------");
                    new File(apkPath).delete();
                }
            }

            @Override
            public void onError(Exception e) {

            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new RxSubscriber<File>() {
                    @Override
                    public void doOnError(Throwable e) {
                        // A failed download closes the bar and goes on as "later" does.
                        handler.sendEmptyMessage(3);
                        checkLogin();
                    }
                });
    }

    /**
     * The prompt cannot be dismissed by back or an outside touch. With isForceUpdate, "update" is
     * the only button, so the login check runs from this dialog only after a failed download.
     * "Later" dismisses it and continues to the login check.
     */
    private void showDialog(Activity activity, String title, String content, final String url, boolean isForceUpdate){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(title).setMessage(content);
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                // An AlertDialog button closes the prompt after the click, so the progress dialog
                // shown by message 1 takes its place.
                update(url);
            }
        });
        if(!isForceUpdate){
            builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    dialog.dismiss();
                    checkLogin();
                }
            });
        }
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Asks the server whether the stored session is valid. A status_code of 200 saves the user,
     * connects the IM client and opens the guide or main screen. Any other code clears the
     * logged-in flag and opens channel entry; a request error opens channel entry too. On a JSON
     * error no navigation happens.
     */
    private void checkLogin() {
                              // Bound to DESTROY, so a reply that arrives after the activity is
                              // gone is dropped; parsing then runs on an io thread.
                              Api.creatApiJson("https://app.example/api/v2/user/check_login/", Api.ApiMethod.GET)
                                      .compose(bindUntilEvent(ActivityEvent.DESTROY))
                                      .observeOn(Schedulers.io())
                                      .map(new Func1<JsonElement, String>() {

                                          @Override
                                          public String call(JsonElement jsonElement) {
                                              return jsonElement.toString();
                                          }
                                      })
                                      .subscribe(new RxSubscriber<String>() {
                                          @Override
                                          public void doOnNext(String string) {
                                              JSONObject result = null;
                                              try {
                                                  result = new JSONObject(string);
                                                  // The reply must look like
                                                  // {"response":{"status_code":...},"user":{...}}; a
                                                  // missing key throws JSONException.
                                                  int statusCode = result.getJSONObject("response").getInt("status_code");
                                                  if (200 == statusCode) {
                                                      String userStr = result.getJSONObject("user").toString();
                                                      User user = JSONUtils.fromJson(userStr, User.class);
                                                      // The user is stored before the IM connect and the
                                                      // navigation are started.
                                                      SPUtil.getInstance().saveUserInfoForLogin(user);

                                                      // The connect runs asynchronously through its
                                                      // callback, and navigation below does not wait for
                                                      // it.
                                                      connectRongIM(user.getRongToken());

                                                      // A first login opens the guide screen; later logins
                                                      // open the main screen.
                                                      if (SPUtil.getInstance().isFirstLogin()) {
                                                          toIndicator();
                                                      } else {
                                                          toMain();
                                                      }

                                                  } else {
                                                      // The logged-in flag is cleared so the stored state
                                                      // matches the server's rejection.
                                                      SPUtil.getInstance().setLogined(false);
                                                      toEnterChannel();
                                                  }
                                              } catch (JSONException e) {
                                                  e.printStackTrace();
                                              }
                                          }

                                          @Override
                                          public void doOnCompleted() {

                                          }

                                          @Override
                                          public void doOnError(Throwable e) {
                                              toEnterChannel();
                                          }
                                      });
    }

    private void skipeNext() {
        // Observable.timer emits once after 2000 ms and then completes, so the main screen opens
        // exactly once, with the task cleared, on the main thread.
        subscription = Observable.timer(2000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())//往回走
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        Navigator.getInstance().navigatorToMainClearTask(WelcomeActivity.this);
                    }
                })
                .subscribe();
    }

    private void toEnterChannel() {
        // Opens channel entry 2 s later and clears the task; if the activity is destroyed first,
        // nothing opens.
        RxUtil.delay(2000)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        Navigator.getInstance().navigatorToEnterChannelClearTask(WelcomeActivity.this);
                    }
                });
    }

    /**
     * 登录成功跳转
     */
    private void toMain() {
        // Same 2-second, lifetime-bound delay as toEnterChannel, ending on the main screen with
        // the task cleared.
        RxUtil.delay(2000)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        Navigator.getInstance().navigatorToMainClearTask(WelcomeActivity.this);
                    }
                });
    }

    /**
     * 初次登录跳转 引导页
     */
    private void toIndicator() {
        // Unlike toMain and toEnterChannel, this uses a navigator call without ClearTask in its
        // name.
        RxUtil.delay(2000)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        Navigator.getInstance().navigatorToIndicator(WelcomeActivity.this);
                    }
                });
    }

    /**
     * Compares results.code with the installed version code. A higher code shows the update
     * prompt; an equal or lower one goes straight to the login check. title, content, download_url
     * and is_force_update are all required: a missing key throws JSONException, and then the login
     * check runs, as it does when the request fails.
     */
    private void checkVersion() {
        Api.creatApiJson("https://app.example/api/v2/version/android/", Api.ApiMethod.GET)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<JsonElement, String>() {
                    @Override
                    public String call(JsonElement jsonElement) {
                        // A reply without a "results" object makes getAsJsonObject return null,
                        // and toString then throws; map turns that into doOnError, which also runs
                        // the login check.
                        return jsonElement.getAsJsonObject().getAsJsonObject("results").toString();
                    }
                })
                .subscribe(new RxSubscriber<String>() {
                    @Override
                    public void doOnNext(String string) {
                        JSONObject result = null;
                        try {
                            result = new JSONObject(string);
                            //  最新版本号
                            int code = result.getInt("code");
                            // Example: installed code 12 and server code 13 show the prompt; a
                            // server code of 12 or 11 goes straight to checkLogin.
                            if (code > AppUtil.getVersionCode()) {
                                showDialog(WelcomeActivity.this, result.getString("title"),
                                        result.getString("content"),result.getString("download_url"),result.getBoolean("is_force_update"));
                            } else {
                                checkLogin();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            checkLogin();
                        }
                    }

                    @Override
                    public void doOnCompleted() {

                    }

                    @Override
                    public void doOnError(Throwable e) {
                        checkLogin();
                    }
                });
    }

    private void connectRongIM(String token) {
        // A null or empty token skips the connect entirely; the user's screens still open as
        // chosen in checkLogin.
        if (!TextUtils.isEmpty(token)) {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    LogUtil.d(TAG, "--onTokenIncorrect");
                }

                @Override
                public void onSuccess(String userid) {
                    LogUtil.d(TAG, "--onSuccess" + userid);

                    // The send and receive listeners are registered only after a successful
                    // connect; an incorrect token or an error is only logged.
                    if (RongIM.getInstance() != null) {
                        RongIM.getInstance().setSendMessageListener(new RongSendMessageListener());
                        RongIM.getInstance().setOnReceiveMessageListener(new RongReceiveMessageListener());
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    LogUtil.d(TAG, "--onError" + errorCode);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        if (null != subscription) {
            if (subscription.isUnsubscribed()) {
                subscription.unsubscribe();
                subscription = null;
            }
        }
        super.onDestroy();
    }
}
