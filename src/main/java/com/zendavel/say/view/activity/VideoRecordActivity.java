/*
 * Drives a camera recording screen: it builds a recording session, shows a live filtered preview,
 * lets the user swipe between tone-curve filters and hold a record button, and shows a question
 * card to answer. Questions either come from the intent or are fetched in batches and stepped
 * through with two cards, one sliding out and one sliding in, while nextPosition tracks the next
 * unshown entry. When a take ends, the current question, video size, output path and filter are
 * copied into a PublishVideoParams, and the preview screen is opened for a result; a returned
 * result resets the recorder onto a new session config. onCreate must set the layout and bind
 * views before the recorder is given the preview view, and the lifecycle callbacks forward pause,
 * resume and release to the recorder.
 */
package com.zendavel.say.view.activity;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.zendavel.camerarecord.filter.ToneCurveFilterHelper;
import com.zendavel.camerarecord.video.AVRecorder;
import com.zendavel.camerarecord.video.AudioEncoderConfig;
import com.zendavel.camerarecord.video.FullFrameRect;
import com.zendavel.camerarecord.video.SessionConfig;
import com.zendavel.camerarecord.video.VideoEncoderConfig;
import com.zendavel.camerarecord.widget.GLCameraView;
import com.zendavel.say.R;
import com.zendavel.say.core.RxSubscriber;
import com.zendavel.say.data.api.Api;
import com.zendavel.say.data.http.RequestParams;
import com.zendavel.say.data.model.Question;
import com.zendavel.say.utils.FileUtils;
import com.zendavel.say.utils.JSONUtils;
import com.zendavel.say.utils.LogUtil;
import com.zendavel.say.utils.RxUtil;
import com.zendavel.say.utils.ScreenUtils;
import com.zendavel.say.utils.ViewUtil;
import com.zendavel.say.view.model.PublishVideoParams;
import com.zendavel.say.view.navigation.Navigator;
import com.zendavel.say.view.widget.RecordButton;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jakewharton.rxbinding.view.RxView;
import com.trello.rxlifecycle.ActivityEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class VideoRecordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys read in onCreate, createParams and onResume; absent int extras are read as
     * -1, which later code treats as "not given".
     */
    public static final String INTENT_EXTRA_PARAM_CHANNEL = "param_channel";
    public static final String INTENT_EXTRA_PARAM_ASK_USER_ID = "param_ask_user_id";
    public static final String INTENT_EXTRA_PARAM_ASK_ANSWER_ID = "param_ask_answer_id";
    public static final String INTENT_EXTRA_PARAM_QUESTION_ID = "param_question_id";
    public static final String INTENT_EXTRA_PARAM_QUESTION_CONTENT = "param_question_content";
    public static final String INTENT_EXTRA_PARAM_FROM_INDICATOR = "param_from_indicator";
    public static final String INTENT_EXTRA_PARAM_SUBJECT_ID  = "param_subject_id";
    /**
     * Request code for the preview screen; onActivityResult resets the recorder only for this code
     * and only when data is non-null.
     */
    private static final int REQUEST_CODE_RERECORD = 0x0065;
    private static final String TAG = "VideoRecordActivity";

    private PublishVideoParams mParams;

    @Bind(R.id.camera)
    GLCameraView mCameraSurfaceView;
    @Bind(R.id.ib_back)
    ImageButton ibBack;
    @Bind(R.id.rb_record)
    RecordButton rbRecord;
    @Bind(R.id.ib_next_question)
    ImageButton ibNextQuestion;
    @Bind(R.id.tv_question_in)
    TextView tvQuestionIn;
    @Bind(R.id.rl_question_card_in)
    RelativeLayout rlQuestionCardIn;
    @Bind(R.id.tv_question_out)
    TextView tvQuestionOut;
    @Bind(R.id.rl_question_card_out)
    RelativeLayout rlQuestionCardOut;
    @Bind(R.id.pb_none_in)
    ProgressBar pbNoneIn;
    @Bind(R.id.pb_none_out)
    ProgressBar pbNoneOut;
    @Bind(R.id.tv_filter_name)
    TextView tvFilterName;

    private int askUserId;
    private int askAnswerId;
    /**
     * Questions fetched so far, appended batch by batch and not cleared anywhere in this class, so
     * positions stay valid across fetches.
     */
    private List<Question> questionList;
    private Animation animIn;
    private Animation animOut;
    /**
     * Current filter index, kept in 0..count-1 by onFling.
     */
    private int index = 0;
    /**
     * Position in questionList of the next question to show; loadQuestionOut advances it after
     * showing one.
     */
    private int nextPosition = 0;
    /**
     * Subject id from the intent, -1 when absent. A subject is sent with each fetch and makes
     * positions wrap around the list; without one, more questions are fetched as the list runs
     * low.
     */
    private int subjectId;


    private GestureDetector mGestureDetector;
    private AVRecorder mRecord;
    private SessionConfig mConfig;
    private boolean isFromIndicator;
    /**
     * Id and text of the question on the outgoing card, copied into mParams when a take ends; they
     * start as the intent's values and are replaced by loadQuestionOut.
     */
    private int currentQId;
    private String currentQContent;
    private Animation filterNameAnim;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_record);
        // Views must be bound before the recorder is handed mCameraSurfaceView below.
        ButterKnife.bind(this);
        createParams();

        subjectId = getIntent().getIntExtra(INTENT_EXTRA_PARAM_SUBJECT_ID, -1);
        isFromIndicator = getIntent().getBooleanExtra(INTENT_EXTRA_PARAM_FROM_INDICATOR, false);

        currentQId = getIntent().getIntExtra(INTENT_EXTRA_PARAM_QUESTION_ID, -1);
        currentQContent = getIntent().getStringExtra(INTENT_EXTRA_PARAM_QUESTION_CONTENT);

        // An IOException while building the recorder is only printed; the rest of setup still
        // runs.
        try {
            LogUtil.d(TAG, "--ScreenUtils.getWidth(this)--" + ScreenUtils.getWidth(this));
            LogUtil.d(TAG, "--ScreenUtils.getHeight(this)--" + ScreenUtils.getHeight(this));

            mConfig = getSessionConfig();
            mRecord = new AVRecorder(mConfig);

            mRecord.setPreviewDisplay(mCameraSurfaceView);
            mRecord.signalVerticalVideo(FullFrameRect.SCREEN_ROTATION.VERTICAL);
        } catch (IOException e) {
            e.printStackTrace();
        }

        initView();
        initQuestion();


        // Starts the short microphone recording; onPause releases it if the pause comes before its
        // delayed stop.
        audioRecord();
    }

    /**
     * @Description: 新建发送视频参数类
     */
    private void createParams() {
        // Channel defaults to -1 when the caller passes none; the ask user and answer ids likewise
        // default to -1 and are kept both in fields and on the params.
        int channel = getIntent().getIntExtra(INTENT_EXTRA_PARAM_CHANNEL, -1);
        mParams = new PublishVideoParams(channel);

        askUserId = getIntent().getIntExtra(INTENT_EXTRA_PARAM_ASK_USER_ID, -1);
        askAnswerId = getIntent().getIntExtra(INTENT_EXTRA_PARAM_ASK_ANSWER_ID, -1);

        mParams.setAskUserId(askUserId);
        mParams.setAskAnswerId(askAnswerId);
    }

    public SessionConfig getSessionConfig() {
        // Each call builds a new config around a new FileUtils.createVideoFile() result, so
        // calling it again, as onActivityResult does, gives the next take its own output location.
        return new SessionConfig.Builder(this)
                .videoEncoderConfig(new VideoEncoderConfig())
                .audioEncoderConfig(new AudioEncoderConfig())
                .outputDirectory(FileUtils.createVideoFile())
                .build();
    }

    private void initView() {

        filterNameAnim = AnimationUtils.loadAnimation(this, R.anim.video_record_filter_name_switch);
        ViewUtil.setFakeBoldText(tvFilterName);

        /** 打开视频，展示对应滤镜的名字*/
        RxUtil.delay(100)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // Runs on the main thread after the delay, with index still 0 unless a
                        // fling came first; the DESTROY binding drops it if the activity is
                        // destroyed before then.
                        switchFilterName(index);
                    }
                });


        // Flings detected from the touches that onTouchEvent passes in switch the filter.
        mGestureDetector = new GestureDetector(this, new GestureListenerImpl());

        // A completed take and an ended take both stop recording, fill mParams and open the
        // preview for REQUEST_CODE_RERECORD; only recordComplete also sends the video-create log,
        // and recordCancel only stops.
        rbRecord.setRecordListener(new RecordButton.RecordListener() {
            @Override
            public void recordStart() {
                LogUtil.d(TAG, mConfig.getOutputDirectory().getAbsolutePath());
                mRecord.startRecording();
                // Hiding the next-question button keeps the question fixed during a take; onResume
                // shows it again when questions are being cycled.
                ibNextQuestion.setVisibility(View.GONE);

            }

            @Override
            public void recordCancel() {
                mRecord.stopRecording();
            }

            @Override
            public void recordComplete() {
                logVideoCreate();
                mRecord.stopRecording();
                // The question saved is the one on the outgoing card at stop time, together with
                // the session's size and output path and the recorder's current filter effect.
                mParams.setqId(currentQId);
                mParams.setqContent(currentQContent);
                mParams.setVideoWidth(mConfig.getVideoWidth());
                mParams.setVideoHeight(mConfig.getVideoHeight());
                mParams.setVideoPath(mConfig.getOutputPath());
                mParams.setEffect(mRecord.getFilterEffect());
                Navigator.getInstance().navigatorToPreviewForResult(VideoRecordActivity.this, mParams, REQUEST_CODE_RERECORD);
            }

            @Override
            public void recordEnd() {

                mRecord.stopRecording();
                mParams.setqId(currentQId);
                mParams.setqContent(currentQContent);
                mParams.setVideoWidth(mConfig.getVideoWidth());
                mParams.setVideoHeight(mConfig.getVideoHeight());
                mParams.setVideoPath(mConfig.getOutputPath());
                mParams.setEffect(mRecord.getFilterEffect());
                Navigator.getInstance().navigatorToPreviewForResult(VideoRecordActivity.this, mParams, REQUEST_CODE_RERECORD);
            }
        });

        // When launched from the indicator the screen has no back button, and onBackPressed also
        // ignores the back key, so the user cannot leave this way.
        if (isFromIndicator) {
            ibBack.setVisibility(View.GONE);
        }


        // throttleFirst passes the first tap and drops further taps within 800 ms, so a double tap
        // cannot call finish twice; a running take is stopped before the activity closes.
        RxView.clicks(ibBack)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .compose(bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        if (null != mRecord && mRecord.isRecording()) {
                            mRecord.stopRecording();
                        }
                        finish();
                    }
                });

        // Taps within 600 ms of an accepted tap are dropped, so rapid taps cannot restart the card
        // animations over and over.
        RxView.clicks(ibNextQuestion)
                .throttleFirst(600, TimeUnit.MILLISECONDS)
                .compose(bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        nextQuestion();
                    }
                });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch that reaches the activity goes to the gesture detector, and its result is
        // returned as whether the event was handled.
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onResume() {
        mRecord.onHostActivityResumed();
        rbRecord.onResume();

        // Visible only when the intent gives no question, so fetched questions keep cycling after
        // each take.
        if (TextUtils.isEmpty(getIntent().getStringExtra(INTENT_EXTRA_PARAM_QUESTION_CONTENT))) {
            ibNextQuestion.setVisibility(View.VISIBLE);
        } else {
            ibNextQuestion.setVisibility(View.INVISIBLE);
        }

        super.onResume();
    }

    @Override
    protected void onPause() {
        if (mConfig == null) {
            mConfig = getSessionConfig();
        }
        mRecord.onHostActivityPaused();

        super.onPause();
        // Releases the microphone recorder if the pause arrives before audioRecord's delayed stop;
        // nulling it makes that later stopRecording return early.
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The recorder is released here after the base teardown, so no callback may use mRecord
        // after destroy.
        mRecord.release();
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // Only passes the click to VdsAgent.onClick; the buttons are handled through the RxView
        // subscriptions instead.
        VdsAgent.onClick(this, view);
    }

    /**
     * With no question from the intent, a fetch starts and both cards load at once; since the list
     * is still empty then, both show their progress bars until the fetch's doOnNext fills them.
     * With a question given, only the outgoing card shows it and nothing is fetched.
     */
    private void initQuestion() {
        questionList = new ArrayList<>();
        animIn = AnimationUtils.loadAnimation(this, R.anim.quetion_card_view_in);
        animOut = AnimationUtils.loadAnimation(this, R.anim.quetion_card_view_out);
        if (TextUtils.isEmpty(currentQContent)) {
            getQuestions();
            loadQuestionOut();
            loadQuestionIn();
        } else {
            tvQuestionOut.setText(currentQContent);
            pbNoneOut.setVisibility(View.INVISIBLE);
            tvQuestionOut.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The outgoing card's animation drives the content: its start fills the incoming card and its
     * end moves the next question onto the outgoing card. Example: list [A, B, C], nextPosition 1
     * and A showing; the start puts B on the incoming card, the end shows B outgoing and sets
     * nextPosition to 2.
     */
    private void nextQuestion() {
        rlQuestionCardIn.startAnimation(animIn);
        rlQuestionCardOut.startAnimation(animOut);
        animOut.setAnimationListener(listener);

        // Without a subject, another batch is requested when exactly four unshown questions
        // remain, e.g. size 10 and nextPosition 6; the equality test fires once each time that gap
        // is reached, not on every later step.
        if (-1 == subjectId) {
            /** 当列表剩余数量等于4时，开始请求下一批*/
            if (questionList.size() > 0 && (questionList.size() - nextPosition) == 4) {
                getQuestions();
            }
        }
    }

    /**
     * Shared listener set on animOut; onAnimationRepeat does nothing.
     */
    private Animation.AnimationListener listener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            loadQuestionIn();
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            loadQuestionOut();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * Previews questionList[nextPosition] on the incoming card. Its text view is only revealed
     * when the outgoing card is not showing its progress bar; with no entry at nextPosition, the
     * incoming card switches to its progress bar instead.
     */
    private void loadQuestionIn() {
        if (questionList.size() > 0 && questionList.size() > nextPosition) {
            LogUtil.d(TAG, "-------------pbNoneOut.isShown()-------------" + pbNoneOut.isShown());
            if (!pbNoneOut.isShown()) {
                pbNoneIn.setVisibility(View.INVISIBLE);
                tvQuestionIn.setVisibility(View.VISIBLE);
            }
            tvQuestionIn.setText(questionList.get(nextPosition).getContent());
            LogUtil.d(TAG, "------tvQuestionIn--------" + tvQuestionIn.getText() + "--------------");
        } else {
            if (!pbNoneIn.isShown()) {
                pbNoneIn.setVisibility(View.VISIBLE);
                tvQuestionIn.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Makes questionList[nextPosition] the current question, shows it, logs the view and advances
     * nextPosition. With a subject the position wraps: size 3 and nextPosition 2 gives 3, then 3 %
     * 3 = 0. Without a subject it can reach the size, which leaves both cards on progress bars
     * until more questions arrive.
     */
    private void loadQuestionOut() {
        if (questionList.size() > 0 && questionList.size() > nextPosition) {
            if (pbNoneOut.isShown()) {
                pbNoneOut.setVisibility(View.INVISIBLE);
                tvQuestionOut.setVisibility(View.VISIBLE);
            }

            currentQId = questionList.get(nextPosition).getId();
            currentQContent = questionList.get(nextPosition).getContent();
            tvQuestionOut.setText(currentQContent);
            nextPosition++;
            if (-1 != subjectId) {
                if (nextPosition >= questionList.size()) {
                    nextPosition = nextPosition % questionList.size();
                }
            }

            logQuestionViewAdd(currentQId);
            LogUtil.d(TAG, "------tvQuestionOut--------" + tvQuestionOut.getText());
        } else {
            if (!pbNoneOut.isShown()) {
                pbNoneOut.setVisibility(View.VISIBLE);
                tvQuestionOut.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Fetches a batch of questions, adding subject_id only when a subject was given. The JSON's
     * "results" array is parsed into Question objects inside the stream before results move to the
     * main thread; the list is null when "results" is empty or parsing fails.
     */
    private void getQuestions() {
        RequestParams apiParams = new RequestParams();
        if (-1 != subjectId) {
            apiParams.put("subject_id", subjectId);
        }
        Api.creatApiString("https://app.example/api/v2/question/one/", Api.ApiMethod.GET, apiParams)
                .flatMap(new Func1<String, Observable<List<Question>>>() {
                    @Override
                    public Observable<List<Question>> call(String json) {
                        List<Question> questionList = null;
                        try {
                            JSONObject jsonObj = new JSONObject(json);
                            JSONArray jsonArr = jsonObj.getJSONArray("results");
                            if (jsonArr != null && jsonArr.length() > 0) {
                                questionList = JSONUtils.fromJsonArray(jsonArr.toString(), new TypeToken<List<Question>>() {
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return Observable.just(questionList);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new RxSubscriber<List<Question>>() {
                    @Override
                    public void doOnCompleted() {

                    }

                    @Override
                    public void doOnError(Throwable e) {

                    }

                    @Override
                    public void doOnNext(List<Question> questionList) {
                        // New questions are appended; if the outgoing card is still showing its
                        // progress bar, both cards are filled right away, otherwise the new
                        // entries are reached on later steps.
                        VideoRecordActivity.this.questionList.addAll(questionList);
                        if (pbNoneOut.isShown()) {
                            loadQuestionOut();
                            loadQuestionIn();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with data from the preview means another take: a new session config is built
        // and the recorder is reset onto it. Without data the recorder is left as it was.
        if (REQUEST_CODE_RERECORD == requestCode && null != data) {
            try {
                mConfig = getSessionConfig();
                mRecord.reset(mConfig);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts a video-create log; the empty subscriber ignores the response.
     */
    private void logVideoCreate() {
        Api.creatApiString("https://app.example/api/v2/log/video/create/add/", Api.ApiMethod.POST)
                .observeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .subscribe(new RxSubscriber<String>() {
                });
    }

    /**
     * Posts a view log once for each question placed on the outgoing card.
     */
    private void logQuestionViewAdd(int questionId) {
        RequestParams apiParams = new RequestParams();
        apiParams.put("question_id", questionId);
        Api.creatApiString("https://app.example/api/v2/log/question_view/add/", Api.ApiMethod.POST, apiParams)
                .observeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .subscribe(new RxSubscriber<String>() {
                });
    }

    /**
     * @param index
     * @Description: 显示对应滤镜的名字
     */
    private void switchFilterName(int index) {
        // Shows the recorder's name for that filter index and replays the switch animation each
        // time.
        tvFilterName.setText(mRecord.getFilterName(index));
        tvFilterName.startAnimation(filterNameAnim);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored when opened from the indicator, matching the hidden back button.
        if (!isFromIndicator) {
            super.onBackPressed();
        }
    }

    /**
     * Path of the microphone test file, built in startRecording.
     */
    private static String mFileName = null;

    private MediaRecorder mRecorder = null;

    /**
     * Records microphone audio as 3GPP with AMR-NB to audiorecordtest.3gp under external storage.
     * If prepare fails, the recorder is released and nulled, so stopRecording and onPause skip it.
     */
    private void startRecording() {
        mFileName = Environment.getExternalStorageDirectory().getAbsolutePath();
        mFileName += "/audiorecordtest.3gp";

        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mRecorder.setOutputFile(mFileName);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        try {
            mRecorder.prepare();
        } catch (IOException e) {
            LogUtil.e(TAG, "prepare() failed");
            mRecorder.release();
            mRecorder = null;
            return;
        }

        mRecorder.start();
    }

    private void stopRecording() {
        // The null check covers a failed prepare and an earlier release in onPause.
        if (mRecorder == null) {
            return;
        }
        mRecorder.stop();
        mRecorder.release();
        mRecorder = null;
    }

    /** 录音300毫秒后停止*/
    private void audioRecord() {
        startRecording();
        // The delayed stop is not bound to the lifecycle, so it can run after a pause, when
        // mRecorder may already be null.
        RxUtil.delay(300).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                stopRecording();
            }
        });
    }


    /**
     * Only onFling acts; the other callbacks log and return false where a value is needed.
     */
    private class GestureListenerImpl implements GestureDetector.OnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            LogUtil.d(TAG, "---> 手势中的onDown方法");
            return false;
        }

        /** * 在手指滑行的时候 */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (mRecord.isRecording()) {
                /** 如果正在录制中，不响应切换滤镜*/
                return false;
            }

            LogUtil.d(TAG, "-1--> 手势中的onFling方法" + ", x--->" + e1.getX() + ", y--->" + e1.getY());
            LogUtil.d(TAG, "-2--> 手势中的onFling方法" + ", x--->" + e2.getX() + ", y--->" + e2.getY());

            // A swipe to the right (positive x change) moves to the next filter, any other swipe
            // to the previous one. Negative indexes are raised by the count before the modulo:
            // with 5 filters, 0 goes to -1, then to 4; a right swipe from 4 gives 5 % 5 = 0.
            if ((e2.getX() - e1.getX()) > 0) {
                index++;
            }else {
                index--;
                if (index < 0) {
                    index += ToneCurveFilterHelper.getCount();
                }
            }
            index = index % ToneCurveFilterHelper.getCount();
            mRecord.applyFilter(index);
            switchFilterName(index);
            // Returning false leaves the event unconsumed.
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            LogUtil.d(TAG, "---> 手势中的onLongPress方法");
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            LogUtil.d(TAG, "---> 手势中的onScroll方法");
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            LogUtil.d(TAG, "---> 手势中的onShowPress方法");
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            LogUtil.d(TAG, "---> 手势中的onSingleTapUp方法");
            return false;
        }
    }

}
