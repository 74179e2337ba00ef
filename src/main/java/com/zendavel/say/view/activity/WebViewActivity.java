/*
 * Shows a web page whose address and title string resource come from the launching intent, under a
 * title bar whose color depends on which title was passed. onCreate binds the views and reads both
 * extras before initTitle and initView, which use them. Links followed inside the page load in the
 * same WebView, and the back key goes back through its history before leaving the screen.
 */
package com.zendavel.say.view.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zendavel.say.R;
import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * 网页WebView加载WebView界面
 */
public class WebViewActivity extends BaseActivity {

    public static final String INTENT_EXTRA_PARAM_TITLE = "param_title";
    public static final String INTENT_EXTRA_PARAM_CONTENT_URL = "param_content_url";

    @Bind(R.id.view_bg) View viewBg;
    @Bind(R.id.btn_left) Button btnLeft;
    @Bind(R.id.ib_left) ImageButton ibLeft;
    @Bind(R.id.rl_left) RelativeLayout rlLeft;
    @Bind(R.id.btn_right) Button btnRight;
    @Bind(R.id.ib_right) ImageButton ibRight;
    @Bind(R.id.rl_right) RelativeLayout rlRight;
    @Bind(R.id.tv_title) TextView tvTitle;
    @Bind(R.id.v_bottom_line) View vBottomLine;
    @Bind(R.id.layout_common_title) RelativeLayout layoutCommonTitle;
    @Bind(R.id.wv_content) WebView mWebView;

    /**
     * Holds a string resource id, not text; it is passed to setText and compared with
     * R.string.setting_new_user.
     */
    private int title;
    private String contentUrl;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        ButterKnife.bind(this);
        // A missing extra gives -1, so callers must pass a real string resource id for initTitle's
        // setText to find it.
        title = getIntent().getIntExtra(INTENT_EXTRA_PARAM_TITLE, -1);
        contentUrl = getIntent().getStringExtra(INTENT_EXTRA_PARAM_CONTENT_URL);
        initTitle();
        initView();
    }

    private void initView() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        mWebView.loadUrl(contentUrl);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    private void initTitle() {
        tvTitle.setText(title);
        btnRight.setVisibility(View.GONE);
        // Only the new user tutorial title gets its own bar color; every other title gets the fans
        // screen color.
        if (title == R.string.setting_new_user) {//新手教程
            layoutCommonTitle.setBackgroundColor(getResources().getColor(R.color.setting_new_user_totle_bg));
        } else {
            layoutCommonTitle.setBackgroundColor(getResources().getColor(R.color.user_fans_title_bg));
        }

        // Taps closer than 800 ms apart are dropped, so finish runs once per burst of taps.
        RxView.clicks(ibLeft)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .compose(bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        finish();
                    }
                });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key with page history goes back one page and consumes the event; with no
        // history, or for any other key, the default handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
