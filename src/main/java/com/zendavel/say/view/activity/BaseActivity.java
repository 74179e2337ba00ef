package com.zendavel.say.view.activity;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.zendavel.say.view.navigation.Navigator;

/**
 * Base of every screen: an AppCompat activity with the rx lifecycle binding.
 */
public class BaseActivity extends RxAppCompatActivity {

    protected Navigator navigator = Navigator.getInstance();
}
