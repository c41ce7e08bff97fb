/*
 * Builds and shows a small pop-up menu of conversation actions over an activity. The constructor
 * fills the action list from the conversation type. show() later creates a fresh PopupWindow with
 * a ListView bound to that list, dims the activity window, and restores it when the popup closes.
 * A tap on a row goes to that row's action listener, which compares the action name with string
 * resources to pick the screen to start and then closes the popup, so show() must have run before
 * any click can arrive.
 */
package app.conversation.menu;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dev.fireengine.App;
import com.dev.fireengine.R;
import com.dev.fireengine.module.lib.tim.menu.AddMoreActivity;
import com.dev.fireengine.module.lib.tim.menu.StartC2CChatActivity;
import com.dev.fireengine.module.lib.tim.menu.StartGroupChatActivity;
import com.tencent.qcloud.tim.uikit.component.action.PopActionClickListener;
import com.tencent.qcloud.tim.uikit.component.action.PopMenuAction;
import com.tencent.qcloud.tim.uikit.component.action.PopMenuAdapter;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class ConversationPopMenu {
    private ListView listView;
    private PopupWindow popupWindow;
    private PopMenuAdapter adapter;
    private View anchorView;
    private Activity activity;
    /**
     * Filled by initActions and used both as the adapter's data source and as the lookup list in
     * the row click handler, so its order is the order of the displayed rows.
     */
    private List<PopMenuAction> actions = new ArrayList<>();

    public ConversationPopMenu(Activity activity, View anchorView, int conversationType) {
        this.activity = activity;
        this.anchorView = anchorView;

        //初始化Action数据源
        initActions(conversationType);

    }

    //设置透明度
    private void setWindowAlpha(float alpha) {
        // Changes the alpha of the whole activity window and adds FLAG_DIM_BEHIND. show() passes
        // 0.5 and the dismiss listener passes 1; the flag is added on every call and never cleared
        // here.
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.alpha = alpha;
        activity.getWindow().setAttributes(layoutParams);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }


    private void initActions(int conversationType) {
        // One listener is shared by all actions and tells them apart only by display name against
        // the localized strings, so a name matching none of the six strings just closes the popup.
        PopActionClickListener popActionClickListener = new PopActionClickListener() {
            @Override
            public void onActionClick(int position, Object data) {
                PopMenuAction action = (PopMenuAction)data;
                // Both add entries open the same screen and differ only in the boolean isGroup
                // extra, false for a friend and true for a group.
                if (TextUtils.equals(action.getActionName(),activity.getResources().getString(R.string.add_friend))){
                    Intent intent=new Intent(App.getInstance() , AddMoreActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("isGroup",false);
                    activity.startActivity(intent);
                }
                if (TextUtils.equals(action.getActionName(),activity.getResources().getString(R.string.add_group))){
                    Intent intent=new Intent(App.getInstance() , AddMoreActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("isGroup",true);
                    activity.startActivity(intent);
                }
                if (TextUtils.equals(action.getActionName(),activity.getResources().getString(R.string.start_conversation))){
                    Intent intent=new Intent(App.getInstance() , StartC2CChatActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                }
                // The three group-creation branches open the same screen and pass type 0, 1 or 2
                // in that order.
                if (TextUtils.equals(action.getActionName(),activity.getResources().getString(R.string.create_private_group))){
                    Intent intent=new Intent(App.getInstance() , StartGroupChatActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("type",0);
                    activity.startActivity(intent);
                }
                if (TextUtils.equals(action.getActionName(),activity.getResources().getString(R.string.create_group_chat))){
                    Intent intent=new Intent(App.getInstance() , StartGroupChatActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("type",1);
                    activity.startActivity(intent);
                }
                if (TextUtils.equals(action.getActionName(),activity.getResources().getString(R.string.create_chat_room))){
                    Intent intent=new Intent(App.getInstance() , StartGroupChatActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("type",2);
                    activity.startActivity(intent);
                }

                // Reached after every branch, so any click closes the popup; popupWindow is
                // assigned only in show(), which is also where the rows become clickable.
                popupWindow.dismiss();
            }
        };
        // The entries depend on conversationType: 1 gives add friend and add group; 2 gives add
        // friend, start conversation and create group chat; any other value, such as 0, gives add
        // friend and create group chat.
        List<PopMenuAction> actionList = new ArrayList<>();
        PopMenuAction action = new PopMenuAction();
        action = new PopMenuAction();
        action.setActionName(activity.getResources().getString(R.string.add_friend));
        action.setIconResId(R.drawable.group_new_friend);
        action.setActionClickListener(popActionClickListener);
        actionList.add(action);
        // 创建聊天
        if (conversationType == 2) {
            action = new PopMenuAction();
            action.setActionName(activity.getResources().getString(R.string.start_conversation));
            action.setActionClickListener(popActionClickListener);
            action.setIconResId(R.mipmap.create_c2c);
            actionList.add(action);
        }
        // 添加群聊
        if (conversationType == 1) {
            action = new PopMenuAction();
            action.setActionName(activity.getResources().getString(R.string.add_group));
            action.setIconResId(R.mipmap.ic_contact_join_group);
            action.setActionClickListener(popActionClickListener);
            actionList.add(action);
        }
        if (conversationType != 1) {
            //创建群聊
            action = new PopMenuAction();
            action.setActionName(activity.getResources().getString(R.string.create_group_chat));
            action.setIconResId(R.drawable.group_icon);
            action.setActionClickListener(popActionClickListener);
            actionList.add(action);
        }
        // Replaces rather than appends, and the add-friend entry is always included, so show()
        // does not hit its empty-list return after this constructor.
        actions.clear();
        actions.addAll(actionList);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public boolean isShowing() {
        // False before the first show(), since no PopupWindow exists until then.
        if (popupWindow == null) {
            return false;
        }
        return popupWindow.isShowing();
    }

    public void show() {
        if (actions == null || actions.size() == 0) {
            return;
        }
        // Each call builds a new PopupWindow and adapter, replacing the references kept from any
        // earlier call.
        popupWindow = new PopupWindow(activity);
        adapter = new PopMenuAdapter();
        adapter.setDataSource(actions);
        View layout = LayoutInflater.from(activity).inflate(R.layout.conversation_pop_menu, null);
        popupWindow.setContentView(layout);

        listView = layout.findViewById(R.id.conversation_pop_list);
        listView.setAdapter(adapter);

        //条目点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PopMenuAction menuAction = (PopMenuAction) adapter.getItem(position);
                if(menuAction != null && menuAction.getActionClickListener() != null){
                    // The data argument is taken from actions, the same list the adapter shows, so
                    // one position indexes both alike.
                    menuAction.getActionClickListener().onActionClick(position,actions.get(position));
                }
            }
        });
        // 160dp wide, with the height following the list content.
        popupWindow.setWidth(ScreenUtil.getPxByDp(160));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.mipmap.top_pop));
        // Focusable plus outside-touchable lets a tap outside close the popup, which fires the
        // dismiss listener below and undims the window.
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        setWindowAlpha(0.5f);

        // With RIGHT | TOP gravity, the offsets place the popup 15dp in from the right edge and
        // 80dp down from the top of the window that holds anchorView.
        popupWindow.showAtLocation(anchorView, Gravity.RIGHT | Gravity.TOP, ScreenUtil.getPxByDp(15), ScreenUtil.getPxByDp(80));
        // Set after showing; it restores full alpha however the popup closes, whether by a row
        // click or an outside tap.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
    }
}
