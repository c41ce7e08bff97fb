/*
 * Stand-in for TUIKit's com.tencent.qcloud.tim.uikit.modules.group.info.StartGroupMemberSelectActivity:
 * lists the other members of the group in the "groupInfo" extra; a tap returns result code 3 with
 * "user_id_select" and "user_namecard_select".
 */
package com.tencent.qcloud.tim.uikit.modules.group.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tencent.imsdk.v2.V2TIMManager;

import java.util.ArrayList;
import java.util.List;

public class StartGroupMemberSelectActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GroupInfo groupInfo = (GroupInfo) getIntent().getSerializableExtra("groupInfo");
        V2TIMManager im = V2TIMManager.getInstance();
        List<String> ids = im.getGroupMembers(groupInfo == null ? null : groupInfo.getId());
        ids.remove(im.getLoginUser());
        List<String> names = new ArrayList<>();
        for (String id : ids) {
            names.add(im.getShowName(id));
        }
        ListView memberList = new ListView(this);
        memberList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        memberList.setOnItemClickListener((parent, view, position, id) -> {
            Intent result = new Intent();
            result.putExtra("user_id_select", ids.get(position));
            result.putExtra("user_namecard_select", names.get(position));
            setResult(3, result);
            finish();
        });
        setTitle(groupInfo == null ? "" : groupInfo.getChatName());
        setContentView(memberList);
    }
}
