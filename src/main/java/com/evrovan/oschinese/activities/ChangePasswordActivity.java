/*
 * Inflates the change-password form, looks up its number, old-password and new-password fields and
 * a progress dialog, and routes the confirm button through the activity's own onClick. findViews
 * must run before setListeners, which attaches the listener to the button found there.
 */
package com.evrovan.oschinese.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evrovan.oschinese.R;
import com.evrovan.oschinese.ui.MProgressDialog;

/**
 * 修改密码
 */

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText numEdit;
    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private Button confirmButton;
    private MProgressDialog progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepassword);
        findViews();
        setListeners();
    }

    private void setListeners() {
        // The activity itself is the listener, so the click arrives in onClick below and is told
        // apart by view id.
        confirmButton.setOnClickListener(this);

    }

    private void findViews() {
        progressBar = new MProgressDialog();
        numEdit = (EditText) findViewById(R.id.num_et);
        oldPasswordEdit = (EditText) findViewById(R.id.old_password_et);
        newPasswordEdit = (EditText) findViewById(R.id.new_password_et);
        confirmButton = (Button) findViewById(R.id.confirm_change);

    }

    @Override
    public void onClick(View v) {
        // Only confirm_change has this listener attached, so every other id falls through to
        // default.
        switch (v.getId()) {
            case R.id.confirm_change:
                break;

            default:
                break;
        }

    }



}
