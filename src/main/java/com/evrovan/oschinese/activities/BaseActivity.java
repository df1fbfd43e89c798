package com.evrovan.oschinese.activities;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import com.evrovan.oschinese.uitl.ActivityStack;

/**
 * Base of the oldest screens. setupActivity puts the screen in the activity stack, and onDestroy
 * takes it out again.
 */
public class BaseActivity extends AppCompatActivity {

    protected void setupActivity(Activity activity) {
        ActivityStack.push(activity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.pop(this);
    }
}
