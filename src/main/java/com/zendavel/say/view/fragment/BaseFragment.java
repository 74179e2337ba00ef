package com.zendavel.say.view.fragment;

import android.app.Activity;

import com.trello.rxlifecycle.components.support.RxFragment;

/**
 * Base of every fragment: a support fragment with the rx lifecycle binding and its host activity.
 */
public class BaseFragment extends RxFragment {

    protected Activity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }
}
