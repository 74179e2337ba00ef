/*
 * Shows the activity_enter_chanel layout after the base activity's onCreate and does nothing else.
 */
package com.zendavel.say.view.activity;

import android.os.Bundle;

import com.zendavel.say.R;

public class EnterChanelActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_chanel);
    }
}
