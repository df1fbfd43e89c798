// Stand-in for Qiyu's chat screen (com.qiyukf, not served): an empty screen under the given title.
package com.qiyukf.unicorn.ui.activity;

import android.app.Activity;
import android.os.Bundle;

public class ServiceMessageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
    }
}
