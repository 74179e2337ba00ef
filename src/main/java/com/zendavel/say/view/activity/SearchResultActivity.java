/*
 * Runs the search screen itself. It pairs a text field with a two-tab pager holding a user search
 * fragment and a question search fragment. The fragments are not called directly. Pressing Enter
 * posts the typed text on RxBus as an event type chosen by the visible tab, and the fragments do
 * the searching. Text changes toggle the clear icon, and the clear icon and cancel text empty the
 * field and close the screen respectively.
 */
package com.zendavel.say.view.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zendavel.say.R;
import com.zendavel.say.core.RxBus;
import com.zendavel.say.utils.KeyboardUtil;
import com.zendavel.say.view.adapter.SearchResultFragmentAdapter;
import com.zendavel.say.view.event.SearchQuestionFgEvent;
import com.zendavel.say.view.event.SearchUserFgEvent;
import com.zendavel.say.view.fragment.SearchQuestionFragment;
import com.zendavel.say.view.fragment.SearchUserFragment;
import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewTextChangeEvent;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;
import rx.functions.Func1;

public class SearchResultActivity extends BaseActivity {

    @Bind(R.id.sdv_search)
    SimpleDraweeView sdvSearch;
    @Bind(R.id.tv_cancel)
    TextView tvCancel;
    @Bind(R.id.sliding_tabs)
    TabLayout mTabLayout;
    @Bind(R.id.viewpager)
    ViewPager mViewPager;
    @Bind(R.id.met_search_key)
    MaterialEditText metSearchKey;
    @Bind(R.id.iv_del_text)
    ImageView ivDelText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        ButterKnife.bind(this);
        initView();

        // The keyboard is requested after the views are bound and set up, so typing can start as
        // soon as the screen opens.
        KeyboardUtil.showSoftInput(metSearchKey);
    }

    private void initView() {
        // Tab order follows the order of addFrag, which gives the user fragment index 0; the Enter
        // handler below relies on that index.
        SearchResultFragmentAdapter mAdapter = new SearchResultFragmentAdapter(getSupportFragmentManager());

        mAdapter.addFrag(new SearchUserFragment(), getString(R.string.search_result_user_text));
        mAdapter.addFrag(new SearchQuestionFragment(), getString(R.string.search_result_question_text));

        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);

        // Text changes decide whether the clear icon is shown. Texts of 15 or more characters are
        // filtered out, so the icon keeps the state set by the last shorter text. Typing a 15th
        // character leaves it visible from the 14-character event.
        RxTextView.textChangeEvents(metSearchKey)
                .filter(new Func1<TextViewTextChangeEvent, Boolean>() {
                    @Override
                    public Boolean call(TextViewTextChangeEvent textViewTextChangeEvent) {
                        return textViewTextChangeEvent.text().length() < 15;
                    }
                })
                .map(new Func1<TextViewTextChangeEvent, Boolean>() {
                    @Override
                    public Boolean call(TextViewTextChangeEvent textViewTextChangeEvent) {
                        // Only an empty field maps to false and hides the icon; hiding with
                        // INVISIBLE keeps its space in the layout.
                        return textViewTextChangeEvent.text().length() > 0;
                    }
                })
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean valid) {
                        if (valid) {
                            ivDelText.setVisibility(View.VISIBLE);
                        } else {
                            ivDelText.setVisibility(View.INVISIBLE);
                        }
                    }
                });

        RxView.clicks(ivDelText)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .compose(this.<Void>bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Setting empty text fires a text change event of length 0, which hides
                        // the clear icon through the subscription above.
                        metSearchKey.setText("");
                    }
                });

        metSearchKey.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter is handled, so one press posts one search event.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    KeyboardUtil.hideSoftInput(metSearchKey);
                    // Index 0 is the user tab, so its event goes to the user fragment; any other
                    // index sends a question search event with the same text.
                    if (mViewPager.getCurrentItem() == 0)
                        RxBus.getDefault().post(new SearchUserFgEvent(metSearchKey.getText().toString()));
                    else
                        RxBus.getDefault().post(new SearchQuestionFgEvent(metSearchKey.getText().toString()));
                }
                // Returning false leaves every key, Enter included, to the field's normal
                // handling.
                return false;
            }
        });

        // Cancel closes the screen; throttleFirst keeps a double tap from calling finish twice.
        RxView.clicks(tvCancel)
                .throttleFirst(800, TimeUnit.MILLISECONDS)
                .compose(this.<Void>bindToLifecycle())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        finish();
                    }
                });
    }

}
