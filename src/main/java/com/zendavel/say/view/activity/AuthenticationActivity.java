/*
 * Shows one web page inside the app, loaded from the address in the param_url intent extra, with
 * JavaScript turned on. The WebViewClient set in onCreate keeps followed links in the same WebView
 * and copies each finished page's title into the title bar. onKeyDown then uses the history that
 * those links build up.
 */
package com.zendavel.say.view.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zendavel.say.R;
import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

/**
 * 人脸认证结果页：加载param_url给出的网页，标题取网页的标题
 */
public class AuthenticationActivity extends BaseActivity {

    public static final String INTENT_EXTRA_PARAM_URL = "param_url";

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);
        // Final so that the WebViewClient below can set the title from its callback.
        final TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.btn_right).setVisibility(View.GONE);
        // throttleFirst drops further taps within 800 ms of the first one, and the lifecycle
        // binding ends the subscription along with the screen.
        RxView.clicks(findViewById(R.id.ib_left))
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .compose(this.<Void>bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        finish();
                    }
                });

        mWebView = (WebView) findViewById(R.id.wv_authentication);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Links open in this page, and the title bar shows the title of the page on screen.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                // Returning true means the WebView does not load the address itself, because the
                // loadUrl call above has already done so.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                tvTitle.setText(view.getTitle());
            }
        });
        mWebView.loadUrl(getIntent().getStringExtra(INTENT_EXTRA_PARAM_URL));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the page history first and leaves the screen only from the first page.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
