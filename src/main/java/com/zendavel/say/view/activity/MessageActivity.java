/*
 * Shows a message screen with a title bar, four clickable sections, a portrait image and a
 * pull-to-refresh frame. onCreate binds the views, then initTitle sets up the bar and initView
 * wires refresh and clicks. Two sections open other screens through Navigator, and the other taps
 * show a short toast. Every click stream lets through one tap per 800 ms and ends with the
 * activity's lifecycle.
 */
package com.zendavel.say.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zendavel.say.R;
import com.zendavel.say.utils.ToastUtils;
import com.zendavel.say.view.navigation.Navigator;
import com.jakewharton.rxbinding.view.RxView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class MessageActivity extends BaseActivity {

    @Bind(R.id.ib_left)
    ImageButton ibLeft;
    @Bind(R.id.btn_right)
    Button btnRight;
    @Bind(R.id.ib_right)
    ImageButton ibRight;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.rl_search)
    RelativeLayout rlSearch;
    @Bind(R.id.rl_like)
    RelativeLayout rlLike;
    @Bind(R.id.rl_comment)
    RelativeLayout rlComment;
    @Bind(R.id.sdv_mention_portrait)
    SimpleDraweeView sdvMentionPortrait;
    @Bind(R.id.rl_mention)
    RelativeLayout rlMention;
    @Bind(R.id.ptr_main)
    PtrClassicFrameLayout ptrMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        // Must follow setContentView, because the binder searches the inflated layout and both
        // init methods use the bound fields.
        ButterKnife.bind(this);
        initTitle();
        initView();
    }

    private void initView() {
        // Refresh loads nothing and only ends the refresh animation one second after it starts.
        // The Handler is created on the thread running onRefreshBegin, so refreshComplete runs on
        // that same thread.
        ptrMain.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrMain.refreshComplete();
                    }
                }, 1 * 1000);
            }
        });
        // throttleFirst lets the first tap through and drops taps in the next 800 ms;
        // bindToLifecycle, set up in onCreate, unsubscribes at onDestroy.
        RxView.clicks(rlSearch).throttleFirst(800, TimeUnit.MILLISECONDS).compose(this.<Void>bindToLifecycle()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                ToastUtils.showShort("查找好友");
            }
        });
        RxView.clicks(rlLike).throttleFirst(800, TimeUnit.MILLISECONDS).compose(this.<Void>bindToLifecycle()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                Navigator.getInstance().navigatorToLikeList(MessageActivity.this);
            }
        });
        RxView.clicks(rlComment).throttleFirst(800, TimeUnit.MILLISECONDS).compose(this.<Void>bindToLifecycle()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                Navigator.getInstance().navigatorToCommentList(MessageActivity.this);
            }
        });
        RxView.clicks(rlMention).throttleFirst(800, TimeUnit.MILLISECONDS).compose(this.<Void>bindToLifecycle()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                ToastUtils.showShort("@我的");
            }
        });
        RxView.clicks(sdvMentionPortrait).throttleFirst(800, TimeUnit.MILLISECONDS).compose(this.<Void>bindToLifecycle()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                ToastUtils.showShort("点击了头像");
            }
        });
    }

    private void initTitle() {
        // Fake bold draws the title bolder through its paint without changing the typeface.
        tvTitle.getPaint().setFakeBoldText(true);
        tvTitle.setText(R.string.message_title);
        // The right side of the bar has a text button and an image button; here the text one is
        // hidden and the image one shows the ellipsis icon.
        btnRight.setVisibility(View.GONE);
        ibRight.setImageResource(R.mipmap.ic_ellipsis_black);
        ibRight.setVisibility(View.VISIBLE);
        // The left button closes the screen.
        RxView.clicks(ibLeft).throttleFirst(800, TimeUnit.MILLISECONDS).compose(this.<Void>bindToLifecycle()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                finish();
            }
        });
        RxView.clicks(ibRight).throttleFirst(800, TimeUnit.MILLISECONDS).compose(this.<Void>bindToLifecycle()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
            }
        });
    }
}
