/*
 * Lets the logged-in user change their password. initView binds the fields, shows the current
 * login name and sends button clicks to onClick, which calls submit. submit checks the three
 * inputs in a fixed order, sends MD5 digests of the old and new passwords, and closes the screen
 * once the server accepts.
 */
package com.dev.fireengine.module.ui.activity.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dev.fireengine.App;
import com.dev.fireengine.R;
import com.dev.fireengine.common.MyActivity;
import com.dev.fireengine.module.api.ApiCall;
import com.hjq.bar.TitleBar;
import com.tencent.qcloud.tim.uikit.utils.MD5Utils;

import app.ui.common.TitleBarHelper;

import callback.ApiCallback;

import base.ApiResponse;

import util.ToastUtils;

import utils.KeyboardUtils;

/**
 * 修改密码
 */
public class UpdatePasswordActivity extends MyActivity {

    private TitleBar titleBar;

    private TextView nameView;

    private EditText oldPasswordEdit, newPasswordEdit, confirmPasswordEdit;

    private Button submitButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_password;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.titleBar);
        nameView = findViewById(R.id.tv_name);
        oldPasswordEdit = findViewById(R.id.edit_password_old);
        newPasswordEdit = findViewById(R.id.edit_password_new);
        confirmPasswordEdit = findViewById(R.id.edit_password_new2);
        submitButton = findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);

        nameView.setText(App.getInstance().getUserBean().getLoginName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                submit();
                break;
        }

    }

    void submit() {

        // Checks stop at the first failure with one toast each, in this order: empty old, empty
        // new, empty confirmation, then a mismatch; new "abc" with confirmation "abd" passes the
        // three empty checks and fails the last.
        if (TextUtils.isEmpty(oldPasswordEdit.getText())) {
            ToastUtils.show("请输入旧密码");
            return;
        }

        if (TextUtils.isEmpty(newPasswordEdit.getText())) {
            ToastUtils.show("请输入新密码");
            return;
        }

        if (TextUtils.isEmpty(confirmPasswordEdit.getText())) {
            ToastUtils.show("请确认输入新密码");
            return;
        }

        // TextUtils.equals compares the two Editables character by character, so equal text
        // matches even though they are different objects.
        if (!TextUtils.equals(newPasswordEdit.getText(), confirmPasswordEdit.getText())) {
            ToastUtils.show("新密码两次输入不一致");
            return;
        }

        KeyboardUtils.hideKeyboard(this);
        // Only the digests are sent; the confirmation is not, since it already equals the new
        // password.
        ApiCall.password(MD5Utils.getMD5String(oldPasswordEdit.getText().toString()), MD5Utils.getMD5String(newPasswordEdit.getText().toString()), new ApiCallback<ApiResponse>() {
            @Override
            public void onStart(int requestCode) {
                showDialog();
            }

            @Override
            public void onSuccess(int requestCode, ApiResponse apiResponse) {
                hideDialog();

                // If the activity is already closing when the reply arrives, the toast and finish
                // are skipped, after the dialog is hidden.
                if (isFinishing()) {
                    return;
                }

                ToastUtils.show("密码修改成功");
                finish();
            }

            @Override
            public void onFailed(int requestCode, String errorCode, String errorMessage) {
                // The empty-string prefix turns a null message into the text "null".
                ToastUtils.show("" + errorMessage);
                hideDialog();

            }
        });
    }

    @Override
    public void onRightClick(View v) {
        TitleBarHelper.onRightClick(this, v);
    }

    @Override
    public void onTitleClick(View v) {
        TitleBarHelper.onTitleClick(this, v);
    }
}
