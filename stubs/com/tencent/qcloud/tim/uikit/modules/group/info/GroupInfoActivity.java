/*
 * Stand-in for TUIKit's com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfoActivity: the name
 * and members of the group given by the "group_id" extra, built in code.
 */
package com.tencent.qcloud.tim.uikit.modules.group.info;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows only a title bar with the group name and a plain list of member names. TUIKit's own
 * GroupInfoActivity shows a fuller group profile page with settings.
 */
public class GroupInfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String groupID = getIntent().getStringExtra("group_id");
        V2TIMManager im = V2TIMManager.getInstance();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TitleBarLayout titleBar = new TitleBarLayout(this);
        String name = im.getGroupName(groupID);
        titleBar.setTitle(name != null ? name : groupID, ITitleBarLayout.POSITION.MIDDLE);
        titleBar.setOnLeftClickListener(v -> finish());
        List<String> members = new ArrayList<>();
        for (String member : im.getGroupMembers(groupID)) {
            members.add(im.getShowName(member));
        }
        ListView memberList = new ListView(this);
        memberList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, members));
        root.addView(titleBar);
        root.addView(memberList);
        setContentView(root);
    }
}
