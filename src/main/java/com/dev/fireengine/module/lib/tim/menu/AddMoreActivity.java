/*
 * Reads a trimmed account id and optional remark, rejects an empty id with a toast, and sends the
 * friend request through the IM friendship manager; the screen closes on success and stays open
 * with the error on failure.
 */
package com.dev.fireengine.module.lib.tim.menu;

import android.text.TextUtils;
import android.widget.EditText;

import com.dev.fireengine.R;
import com.dev.fireengine.common.MyActivity;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMManager;

import util.ToastUtils;

/**
 * 添加好友：输入对方的账号 ID（可加备注名），加为 IM 好友
 */
public class AddMoreActivity extends MyActivity {

    private EditText userIdEdit;
    private EditText remarkEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_more;
    }

    @Override
    protected void initView() {
        userIdEdit = findViewById(R.id.et_add_user_id);
        remarkEdit = findViewById(R.id.et_add_remark);
        findViewById(R.id.btn_add_friend).setOnClickListener(v -> addFriend());
    }

    @Override
    protected void initData() {
    }

    private void addFriend() {
        // Trimming makes whitespace-only input count as empty, e.g. "  ab " becomes "ab" and "   "
        // is rejected.
        String userId = userIdEdit.getText().toString().trim();
        if (TextUtils.isEmpty(userId)) {
            ToastUtils.show("请输入对方账号");
            return;
        }
        // The remark is trimmed too and sent even when empty, as an empty string rather than null.
        V2TIMFriendInfo friend = new V2TIMFriendInfo(userId, null, remarkEdit.getText().toString().trim());
        V2TIMManager.getFriendshipManager().addFriend(friend, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                ToastUtils.show("已添加好友");
                finish();
            }

            @Override
            public void onError(int code, String desc) {
                ToastUtils.show("添加好友失败：" + desc);
            }
        });
    }
}
