/*
 * Shows one posted video answer: a player, author details and counters in the list header, a paged
 * comment list below it, and a bottom bar with @, like, share and comment input. onCreate reads a
 * VideoDetailParams from the intent and the video Uri from its data, requests the first comment
 * page, wires the views, logs one play and asks whether this is the last show-face answer.
 * Playback follows the lifecycle: onShown builds the player through preparePlayer, while onHidden
 * and onDestroy call releasePlayer, which saves the position the next player seeks to. Actions
 * made while logged out record the attempt in operate and open the login entry screen. Likes,
 * comments, follows and deletes that succeed post RxBus events so other screens can refresh; most
 * replies count as success only when status_code is 200.
 */
package com.zendavel.say.view.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.rebound.BaseSpringSystem;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.facebook.rebound.SpringUtil;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.MediaCodecUtil;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioCapabilitiesReceiver;
import com.google.android.exoplayer.drm.UnsupportedDrmException;
import com.google.android.exoplayer.util.PlayerControl;
import com.google.android.exoplayer.util.Util;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.zendavel.say.R;
import com.zendavel.say.core.RxBus;
import com.zendavel.say.core.RxBusSubscriber;
import com.zendavel.say.core.RxSubscriber;
import com.zendavel.say.core.SayApplacation;
import com.zendavel.say.core.Url;
import com.zendavel.say.data.api.Api;
import com.zendavel.say.data.http.RequestParams;
import com.zendavel.say.data.model.Comment;
import com.zendavel.say.data.model.Paginator;
import com.zendavel.say.utils.AppUtil;
import com.zendavel.say.utils.DisplayUtil;
import com.zendavel.say.utils.JSONUtils;
import com.zendavel.say.utils.KeyboardUtil;
import com.zendavel.say.utils.LogUtil;
import com.zendavel.say.utils.SPUtil;
import com.zendavel.say.utils.ScreenUtils;
import com.zendavel.say.utils.ToastUtils;
import com.zendavel.say.utils.ViewUtil;
import com.zendavel.say.view.adapter.UserVideoDetailAdapter;
import com.zendavel.say.view.event.OtherInfoAcEvent;
import com.zendavel.say.view.event.PostDetailAcEvent;
import com.zendavel.say.view.event.UserInfoFgEvent;
import com.zendavel.say.view.event.VideoDetailAcEvent;
import com.zendavel.say.view.model.UserParams;
import com.zendavel.say.view.model.VideoDetailParams;
import com.zendavel.say.view.navigation.Navigator;
import com.zendavel.say.view.utils.LoginChannelUtils;
import com.zendavel.say.view.utils.SpannableUtils;
import com.zendavel.say.view.utils.VideoDetailHelper;
import com.zendavel.say.view.widget.LoadingDialog;
import com.zendavel.say.view.widget.LoadingFooter;
import com.zendavel.say.view.widget.MenuSheetView;
import com.zendavel.say.view.widget.ShareDialog;
import com.zendavel.say.view.widget.VListView;
import com.zendavel.say.view.widget.player.AspectFillFrameLayout;
import com.zendavel.say.view.widget.player.DemoPlayer;
import com.zendavel.say.view.widget.player.EventLogger;
import com.zendavel.say.view.widget.player.ExtractorRendererBuilder;
import com.growingio.android.sdk.agent.VdsAgent;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.AbsListViewScrollEvent;
import com.jakewharton.rxbinding.widget.RxAbsListView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewTextChangeEvent;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.trello.rxlifecycle.ActivityEvent;
import com.umeng.socialize.UMShareAPI;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * User video detail page
 */

