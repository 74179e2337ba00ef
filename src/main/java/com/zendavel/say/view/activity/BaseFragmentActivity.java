package com.zendavel.say.view.activity;

/**
 * Base of the screens that host fragments.
 */
public class BaseFragmentActivity extends BaseActivity {
}