public class UserVideoDetailActivity extends BaseActivity implements SurfaceHolder.Callback, DemoPlayer.Listener,
        AudioCapabilitiesReceiver.Listener {
    private static final String TAG = "UserVideoDetailActivity";
    /**
     * Name of an optional string extra holding a file extension; when present, inferContentType
     * uses it instead of the Uri's last path segment.
     */
    private static final String CONTENT_EXT_EXTRA = "type";
    /**
     * Values written to operate when an action is attempted while logged out, just before the
     * login entry screen is opened.
     */
    private static final String OPERATE_ANSWER_QUESTION = "answer_question";
    private static final String OPERATE_CLICK_LIKE = "click_like";
    private static final String OPERATE_AT_SOMEONE = "at_some";
    private static final String OPERATE_COMMENT = "commenter";
    private static final String OPERATE_FOLLOW_AUTHOR = "follow_author";
    /**
     * Request code for the @ picker; its result appends the chosen nicknames to the comment field
     * in onActivityResult.
     */
    private static final int REQUEST_CODE_AT_LIST = 101;
    /**
     * Request code for the author's profile screen; a follow type of 1 or 3 in its result hides
     * the follow button.
     */
    private static final int REQUEST_CODE_FOLLOW_TYPE = 102;
    /**
     * Key of the serializable VideoDetailParams extra; onCreate expects it to be present and uses
     * it at once.
     */
    public static final String INTENT_EXTRA_PARAM_PARAMS = "param_params";
    public static final String INTENT_RESULT_PARAM_AT_NAME = "param_at_name";
    /**
     * Optional int extra; when set, onShown uses it as the content type instead of inferring one.
     */
    public static final String CONTENT_TYPE_EXTRA = "content_type";
    /**
     * The bound fields are filled by ButterKnife.bind in onCreate and are null before that call.
     */
    @Bind(R.id.ib_left)
    ImageButton ibLeft;
    @Bind(R.id.btn_right)
    Button btnRight;
    @Bind(R.id.ib_right)
    ImageButton ibRight;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.layout_common_title)
    RelativeLayout layoutCommonTitle;
    @Bind(R.id.lv_user_commented)
    VListView mListView;
    @Bind(R.id.ib_at_someone)
    ImageButton ibAtSomeone;
    @Bind(R.id.ib_share_video)
    ImageButton ibShareVideo;
    @Bind(R.id.ib_like_video)
    ImageButton ibLikeVideo;
    @Bind(R.id.met_comment_video)
    MaterialEditText metCommentVideo;
    @Bind(R.id.rl_input_menu)
    RelativeLayout rlInputMenu;
    @Bind(R.id.tv_send_msg)
    TextView tvSendMsg;
    @Bind(R.id.rl_comment)
    RelativeLayout rlComment;
    @Bind(R.id.tv_not_show_face)
    TextView tvNotShowFace;
    @Bind(R.id.m_bottom_sheet)
    BottomSheetLayout mBottomSheet;

    /**
     * These counters, the heart and the video root sit inside the list header, so initHeader finds
     * them in headerView instead of binding them.
     */
    private TextView tvLikeNumber;
    private TextView tvWatchNumber;
    private TextView tvCommentNumber;
    private ImageView ivAnimLikeHeart;
    private RelativeLayout rlRoot;

    private UserVideoDetailAdapter mAdapter;
    /**
     * Header with the player, author and counters; it is added as a non-selectable header, which
     * shifts list positions by one.
     */
    private View headerView;
    /**
     * No-comment footer, added only when the first page comes back empty.
     */
    private View footerView;
    /**
     * Footer whose state marks a page request in flight. It is added after a non-empty first page,
     * and the scroll handler removes it once the last page is reached.
     */
    private LoadingFooter loadingFooter;

    /**
     * Answer data from the intent. Its like flag, like count and comment count are changed in
     * place as the user acts, and events built from it are posted on the RxBus.
     */
    private VideoDetailParams params;
    /**
     * The intent's data Uri: the player reads the video from it, and inferContentType may use its
     * last path segment.
     */
    private Uri videoUrl;
    /**
     * Set by every onShown from the extra or by inference.
     */
    private int contentType;

    /**
     * Present only while a player exists; releasePlayer ends its session and clears it.
     */
    private EventLogger eventLogger;
    private LoadingDialog loadingDialog;

    private Button followAuthor;

    /**
     * One cookie manager shared by all instances in the process; initHeader makes it the default
     * CookieHandler when another one is installed.
     */
    private static final CookieManager defaultCookieManager;

    private ShareDialog mShareDialog;
    private String shareUrl;
    private String imageUrl;

    /**
     * Marks that a first tap on the video was seen in the last 600 ms. A second tap while it is
     * set counts as a double tap. Being static, it is shared by all instances of this activity.
     */
    private static Boolean isExit = false;
    /**
     * Spring of the like animation now running; a new one is made on each like, and the listener
     * destroys it once the fade ends.
     */
    private Spring mScaleSpring;

    /**
     * One spring system and one listener serve every like; the listener is added to each new
     * spring and removed from it when its fade finishes.
     */
    private final BaseSpringSystem mSpringSystem = SpringSystem.create();
    private final LikeSpringListener mSpringListener = new LikeSpringListener();

    private String operate;

    private boolean slideChange;
    /**
     * Paging state from the latest comment reply; while still null, the scroll handler treats it
     * like the last page.
     */
    private Paginator paginator;
    private int lastVisibItem = -1; // last item
    /**
     * Filled from the server by isLastShowFace(); while true, delete in the menu shows the
     * last-show-face warning. It stays false if that request fails or has not returned yet.
     */
    private boolean isLastShowFace;

    static {
        defaultCookieManager = new CookieManager();
        // ACCEPT_ORIGINAL_SERVER keeps a cookie only when its domain matches the server that sent
        // it.
        defaultCookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_video_detail);
        // Must run before any code below, which all reads the bound fields.
        ButterKnife.bind(this);
        // Listens for follow-state events until destroy. Delivery is moved to the main thread, so
        // no event is handled before onCreate returns and initHeader has set followAuthor.
        rxBusSub();
        slideChange = false;
        isLastShowFace = false;

        // The extra must be present: the log call on the next line already dereferences params.
        params = (VideoDetailParams) getIntent().getSerializableExtra(INTENT_EXTRA_PARAM_PARAMS);
        LogUtil.d(TAG, params.toString());
        // The video source is the intent data, not a value inside params.
        videoUrl = getIntent().getData();

        // Page 1 is requested before the views exist. Its reply is handled on the main thread
        // after onCreate returns, by which time initView has made the adapter and footers.
        getComments(params.getAnswerId(), 1);

        initTitle();
        initView();

        // Every creation of the screen reports one play.
        logVideoPlay();
        // Starts the request whose answer picks which delete dialog is shown later.
        isLastShowFace();
    }

    private void initTitle() {
        // The shared title bar becomes a transparent overlay with no title and no text button,
        // only the back and menu icons.
        layoutCommonTitle.setBackgroundColor(Color.TRANSPARENT);
        tvTitle.setText("");
        btnRight.setVisibility(View.GONE);
        ibRight.setImageResource(R.mipmap.ic_video_detail_ellipsis);
        ibLeft.setImageResource(R.mipmap.ic_video_detail_back);
        ibRight.setVisibility(View.VISIBLE);

        // throttleFirst keeps only the first click in each 800 ms window, so quick repeat taps
        // cannot run the action twice; bindToLifecycle ends the subscription with the activity.
        RxView.clicks(ibLeft)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .compose(this.<Void>bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // The keyboard is hidden before finishing, only when it is up.
                        if (KeyboardUtil.isActive()) {
                            KeyboardUtil.hideSoftInput(metCommentVideo);
                        }

                        UserVideoDetailActivity.this.finish();
                    }
                });

        // Opens the menu sheet, whose items depend on ownership and admin status.
        RxView.clicks(ibRight)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .compose(this.<Void>bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        showBottomSheet();
                    }
                });
    }

    private void initView() {
        // The share cover image is built from the video key, and the share page from the answer
        // id.
        imageUrl = "http://video2.demo-app.example/" + params.getVideoKey()
                + "?vframe/jpg/offset/0%7CimageView2/1/w/200/";
        shareUrl = "http://demo-app.example/wechat/share/" + params.getAnswerId();

        loadingDialog = new LoadingDialog(this, "");
        // Only a user with a show-face answer gets the comment bar; anyone else sees a notice in
        // its place. This is decided once here and not checked again on resume.
        if (SPUtil.getInstance().hasShowFace()) {
            rlComment.setVisibility(View.VISIBLE);
            tvNotShowFace.setVisibility(View.GONE);
        } else {
            rlComment.setVisibility(View.GONE);
            tvNotShowFace.setVisibility(View.VISIBLE);
        }

        // The adapter is created before the header is inflated and before setAdapter, because
        // listeners and the scroll handler below all use it.
        mAdapter = new UserVideoDetailAdapter(this);
        // Inflated with the list as parent but not attached, so list layout params are used once
        // the view is added as header or footer.
        headerView = LayoutInflater.from(UserVideoDetailActivity.this).inflate(R.layout.item_user_video_detail_header
                , mListView, false);
        footerView = LayoutInflater.from(UserVideoDetailActivity.this).inflate(R.layout.item_user_video_detail_footer
                , mListView, false);

        loadingFooter = new LoadingFooter(UserVideoDetailActivity.this);

        // isSelectable is false, so the header takes no item clicks; the footers are added later
        // by the comment and page handlers.
        mListView.addHeaderView(headerView, null, false);
        mListView.setAdapter(mAdapter);
        mListView.setDivider(null);

        initHeader();

        // An upward slide moves the input bar down by its own height, and any other slide brings
        // it back to 0, each over 200 ms.
        mListView.setOnSlideListener(new VListView.OnSlideListener() {
            @Override
            public void slideUp(boolean isSlideUp) {
                if (isSlideUp) {
                    rlInputMenu.animate().translationY(rlInputMenu.getHeight()).setDuration(200);
                } else {
                    rlInputMenu.animate().translationY(0).setDuration(200);
                }

                LogUtil.d("slideUp", "slide up is " + isSlideUp);
            }
        });

        //about input
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a comment inserts '@nick ', with a leading space when the field already
                // has text: 'hi' plus nickname 'abc' becomes 'hi @abc '.
                if (SPUtil.getInstance().hasShowFace()) {
                    // parent.getAdapter() is the header-wrapping adapter, so getItem already
                    // allows for the header and returns the tapped comment.
                    Comment comment = (Comment) parent.getAdapter().getItem(position);
                    StringBuilder atName = new StringBuilder();
                    if (metCommentVideo.length() > 0) {
                        atName.append(" ");
                    }
                    atName.append('@').append(comment.getUser().getNickName()).append(" ");
                    metCommentVideo.append(atName.toString());

                    KeyboardUtil.showSoftInput(metCommentVideo);
                } else {
                    // Users without a show-face answer get a one-button notice instead of an @
                    // insert.
                    ViewUtil.showDialogOneBtn(UserVideoDetailActivity.this, R.string
                            .video_detail_not_show_face_comment, R.string.video_detail_know);
                }
            }
        });

        // Both the @ link and the portrait in a row open that user's profile.
        mAdapter.setAtOnClickListener(new UserVideoDetailAdapter.AtOnClickListener() {
            @Override
            public void onClick(View view, int userId) {
                Navigator.getInstance().navigatorToOtherInfo(UserVideoDetailActivity.this, userId);
            }
        });

        // The row is removed only after the server confirms the delete; see deleteComment.
        mAdapter.setOnItemDeleteClickListener(new UserVideoDetailAdapter.OnItemDeleteClickListener() {
            @Override
            public void onDeleteClick(View view, int position, int commentId) {
                deleteComment(commentId, position);
            }
        });

        mAdapter.setOnItemProtraitListener(new UserVideoDetailAdapter.OnItemProtraitListener() {
            @Override
            public void onClick(View view, int userId) {
                Navigator.getInstance().navigatorToOtherInfo(UserVideoDetailActivity.this, userId);
            }
        });

        // Bound until destroy. Each scroll does two things: it plays or pauses the video by how
        // much of its surface is still on screen, and it asks for the next comment page when the
        // footer comes into view.
        RxAbsListView.scrollEvents(mListView)
                .compose(UserVideoDetailActivity.this.<AbsListViewScrollEvent>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<AbsListViewScrollEvent>() {
                    @Override
                    public void call(AbsListViewScrollEvent absListViewScrollEvent) {
                        if (null != surfaceView && null != playerControl) {
                            // locations[1] is the surface's top on screen. hidePosition is its
                            // bottom minus the status bar and a 48 dp bar. For example, bottom
                            // 600, status bar 50 and 48 dp = 144 px give 406, so a top at -300
                            // keeps playing and a top at -420 pauses. A top of exactly 0 also
                            // pauses.
                            surfaceView.getLocationOnScreen(locations);
                            int hidePosition = surfaceView.getBottom() - AppUtil.getStatusBarHeight(
                                    UserVideoDetailActivity.this) - DisplayUtil.dip2px(48);

                            if (Math.abs(locations[1]) < hidePosition && locations[1] != 0) {
                                // Start and pause are called only on a real change, so events that
                                // keep the same state do nothing.
                                if (!playerControl.isPlaying()) {
                                    playerControl.start();
                                }
                            } else {
                                if (playerControl.isPlaying()) {
                                    playerControl.pause();
                                }
                            }
                        }

                        // Once the last page has loaded, or while no page has, the footer is
                        // dropped and no further request is made.
                        if (paginator == null || paginator.isLastPage()) {
                            mListView.removeFooterView(loadingFooter);
                            return;
                        }

                        // The Loading check blocks a second request while a page is in flight; the
                        // state returns to Normal when that request completes or fails.
                        int lastItemPosition = mListView.getLastVisiblePosition();
                        if (lastItemPosition == mAdapter.getCount() + 1 // header counted, so this is the footer
                                && !loadingFooter.getState().equals(LoadingFooter.State.Loading)) {
                            loadingFooter.setState(LoadingFooter.State.Loading);
                            // Whatever page number toNextPage returns is what gets requested.
                            getComments(UserVideoDetailActivity.this.params.getAnswerId(), paginator.toNextPage());
                        }
                    }
                });

        //@
        RxView.clicks(ibAtSomeone)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .compose(this.<Void>bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Logged-in users go to the @ picker for a result; the keyboard is hidden
                        // first. Logged-out users record OPERATE_AT_SOMEONE and go to login.
                        if (SPUtil.getInstance().isLogined()) {
                            if (KeyboardUtil.isActive()) {
                                KeyboardUtil.hideSoftInput(metCommentVideo);
                            }

                            Navigator.getInstance().navigatorToAtListForResult(UserVideoDetailActivity.this,
                                    REQUEST_CODE_AT_LIST, null);
                        } else {
                            operate = OPERATE_AT_SOMEONE;
                            Navigator.getInstance().navigatorToEnterChannel(UserVideoDetailActivity.this,
                                    LoginChannelUtils.POST_CHANNEL_VIDEO_DETAIL_AC);
                        }
                    }
                });

        //like
        if (params.isLike()) {
            ibLikeVideo.setImageResource(R.mipmap.ic_like_heart_gray_select);
        } else {
            ibLikeVideo.setImageResource(R.mipmap.ic_like_heart_gray);
        }

        RxView.clicks(ibLikeVideo)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .compose(this.<Void>bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Logged in, a tap runs the like animation and request; logged out, it
                        // records OPERATE_CLICK_LIKE and opens login.
                        if (SPUtil.getInstance().isLogined()) {
                            UserVideoDetailActivity.this.showLikeAnim();
                        } else {
                            operate = OPERATE_CLICK_LIKE;
                            Navigator.getInstance().navigatorToEnterChannel(UserVideoDetailActivity.this,
                                    LoginChannelUtils.POST_CHANNEL_VIDEO_DETAIL_AC);
                        }
                    }
                });

        //share
        RxView.clicks(ibShareVideo)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .compose(this.<Void>bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        showShareDialog();
                    }
                });

        RxView.clicks(tvSendMsg)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .compose(this.<Void>bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Text is trimmed before sending; createComment posts it as given.
                        String content = metCommentVideo.getText().toString().trim();
                        createComment(content);
                    }
                });

        // Logged out, the field cannot take focus and drops any input, so a tap only leads to the
        // login redirect below.
        if (!SPUtil.getInstance().isLogined()) {
            lockUnlock(false, metCommentVideo);
        }

        RxView.clicks(metCommentVideo)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .compose(this.<Void>bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Only logged-out taps act here; a logged-in tap just focuses the field.
                        if (!SPUtil.getInstance().isLogined()) {
                            operate = OPERATE_COMMENT;
                            Navigator.getInstance().navigatorToEnterChannel(UserVideoDetailActivity.this,
                                    LoginChannelUtils.POST_CHANNEL_VIDEO_DETAIL_AC);
                        }
                    }
                });


        // Once Send shows, texts of 31 characters or more are filtered out, as they cannot change
        // it. Non-empty text swaps like and share for Send; emptying the field (length 0) brings
        // them back.
        RxTextView.textChangeEvents(metCommentVideo)
                .filter(new Func1<TextViewTextChangeEvent, Boolean>() {
                    @Override
                    public Boolean call(TextViewTextChangeEvent textViewTextChangeEvent) {
                        // Example: with Send already showing, a change to 40 characters is
                        // dropped, while a change to 0 characters passes and brings like and share
                        // back.
                        return textViewTextChangeEvent.text().length() < 31 || !tvSendMsg.isShown();
                    }
                })
                .map(new Func1<TextViewTextChangeEvent, Boolean>() {
                    @Override
                    public Boolean call(TextViewTextChangeEvent textViewTextChangeEvent) {
                        return textViewTextChangeEvent.text().length() > 0;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean show) {
                        LogUtil.d(TAG, "--------------------------");
                        UserVideoDetailActivity.this.showSendBtn(show);
                    }
                });
    }

    private void showShareDialog() {
        // A new dialog is built for every share tap, carrying the question text, cover image,
        // share page and video url; it closes on back or an outside touch.
        mShareDialog = new ShareDialog(UserVideoDetailActivity.this);
        mShareDialog.setShareInfo(params.getQuestionContent(), imageUrl, shareUrl, params.getVideoUrl());
        mShareDialog.setCancelable(true);
        mShareDialog.setCanceledOnTouchOutside(true);
        mShareDialog.show();
    }

    /**
     * true gives focus back and installs a filter that returns null, so input is kept as typed.
     * false makes the field unfocusable and installs a filter that returns "" for insertions. For
     * deletions (empty source) it returns the removed range, so deleting 'b' from 'ab' puts 'b'
     * back and 'ab' stays. Either way, setFilters replaces any filters the field already had.
     */
    private void lockUnlock(boolean value, EditText editText) {
        editText.setFocusableInTouchMode(value);
        editText.setFocusable(value);
        Log.d(TAG, "----------lockUnlock----------" + value);
        if (value) {
            editText.setFilters(new InputFilter[]{new InputFilter() {
                public CharSequence filter(CharSequence s, int start, int end, Spanned dest, int dstart, int dend) {
                    return null;
                }
            }});
        } else {
            editText.setFilters(new InputFilter[]{new InputFilter() {
                public CharSequence filter(CharSequence s, int start, int end, Spanned dest, int dstart, int dend) {
                    return s.length() < 1 ? dest.subSequence(dstart, dend) : "";
                }
            }});
        }
    }

    private void showSendBtn(Boolean show) {
        // The isShown check skips work when Send is already up. false always brings like and share
        // back and hides Send.
        if (show && !tvSendMsg.isShown()) {
            ibLikeVideo.setVisibility(View.GONE);
            ibShareVideo.setVisibility(View.GONE);
            tvSendMsg.setVisibility(View.VISIBLE);
        } else if (!show) {
            ibLikeVideo.setVisibility(View.VISIBLE);
            ibShareVideo.setVisibility(View.VISIBLE);
            tvSendMsg.setVisibility(View.GONE);
        }
    }

    /**
     * Cover image over the video; onVideoSizeChanged hides it and onHidden shows it again.
     */
    private SimpleDraweeView shutterView;
    /**
     * Reused buffer for getLocationOnScreen in the scroll handler; index 1 is the on-screen y.
     */
    private int[] locations = new int[2];
    private SurfaceView surfaceView;
    private DemoPlayer player;
    /**
     * True from the moment a player is created until prepare() runs; onError sets it again so the
     * next preparePlayer prepares again.
     */
    private boolean playerNeedsPrepare;
    /**
     * Saved by releasePlayer and used as the seek target of the next player; onNewIntent sets it
     * back to 0.
     */
    private long playerPosition;
    /**
     * Refreshed by every preparePlayer; the scroll handler and end-of-stream handling play, pause
     * and seek through it.
     */
    private PlayerControl playerControl;

    private void initHeader() {
        // shutterView should be used in header view
        shutterView = (SimpleDraweeView) headerView.findViewById(R.id.sdv_shutter);
        // With a focus-crop scale type, a focus point of (0,0) keeps the cover's top-left corner
        // in view.
        PointF pf = new PointF(0, 0);
        shutterView.getHierarchy().setActualImageFocusPoint(pf);
        SayApplacation.frescoImageLoader.loadImage(shutterView, params.getVideoImgN(), false);

        surfaceView = (SurfaceView) headerView.findViewById(R.id.surface_view);
        // The activity gets surface callbacks, so the player is attached and detached as the
        // surface comes and goes.
        surfaceView.getHolder().addCallback(this);

        videoFrame = (AspectFillFrameLayout) headerView.findViewById(R.id.video_frame);
        rlRoot = (RelativeLayout) headerView.findViewById(R.id.rl_root);
        ivAnimLikeHeart = (ImageView) headerView.findViewById(R.id.iv_anim_like_heart);

        // Sets the shared cookie manager as the process default only when another handler is in
        // place, so later opens keep the same cookies.
        CookieHandler currentHandler = CookieHandler.getDefault();
        if (currentHandler != defaultCookieManager) {
            CookieHandler.setDefault(defaultCookieManager);
        }

        ImageView ivOnline = (ImageView) headerView.findViewById(R.id.iv_online);
        if (params.isOnline()) {
            ivOnline.setVisibility(View.VISIBLE);
        } else {
            ivOnline.setVisibility(View.INVISIBLE);
        }

        // Registered here and unregistered in onDestroy; a change in audio capabilities rebuilds
        // the player.
        audioCapabilitiesReceiver = new AudioCapabilitiesReceiver(this, this);
        audioCapabilitiesReceiver.register();

        TextView tvQuestion = (TextView) headerView.findViewById(R.id.tv_question);
        SimpleDraweeView sdvAuthorPortrait = (SimpleDraweeView) headerView.findViewById(R.id.sdv_author_portrait);
        SayApplacation.frescoImageLoader.loadImage(sdvAuthorPortrait, params.getAvatarUrl(), false);
        TextView tvDescription = (TextView) headerView.findViewById(R.id.tv_description);
        tvLikeNumber = (TextView) headerView.findViewById(R.id.tv_like_number);
        tvWatchNumber = (TextView) headerView.findViewById(R.id.tv_watch_number);
        tvCommentNumber = (TextView) headerView.findViewById(R.id.tv_comment_number);
        TextView tvPastTime = (TextView) headerView.findViewById(R.id.tv_past_time);

        tvQuestion.setText(params.getQuestionContent());

        // The description is the nickname and '：' followed by the description, or by a fallback
        // string when the description is empty. stylistText colours the nickname prefix with the
        // liked-text colour.
        String key = params.getNickName() + "：";
        StringBuilder sb = new StringBuilder(key);

        if (TextUtils.isEmpty(params.getDescription())) {
            sb.append(getString(R.string.video_detail_answer_question));
        } else {
            sb.append(params.getDescription());
        }

        tvDescription.setText(SpannableUtils.stylistText(sb.toString(), key, getResources().getColor(R.color
                .video_detail_liked_text)));

        // A count of 0 or less hides the like counter; any other count goes through
        // showLikeNumber.
        if (params.getLikeCount() <= 0) {
            tvLikeNumber.setVisibility(View.GONE);
        } else {
            showLikeNumber();
        }

        // The comment counter is hidden at exactly 0; otherwise it reads '<count> <label>', for
        // example '3 <label>'.
        if (params.getCommentCount() == 0) {
            tvCommentNumber.setVisibility(View.GONE);
        } else {
            tvCommentNumber.setText(String.format("%s %s", params.getCommentCount(), getString(R.string
                    .video_detail_comment)));
            tvCommentNumber.setVisibility(View.VISIBLE);
        }

        // %,d groups thousands: 12345 shows as '12,345' in an English locale.
        tvWatchNumber.setText(String.format("%,d %s", params.getWatchCount(), getString(R.string
                .video_detail_watch)));
        tvPastTime.setText(params.getNaturalTime());

        // The video area's height is the screen width times the ratio: 1080 px wide at 0.75 gives
        // 810 px.
        int width = ScreenUtils.getWidth(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (width * params.getVideoAspectRatio()));

        rlRoot.setLayoutParams(lp);

        // Every touch is consumed and only ACTION_UP counts, so two releases within 600 ms make a
        // double tap; no click reaches the views underneath.
        rlRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    doubleClick();
                }

                return true;
            }
        });

        RxView.clicks(headerView.findViewById(R.id.ib_answer_question))
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .compose(this.<Void>bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // A logged-out tap records OPERATE_ANSWER_QUESTION and opens login.
                        if (!SPUtil.getInstance().isLogined()) {
                            operate = OPERATE_ANSWER_QUESTION;
                            Navigator.getInstance().navigatorToEnterChannel(UserVideoDetailActivity.this,
                                    LoginChannelUtils.POST_CHANNEL_VIDEO_DETAIL_AC);
                        }
                    }
                });

        // follow author
        followAuthor = (Button) headerView.findViewById(R.id.btn_follow_author);
        // The follow button is hidden from the start when the author is already followed or the
        // answer is the viewer's own.
        if (params.isFollow() || params.isOwner()) {
            followAuthor.setVisibility(View.GONE);
        }

        RxView.clicks(followAuthor)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .compose(this.<Void>bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        UserVideoDetailActivity.this.followAuthor();
                    }
                });

        // The profile opens for a result, so a follow made there can hide the button on return.
        RxView.clicks(sdvAuthorPortrait)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .compose(this.<Void>bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        Navigator.getInstance().navigatorToOtherInfoForResult(UserVideoDetailActivity
                                .this, params.getAuthorId(), REQUEST_CODE_FOLLOW_TYPE);
                    }
                });
    }

    /**
     * get one page of comments
     */
    private void getComments(int answerId, final int pageNo) {
        // Every reply overwrites the shared paginator in the map step, before the switch to the
        // main thread.
        String apiUrlGetCommontList = "https://app.example/api/v2/comment/" + answerId + "/list/";
        RequestParams params = new RequestParams();
        params.put("page", pageNo);
        Api.creatApiString(apiUrlGetCommontList, Api.ApiMethod.GET, params)
                .map(new Func1<String, JSONObject>() {
                    @Override
                    public JSONObject call(String s) {
                        // A reply that is not JSON, or that has no paginator object, becomes null,
                        // which doOnNext skips.
                        JSONObject object = null;
                        try {
                            object = new JSONObject(s);
                            String pag = object.getJSONObject("paginator").toString();
                            paginator = JSONUtils.fromJson(pag, Paginator.class);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            object = null;
                        }
                        return object;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<JSONObject>bindToLifecycle())
                .subscribe(new RxSubscriber<JSONObject>() {
                    @Override
                    public void doOnCompleted() {
                        // Success and error both set the footer back to Normal, so the next scroll
                        // to the footer can ask again.
                        loadingFooter.setState(LoadingFooter.State.Normal);
                    }

                    @Override
                    public void doOnError(Throwable e) {
                        loadingFooter.setState(LoadingFooter.State.Normal);
                    }

                    @Override
                    public void doOnNext(JSONObject jsonObject) {
                        try {
                            if (jsonObject != null) {
                                int statusCode = jsonObject.getJSONObject("response").getInt("status_code");

                                // Only status 200 changes the list; any other status leaves it as
                                // it was.
                                if (200 == statusCode) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("comments");
                                    if (jsonArray != null && jsonArray.length() > 0) {
                                        List<Comment> comments = JSONUtils.fromJsonArray(jsonArray.toString(), new
                                                TypeToken<List<Comment>>() {
                                                });

                                        // Page 1 replaces the list and adds the loading footer so
                                        // more pages can be asked for; later pages are appended.
                                        if (paginator.isFirstPage()) {
                                            mAdapter.setDatas(comments);
                                            mListView.addFooterView(loadingFooter, null, false); // set footer as loading to ready load more
                                        } else {
                                            mAdapter.addDatas(comments);
                                        }

                                        // With more than one footer attached, the no-comment
                                        // footer is dropped so that only the loading footer stays.
                                        if (mListView.getFooterViewsCount() > 1) {
                                            mListView.removeFooterView(footerView); // remove no comment foot view
                                        }
                                    } else {
                                        // An empty first page shows the no-comment footer; an
                                        // empty later page changes nothing.
                                        if (paginator.isFirstPage()) {
                                            mListView.addFooterView(footerView, null, false); // set footer as no comment
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * showLikeAnim has already raised the count and set the flag, so a 200 reply only redraws the
     * counter and fills the heart icon. Any other status shows the server's text. The request is
     * bound until destroy, so its reply is still handled while paused.
     */
    private void likeAnswer() {
        RequestParams apiParams = new RequestParams();
        apiParams.put("answer_id", params.getAnswerId());
        Api.creatApiString("https://app.example/api/v2/answer/like/", Api.ApiMethod.POST, apiParams)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(UserVideoDetailActivity.this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new RxSubscriber<String>() {
                    @Override
                    public void doOnCompleted() {

                    }

                    @Override
                    public void doOnError(Throwable e) {
                    }

                    @Override
                    public void doOnNext(String s) {
                        try {
                            JSONObject response = new JSONObject(s).getJSONObject("response");
                            int statusCode = response.getInt("status_code");
                            if (200 == statusCode) {
                                UserVideoDetailActivity.this.showLikeNumber();
                                ibLikeVideo.setImageResource(R.mipmap.ic_like_heart_gray_select);
                            } else {
                                ToastUtils.showShort(response.getString("text"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void showLikeNumber() {
        // Colour and icon follow params.isLike(). The text reads '<count> <label>', and the
        // counter is made visible even if it was hidden at zero.
        if (params.isLike()) {
            tvLikeNumber.setTextColor(this.getResources().getColor(R.color.video_detail_liked_text));
            ViewUtil.drawPicLeft(this, tvLikeNumber, R.mipmap.ic_like_heart_blue_null);
        } else {
            tvLikeNumber.setTextColor(this.getResources().getColor(R.color.video_detail_small_text));
            ViewUtil.drawPicLeft(this, tvLikeNumber, R.mipmap.ic_like_heart_gray_null);
        }

        tvLikeNumber.setText(String.format("%s %s", params.getLikeCount(), getString(R.string.video_detail_zan)));
        tvLikeNumber.setVisibility(View.VISIBLE);
    }

    /**
     * Sends the author id and a follow_from of 4. On 200 the button is hidden and a follow-type
     * event for the author is posted; rxBusSub here also receives it. Any other status shows the
     * server's text.
     */
    private void followAuthor() {
        RequestParams apiParams = new RequestParams();
        apiParams.put("user_id", params.getAuthorId());
        apiParams.put("follow_from", 4);
        Api.creatApiString("https://app.example/api/v2/user/follow/add/", Api.ApiMethod.POST, apiParams)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(UserVideoDetailActivity.this.<String>bindToLifecycle())
                .subscribe(new RxSubscriber<String>() {
                    @Override
                    public void doOnCompleted() {

                    }

                    @Override
                    public void doOnError(Throwable e) {
                    }

                    @Override
                    public void doOnNext(String s) {
                        try {
                            JSONObject obj = new JSONObject(s);
                            JSONObject response = obj.getJSONObject("response");
                            int statusCode = response.getInt("status_code");
                            if (200 == statusCode) {
                                int followType = obj.getInt("follow_type");
                                UserVideoDetailActivity.this.followAuthor.setVisibility(View.GONE);

                                VideoDetailAcEvent event = new VideoDetailAcEvent(VideoDetailAcEvent.OPERATE_UPDATE_FOLLOW_TYPE);
                                event.setUserId(params.getAuthorId());
                                event.setFollowType(followType);
                                RxBus.getDefault().post(event);
                            } else {
                                ToastUtils.showShort(response.getString("text"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @SuppressWarnings("deprecation")
    private void createComment(String content) {
        // The loading dialog stays up until doOnTerminate, which sits after observeOn, dismisses
        // it on the main thread when the request completes or fails.
        if (null != loadingDialog) {
            loadingDialog.setLoadingText("").show();
        }

        RequestParams apiParams = new RequestParams();
        apiParams.put("video_id", params.getAnswerId());
        apiParams.put("content", content);

        Api.creatApiString("https://app.example/api/v2/comment/create/", Api.ApiMethod.POST, apiParams)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        if (null != loadingDialog && loadingDialog.isShow()) {
                            loadingDialog.dismiss();
                        }
                    }
                })
                .compose(UserVideoDetailActivity.this.<String>bindToLifecycle())
                .subscribe(new RxSubscriber<String>() {
                    @Override
                    public void doOnCompleted() {

                    }

                    @Override
                    public void doOnError(Throwable e) {
                    }

                    @Override
                    public void doOnNext(String s) {
                        try {
                            JSONObject result = new JSONObject(s);
                            JSONObject response = result.getJSONObject("response");
                            int statusCode = response.getInt("status_code");

                            if (200 == statusCode) {
                                Comment comment = JSONUtils.fromJson(result.getJSONObject("comment").toString(),
                                        Comment.class);

                                // On success the keyboard closes and the field is cleared;
                                // clearing it also brings like and share back through the
                                // text-change chain.
                                KeyboardUtil.hideSoftInput(metCommentVideo);
                                metCommentVideo.setText("");

                                // A count below 1 means the no-comment footer is showing. It is
                                // swapped for the loading footer and the counter is made visible
                                // before the new comment goes in.
                                if (params.getCommentCount() < 1) {
                                    tvCommentNumber.setVisibility(View.VISIBLE);
                                    mListView.removeFooterView(footerView);
                                    mListView.addFooterView(loadingFooter, null, false);
                                }

                                // The new comment goes to the top, then the count goes up: 4
                                // becomes '5 <label>'.
                                mAdapter.AddItemToTop(comment);
                                params.setCommentCount(params.getCommentCount() + 1);
                                tvCommentNumber.setText(String.format("%s %s", params.getCommentCount(),
                                        getString(R.string.video_detail_comment)));
                                // The event VideoDetailHelper picks for params carries the new
                                // count out of this screen.
                                RxBus.getDefault().post(VideoDetailHelper.getEventByChannel(params));
                            } else {
                                ToastUtils.showShort(response.getString("text"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * record log of video play
     */
    private void logVideoPlay() {
        // Reports one play of this video with its referer. The reply is not read, and a failure is
        // only logged.
        RequestParams apiParams = new RequestParams();
        // The referer is taken from params as passed in.
        apiParams.put("video_id", params.getAnswerId());
        apiParams.put("referer", params.getReferer());
        Api.creatApiString("https://app.example/api/v2/log/staistic/video/play/", Api.ApiMethod.POST, apiParams)
                .compose(UserVideoDetailActivity.this.<String>bindToLifecycle())
                .subscribe(new RxSubscriber<String>() {
                });
    }

    /**
     * The first tap sets isExit and schedules a reset after 600 ms on a Timer thread. A tap while
     * it is set likes, or records OPERATE_CLICK_LIKE and opens login when logged out. Taps at 0
     * and 400 ms make a like; taps at 0 and 700 ms are two first taps.
     */
    public void doubleClick() {
        if (isExit == false) {
            isExit = true;
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 600);

        } else {
            LogUtil.d(TAG, "-------------isLogined-------------" + SPUtil.getInstance().isLogined());
            if (SPUtil.getInstance().isLogined()) {
                showLikeAnim();
            } else {
                operate = OPERATE_CLICK_LIKE;
                Navigator.getInstance().navigatorToEnterChannel(UserVideoDetailActivity.this,
                        LoginChannelUtils.POST_CHANNEL_VIDEO_DETAIL_AC);
            }
        }
    }

    private void rxBusSub() {
        LogUtil.d(TAG, "---------rxSub---------------");
        RxBus.getDefault().toObserverable(VideoDetailAcEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<VideoDetailAcEvent>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new RxBusSubscriber<VideoDetailAcEvent>() {
                    @Override
                    public void doOnError(Throwable e) {
                    }

                    @Override
                    public void doOnNext(VideoDetailAcEvent event) {
                        // Only follow-type updates about this answer's author are handled. Types 1
                        // and 3 hide the follow button; any other type leaves it as it is.
                        if (event.isUpdateFollowType() && event.getUserId() == UserVideoDetailActivity.this.params
                                .getAuthorId()) {
                            if (1 == event.getFollowType() || 3 == event.getFollowType()) {
                                UserVideoDetailActivity.this.followAuthor.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    private void showLikeAnim() {
        // Nothing happens while the heart is still on screen, so repeated taps cannot stack
        // springs.
        if (!ivAnimLikeHeart.isShown()) {
            // Only the first like raises the count (9 becomes 10), sets the flag and posts an
            // update event. A repeat like only replays the animation, though likeAnswer is still
            // sent.
            if (!params.isLike()) {
                params.setLikeCount(params.getLikeCount() + 1);
                params.setLike(true);
                RxBus.getDefault().post(VideoDetailHelper.getEventByChannel(params));
            }

            LogUtil.d(TAG, "----------like------------1------");
            likeAnswer();
            mScaleSpring = mSpringSystem.createSpring();
            // Friction that is low against the tension lets the spring overshoot and oscillate
            // before it settles.
            SpringConfig springConfig = SpringConfig.fromOrigamiTensionAndFriction(160, 5);
            mScaleSpring.setSpringConfig(springConfig);
            // The spring moves from its start at 0 toward 1; the listener shows the heart on
            // activation and maps the value to a scale.
            mScaleSpring.setEndValue(1);
            mScaleSpring.addListener(mSpringListener);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The old player is released and the saved position cleared, so playback restarts from 0
        // at the next onShown. onShown reads the content type from the new intent, while videoUrl
        // and params keep their values from onCreate.
        releasePlayer();
        playerPosition = 0;
        setIntent(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // From API 24 an activity can stay visible while paused in multi-window mode, so there the
        // player follows start and stop; up to 23 it follows resume and pause.
        if (Util.SDK_INT > 23) {
            onShown();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On newer APIs this still runs onShown when no player exists yet, for example when
        // onStart sent a permission request instead of building one.
        if (Util.SDK_INT <= 23 || player == null) {
            onShown();
        }
    }

    private void onShown() {
        Intent intent = getIntent();
        // CONTENT_TYPE_EXTRA wins when set; otherwise the type is inferred from the extension
        // extra or the Uri.
        contentType = intent.getIntExtra(CONTENT_TYPE_EXTRA, inferContentType(videoUrl,
                intent.getStringExtra(CONTENT_EXT_EXTRA)));
        if (player == null) {
            // A new player is built and started unless a storage permission request was just sent;
            // an existing player is only brought back to the foreground.
            if (!maybeRequestPermission()) {
                preparePlayer(true);
            }
        } else {
            player.setBackgrounded(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Util.SDK_INT <= 23) {
            onHidden();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            onHidden();
        }
    }

    private void onHidden() {
        // the player is not created yet while the storage permission is being requested
        if (player != null) {
            player.setBackgrounded(true);
        }
        // Releasing saves the playback position; the cover stays up until the next player reports
        // a video size.
        releasePlayer();
        shutterView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "--------------destroy------------");
        mShareDialog = null;
        // Matches the register call in initHeader.
        audioCapabilitiesReceiver.unregister();
        releasePlayer();
    }

    // AudioCapabilitiesReceiver.Listener methods

    @Override
    public void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities) {
        if (player != null) {
            // The player is rebuilt so its renderers use the new audio capabilities, keeping
            // play-when-ready and background state. releasePlayer saves the position that the new
            // player seeks to.
            boolean backgrounded = player.getBackgrounded();
            boolean playWhenReady = player.getPlayWhenReady();
            releasePlayer();
            preparePlayer(playWhenReady);
            player.setBackgrounded(backgrounded);
        }
    }

    // Permission request listener method
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
            grantResults) {
        // Only the first result is checked, matching the single permission asked for. A grant
        // builds and starts the player; a denial shows a toast and closes the screen.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            preparePlayer(true);
        } else {
            Toast toast = Toast.makeText(getApplicationContext(), R.string
                    .normal_storage_permission_denied, Toast.LENGTH_LONG);
            if (!(toast instanceof Toast))
                toast.show();
            else VdsAgent.showToast((Toast) toast);
            finish();
        }
    }

    // Internal methods
    @TargetApi(23)
    private boolean maybeRequestPermission() {
        // Returns true when a request was sent, which tells onShown to leave building the player
        // to onRequestPermissionsResult.
        if (requiresPermission(videoUrl)) {
            requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            return true;
        } else {
            return false;
        }
    }

    @TargetApi(23)
    private boolean requiresPermission(Uri uri) {
        // Only a local file Uri on API 23 or later without the read-storage grant needs a request;
        // a network Uri never does.
        return Util.SDK_INT >= 23
                && Util.isLocalFileUri(uri)
                && checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED;
    }

    private DemoPlayer.RendererBuilder getRendererBuilder() {
        // Renderers read videoUrl directly, with a user agent built from the app's details.
        String userAgent = Util.getUserAgent(this, "ExoPlayerDemo");
        return new ExtractorRendererBuilder(this, userAgent, videoUrl);
    }

    private void preparePlayer(boolean playWhenReady) {
        // A new player seeks to the saved position before prepare and is wired to this activity
        // and the event logger.
        if (player == null) {
            player = new DemoPlayer(getRendererBuilder());
            player.addListener(this);
            player.seekTo(playerPosition);
            playerNeedsPrepare = true;
            eventLogger = new EventLogger();
            eventLogger.startSession();
            player.addListener(eventLogger);
            player.setInfoListener(eventLogger);
            player.setInternalErrorListener(eventLogger);
        }

        // prepare runs only for a new player or after an error; each call refreshes playerControl
        // and attaches the current surface.
        if (playerNeedsPrepare) {
            player.prepare();
            playerNeedsPrepare = false;
        }

        playerControl = player.getPlayerControl();

        // If the surface does not exist yet, surfaceCreated attaches it later.
        player.setSurface(surfaceView.getHolder().getSurface());
        player.setPlayWhenReady(playWhenReady);

    }

    private void releasePlayer() {
        if (player != null) {
            // The position is read before release so that the next preparePlayer resumes from it;
            // the logger session ends together with the player.
            playerPosition = player.getCurrentPosition();
            player.release();
            player = null;
            eventLogger.endSession();
            eventLogger = null;
        }
    }

    private AudioCapabilitiesReceiver audioCapabilitiesReceiver;

    /**
     * Drives the heart: shown on activation, scaled while the spring moves, then shrunk and faded
     * at rest. After that it is hidden, its alpha is restored and the spring is destroyed.
     */
    private class LikeSpringListener extends SimpleSpringListener {

        @Override
        public void onSpringUpdate(Spring spring) {
            super.onSpringUpdate(spring);
            // Maps spring value 0..1 to scale 1..0.4, so 0.5 gives 0.7; an overshoot past 1 gives
            // less than 0.4.
            float mappedValue = (float) SpringUtil.mapValueFromRangeToRange(spring.getCurrentValue(), 0, 1, 1, 0.4);
            ivAnimLikeHeart.setScaleX(mappedValue);
            ivAnimLikeHeart.setScaleY(mappedValue);
        }

        @Override
        public void onSpringAtRest(Spring spring) {
            super.onSpringAtRest(spring);
            ivAnimLikeHeart.animate().scaleX(0.5F).scaleY(0.5F).alpha(0f).setDuration(200).setListener(new
                    AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    ivAnimLikeHeart.setVisibility(View.GONE);
                    // Alpha is reset because the fade left it at 0. The scale stays at 0.5 until
                    // the next spring update sets it.
                    ivAnimLikeHeart.setAlpha(1f);
                    // Once the heart is hidden, showLikeAnim makes a fresh spring on the next
                    // like.
                    mScaleSpring.removeListener(mSpringListener);
                    mScaleSpring.destroy();
                }
            });
        }

        @Override
        public void onSpringActivate(Spring spring) {
            super.onSpringActivate(spring);
            ivAnimLikeHeart.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        // Builds a state name only for the log; apart from the end case, no state changes
        // playback.
        String text = "";
        switch (playbackState) {
            case ExoPlayer.STATE_BUFFERING:
                text += "buffering";
                break;
            case ExoPlayer.STATE_ENDED:
                // At the end, playback is sent back to 1 ms, the start of the video.
                playerControl.seekTo(1);
                text += "ended";
                break;
            case ExoPlayer.STATE_IDLE:
                text += "idle";
                break;
            case ExoPlayer.STATE_PREPARING:
                text += "preparing";
                break;
            case ExoPlayer.STATE_READY:
                text += "ready";
                break;
            default:
                text += "unknown";
                break;
        }

        LogUtil.d("uservideo", "------------" + text + "-----------");
    }

    @Override
    public void onError(Exception e) {
        // DRM and decoder start-up failures are turned into a message; any other error shows
        // nothing. In every case playerNeedsPrepare is set, so the next preparePlayer prepares
        // again.
        String errorString = null;
        if (e instanceof UnsupportedDrmException) {
            // Special case DRM failures.
            UnsupportedDrmException unsupportedDrmException = (UnsupportedDrmException) e;
            // Below API 18 DRM is unsupported as a whole; otherwise the reason picks the message.
            errorString = getString(Util.SDK_INT < 18 ? R.string.error_drm_not_supported
                    : unsupportedDrmException.reason == UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME
                    ? R.string.error_drm_unsupported_scheme : R.string.error_drm_unknown);
        } else if (e instanceof ExoPlaybackException
                && e.getCause() instanceof MediaCodecTrackRenderer.DecoderInitializationException) {
            MediaCodecTrackRenderer.DecoderInitializationException decoderInitializationException =
                    (MediaCodecTrackRenderer.DecoderInitializationException) e.getCause();
            // A null decoder name means no decoder was found: the query failed, a secure decoder
            // was needed, or none exists for the mime type. A named decoder that failed to start
            // gets its own message.
            if (decoderInitializationException.decoderName == null) {
                if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                    errorString = getString(R.string.error_querying_decoders);
                } else if (decoderInitializationException.secureDecoderRequired) {
                    errorString = getString(R.string.error_no_secure_decoder,
                            decoderInitializationException.mimeType);
                } else {
                    errorString = getString(R.string.error_no_decoder,
                            decoderInitializationException.mimeType);
                }
            } else {
                errorString = getString(R.string.error_instantiating_decoder,
                        decoderInitializationException.decoderName);
            }
        }

        if (errorString != null) {
            Toast toast = Toast.makeText(getApplicationContext(), errorString, Toast.LENGTH_LONG);
            if (!(toast instanceof Toast))
                toast.show();
            else VdsAgent.showToast((Toast) toast);
        }
        playerNeedsPrepare = true;
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                   float pixelWidthAspectRatio) {
        // The first size report means frames are arriving, so the cover is hidden. The ratio is
        // width times the pixel ratio over height, with height 0 giving 1: 1280×720 with square
        // pixels gives about 1.78.
        shutterView.setVisibility(View.GONE);
        videoFrame.setAspectRatio(
                height == 0 ? 1 : (width * pixelWidthAspectRatio) / height);
    }

    // SurfaceHolder.Callback methods
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Attaches the new surface only when a player exists; otherwise preparePlayer attaches it
        // later.
        if (player != null) {
            player.setSurface(holder.getSurface());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) {
            // blockingClearSurface detaches the surface and waits, so the player does not render
            // into a destroyed surface.
            player.blockingClearSurface();
        }
    }

    // Internal methods

    private static int inferContentType(Uri uri, String fileExtension) {
        // The extension extra wins: 'mp4' becomes '.mp4'. Otherwise the Uri's last path segment,
        // such as 'clip.m3u8', is passed, and the library infers the type from its suffix.
        String lastPathSegment = !TextUtils.isEmpty(fileExtension) ? "." + fileExtension
                : uri.getLastPathSegment();
        return Util.inferContentType(lastPathSegment);
    }

    /**
     * Set in initHeader and given the video's ratio by onVideoSizeChanged.
     */
    private AspectFillFrameLayout videoFrame;

    // about choose bottom sheet
    private void showBottomSheet() {
        // The menu resource depends on two flags, owner and admin; any handled item click also
        // closes the sheet.
        MenuSheetView menuSheetView = new MenuSheetView(this, MenuSheetView.MenuType.LIST, "",
                new MenuSheetView.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.video_detail_report) {
                            //report
                            showReportDialog();
                        } else if (item.getItemId() == R.id.video_detail_delete) {
                            //delete
                            if (isLastShowFace) {
                                showLastShowFaceDialog();
                            } else {
                                showDeleteDialog();
                            }
                        } else if (item.getItemId() == R.id.video_detail_ban) {
                            // remove from feed
                            showRemoveFeedDialog();
                        }

                        if (mBottomSheet.isSheetShowing()) {
                            mBottomSheet.dismissSheet();
                        }

                        return true;
                    }

                    @Override
                    public void onCancelClick(View view) {
                        if (mBottomSheet.isSheetShowing()) {
                            mBottomSheet.dismissSheet();
                        }
                    }
                });
        // Owner menus offer delete and the others offer report; the admin flag picks the variants
        // that also handle the remove-from-feed item.
        if (params.isOwner()) {
            if (SPUtil.getInstance().isAdmin()) {
                menuSheetView.inflateMenu(R.menu.video_detail_menu_delete_ban);
            } else {
                menuSheetView.inflateMenu(R.menu.video_detail_menu_delete);
            }
        } else {
            if (SPUtil.getInstance().isAdmin()) {
                menuSheetView.inflateMenu(R.menu.video_detail_menu_report_ban);
            } else {
                menuSheetView.inflateMenu(R.menu.video_detail_menu_report);
            }
        }

        mBottomSheet.showWithSheetView(menuSheetView);
    }


    private void showDeleteDialog() {
        // The dialog cannot be dismissed without a button; confirming calls delete().
        AlertDialog.Builder builder = new AlertDialog.Builder(UserVideoDetailActivity.this);
        builder.setMessage(getString(R.string.video_detail_delete_content))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.video_detail_delete_confirm), new DialogInterface.OnClickListener
                        () {
                    public void onClick(DialogInterface dialog, int id) {
                        delete();
                    }
                })
                .setNegativeButton(getString(R.string.video_detail_delete_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    private void showRemoveFeedDialog() {
        // The dialog cannot be dismissed without a button; confirming calls addBlack().
        AlertDialog.Builder builder = new AlertDialog.Builder(UserVideoDetailActivity.this);
        builder.setMessage(getString(R.string.video_detail_remove_from_feed_content))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.video_detail_remove_from_feed_confirm), new DialogInterface.OnClickListener
                        () {
                    public void onClick(DialogInterface dialog, int id) {
                        addBlack();
                    }
                })
                .setNegativeButton(getString(R.string.video_detail_remove_from_feed_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    private void showReportDialog() {
        // The dialog cannot be dismissed without a button; confirming calls report().
        AlertDialog.Builder builder = new AlertDialog.Builder(UserVideoDetailActivity.this);
        builder.setMessage(getString(R.string.video_detail_report_content))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.video_detail_report_confirm), new DialogInterface.OnClickListener
                        () {
                    public void onClick(DialogInterface dialog, int id) {
                        report();
                    }
                })
                .setNegativeButton(getString(R.string.video_detail_report_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    private void showLastShowFaceDialog() {
        // Same buttons and action as the plain delete dialog; only the message differs.
        AlertDialog.Builder builder = new AlertDialog.Builder(UserVideoDetailActivity.this);
        builder.setMessage(getString(R.string.video_detail_delete_last_show_face_video))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.video_detail_delete_confirm), new DialogInterface.OnClickListener
                        () {
                    public void onClick(DialogInterface dialog, int id) {
                        delete();
                    }
                })
                .setNegativeButton(getString(R.string.video_detail_delete_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    private void addBlack() {
        String url = "https://app.example/api/v2/feeds/" + params.getAnswerId() + "/add_black/";
        // The map step turns the reply into a success flag, so a non-200 status or a parse error
        // shows the fail toast. The request is not bound to the activity lifecycle.
        Api.creatApiJson(url, Api.ApiMethod.POST)
                .map(new Func1<JsonElement, Boolean>() {
                    @Override
                    public Boolean call(JsonElement jsonElement) {
                        Boolean isDel = false;
                        try {
                            JSONObject result = new JSONObject(jsonElement.toString());
                            JSONObject response = result.getJSONObject("response");
                            int statusCode = response.getInt("status_code");
                            if (200 == statusCode) {
                                isDel = true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        return isDel;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<Boolean>() {
                    @Override
                    public void doOnCompleted() {
                    }

                    @Override
                    public void doOnError(Throwable e) {
                    }

                    @Override
                    public void doOnNext(Boolean aBoolean) {
                        if (aBoolean) {
                            ToastUtils.showShort(R.string.video_detail_remove_from_feed_success);
                        } else {
                            ToastUtils.showShort(R.string.video_detail_remove_from_feed_fail);
                        }
                    }
                });
    }

    private void report() {
        RequestParams apiParams = new RequestParams();
        apiParams.put("entity_id", params.getAnswerId());
        // entity_type is sent as 0, and a fixed user id is sent for logged-out users.
        apiParams.put("entity_type", 0);
        if (SPUtil.getInstance().isLogined()) {
            apiParams.put("user_id", SPUtil.getInstance().getUserId());
        } else {
            apiParams.put("user_id", 6566);
        }

        Api.creatApiJson("https://app.example/api/user/report/", Api.ApiMethod.POST, apiParams)
                .map(new Func1<JsonElement, Boolean>() {
                    @Override
                    public Boolean call(JsonElement jsonElement) {
                        Boolean isReported = false;
                        try {
                            JSONObject result = new JSONObject(jsonElement.toString());
                            // This reply is read from results.response_state, not
                            // response.status_code as in the other requests here.
                            JSONObject response = result.getJSONObject("results");
                            int statusCode = response.getInt("response_state");
                            if (200 == statusCode) {
                                isReported = true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        return isReported;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<Boolean>() {
                    @Override
                    public void doOnCompleted() {
                    }

                    @Override
                    public void doOnError(Throwable e) {
                    }

                    @Override
                    public void doOnNext(Boolean aBoolean) {
                        if (aBoolean) {
                            ToastUtils.showShort(R.string.video_detail_report_success);
                        } else {
                            ToastUtils.showShort(R.string.video_detail_report_fail);
                        }
                    }
                });
    }

    private void delete() {
        // Deletes this answer. On success it clears the local show-face flag when
        // has_show_face_answer is false (none is left), posts a refresh event for the screen it
        // was opened from, then finishes.
        RequestParams apiParams = new RequestParams();
        apiParams.put("answer_id", params.getAnswerId());
        Api.creatApiString("https://app.example/api/v2/answer/delete/", Api.ApiMethod.POST, apiParams)
                .compose(UserVideoDetailActivity.this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new RxSubscriber<String>() {
                    @Override
                    public void doOnCompleted() {
                    }

                    @Override
                    public void doOnError(Throwable e) {
                    }

                    @Override
                    public void doOnNext(String s) {
                        try {
                            JSONObject obj = new JSONObject(s);
                            int statusCode = obj.getJSONObject("response").getInt("status_code");
                            if (200 == statusCode) {
                                // getBoolean throws when has_show_face_answer is missing, which
                                // skips the toast, the event and finish.
                                if (!obj.getBoolean("has_show_face_answer")) {
                                    SPUtil.getInstance().setShowFace(false);
                                }
                                ToastUtils.showShort(R.string.video_detail_delete_success);

                                // The refresh event goes only to the kind of screen the channel
                                // names; any other channel posts nothing.
                                if (VideoDetailHelper.fromPostDetail(params.getChannel())) {
                                    //post detail
                                    RxBus.getDefault().post(new PostDetailAcEvent(PostDetailAcEvent.OPERATE_REFRESH));
                                } else if (VideoDetailHelper.fromOtherInfo(params.getChannel())) {
                                    // other info
                                    RxBus.getDefault().post(new OtherInfoAcEvent(OtherInfoAcEvent.OPERATE_REFRESH_VIDEO));
                                } else if (VideoDetailHelper.fromUserInfo(params.getChannel())) {
                                    // user info
                                    RxBus.getDefault().post(new UserInfoFgEvent(UserInfoFgEvent.OPERATE_REFRESH_VIDEO));
                                }

                                UserVideoDetailActivity.this.finish();
                            } else {
                                ToastUtils.showShort(R.string.video_detail_delete_fail);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void deleteComment(int commentId, final int position) {
        RequestParams apiParams = new RequestParams();
        apiParams.put("comment_id", commentId);
        // position is the adapter index from the delete callback, captured so that row is removed
        // only after the server confirms; any failure shows the fail toast.
        Api.creatApiJson("https://app.example/api/v2/comment/delete/", Api.ApiMethod.POST, apiParams)
                .map(new Func1<JsonElement, Boolean>() {
                    @Override
                    public Boolean call(JsonElement jsonElement) {
                        Boolean isDel = false;
                        try {
                            JSONObject result = new JSONObject(jsonElement.toString());
                            JSONObject response = result.getJSONObject("response");
                            int statusCode = response.getInt("status_code");
                            if (200 == statusCode) {
                                isDel = true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        return isDel;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<Boolean>() {
                    @Override
                    public void doOnCompleted() {
                    }

                    @Override
                    public void doOnError(Throwable e) {
                    }

                    @Override
                    public void doOnNext(Boolean aBoolean) {
                        if (aBoolean) {
                            mAdapter.deleteItem(position);
                        } else {
                            ToastUtils.showShort(R.string.video_detail_delete_fail);
                        }
                    }
                });
    }

    public void isLastShowFace() {
        // Only a 200 reply sets the flag; any failure leaves it at false.
        Api.creatApiString(Url.getIsLastShowFaceUrl(params.getAnswerId()), Api.ApiMethod.GET)
                .compose(UserVideoDetailActivity.this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new RxSubscriber<String>() {
                    @Override
                    public void doOnCompleted() {

                    }

                    @Override
                    public void doOnError(Throwable e) {
                    }

                    @Override
                    public void doOnNext(String s) {
                        try {
                            JSONObject obj = new JSONObject(s);
                            int statusCode = obj.getJSONObject("response").getInt("status_code");
                            if (200 == statusCode) {
                                UserVideoDetailActivity.this.isLastShowFace = obj.getBoolean("is_last_show_face");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void delayShowSoftInput(int time) {
        // Waits time ms on a background scheduler, then shows the keyboard on the main thread;
        // bound to the lifecycle.
        Observable.timer(time, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Long>bindToLifecycle())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        LogUtil.d(TAG, "---------aLong-------------" + aLong);
                        KeyboardUtil.showSoftInput(metCommentVideo);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The @ picker result appends '@nick ' for each chosen user, so two users give '@a @b '.
        // The keyboard then opens after 300 ms.
        if (REQUEST_CODE_AT_LIST == requestCode && data != null) {
            List<UserParams> list = data.getParcelableArrayListExtra("param_user");
            for (UserParams params : list) {
                metCommentVideo.append("@" + params.getNickName() + " ");
            }

            delayShowSoftInput(300);
        } else if (REQUEST_CODE_FOLLOW_TYPE == requestCode) {
            if (data != null) {
                // A missing extra reads as -1; only types 1 and 3 hide the follow button.
                int followType = data.getIntExtra("param_follow_type", -1);
                if (1 == followType || 3 == followType) {
                    followAuthor.setVisibility(View.GONE);
                }
            }
        } else {
            // Any other request code goes to the share SDK, which handles the results of its share
            // flows.
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }

        LogUtil.d(TAG, "requestCode = " + requestCode + ", resultCode = " + resultCode);
    }
}
