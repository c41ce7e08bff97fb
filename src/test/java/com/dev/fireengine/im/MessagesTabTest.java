/*
 * Robolectric tests open Home's 消息 tab through a saved login and check its conversation and
 * contact lists. Each test first seeds IM data as another user through ChatTest's helpers, then
 * starts Home, which re-signs in with the backend token. Asynchronous UI updates are awaited with
 * TestBackend.waitFor. The helpers page, row and longPressAndPick find a tab page's view, force a
 * layout so RecyclerView rows exist, and choose popup actions by label.
 */
package com.dev.fireengine.im;

import static com.dev.fireengine.im.ChatTest.addFriend;
import static com.dev.fireengine.im.ChatTest.find;
import static com.dev.fireengine.im.ChatTest.idle;
import static com.dev.fireengine.im.ChatTest.imLogin;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dev.fireengine.R;
import com.dev.fireengine.TestBackend;
import com.dev.fireengine.module.HomeActivity;
import com.dev.fireengine.module.ui.fragment.im.MessageChatActivity;
import com.google.android.material.tabs.TabLayout;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tim.uikit.component.action.PopMenuAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.alarm.HomeTabsFragment;
import app.ui.message.ContactListFragment;
import app.ui.message.ConversationListFragment;
import backend.BackendServer;

/**
 * Home's 消息 tab (HomeTabsFragment: 消息列表, 通讯录) for a fireman whose saved session opens Home,
 * which signs him in to IM with the backend's token and joins the unread watcher.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTabTest {

    /**
     * A fresh backend per test, started before and stopped after each, so Home's saved session and
     * token calls have something to reach.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void messageFromChatShowsWithUnreadCountThenPinAndDeleteOnLongPress() {
        // User "10" sends to "12" before Home opens, so when the "xiaofang4" session signs in as
        // "12" the message arrives as one unread.
        imLogin("10", "sig");
        MessageChatActivity chat = ChatTest.openChat(V2TIMConversation.V2TIM_C2C, "12", "周伟");
        ChatTest.send(chat, "今晚八点演练");
        chat.finish();

        HomeActivity home = messagesTab("xiaofang4");
        TextView badge = home.findViewById(R.id.msg_total_unread);
        // The badge is updated asynchronously after Home's IM login, so the test polls instead of
        // asserting at once.
        TestBackend.waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());
        assertEquals(home.findViewById(R.id.home_message), badge.getParent());   // on 消息, not on 我的
        RecyclerView list = find(page(home, ConversationListFragment.class), RecyclerView.class, null);
        // row() relays the window each time, so the view holder is fetched again after every
        // change rather than reused.
        View row = row(home, list);
        assertEquals("10", ((TextView) row.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("今晚八点演练", ((TextView) row.findViewById(R.id.tv_user_phone)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_message_num)).getText().toString());

        // 打开会话：未读清零
        row.performClick();
        MessageChatActivity opened = Robolectric.buildActivity(MessageChatActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        idle();
        assertEquals("10", opened.getTitleBar().getTitle().toString());
        // Opening the conversation clears its unread count, which hides both the tab badge and the
        // row's counter.
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(View.GONE, row(home, list).findViewById(R.id.tv_message_num).getVisibility());

        longPressAndPick(home, list, "置顶聊天");
        // Pinning shows as the row background switching to the pinned color resource.
        assertEquals(home.getColor(R.color.conversation_top_color), ((ColorDrawable) row(home, list).getBackground()).getColor());
        longPressAndPick(home, list, "删除聊天");
        // Deleting the only conversation leaves the adapter empty.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void searchFiltersTheContacts() {
        // The contact page expects exactly these two friends, so the "xiaofang3" session must sign
        // in as "11".
        imLogin("11", "sig");
        addFriend("6", "张勇");
        addFriend("7", "李强");
        HomeActivity home = messagesTab("xiaofang3");
        ((TabLayout) home.findViewById(R.id.tl_home_tab)).getTabAt(1).select();
        idle();
        RecyclerView contacts = find(page(home, ContactListFragment.class), RecyclerView.class, null);
        TestBackend.waitFor(() -> contacts.getAdapter().getItemCount() == 2);

        EditText search = home.findViewById(R.id.edit_search_user);
        // The filter matches "李" against the contact names and keeps only "李强"; clearing the text
        // restores both rows.
        search.setText("李");
        TestBackend.waitFor(() -> contacts.getAdapter().getItemCount() == 1);
        assertEquals("李强", ((TextView) row(home, contacts).findViewById(R.id.tv_user_name)).getText().toString());
        search.setText("");
        TestBackend.waitFor(() -> contacts.getAdapter().getItemCount() == 2);
    }

    /** A saved session opens Home; once IM is in and the tabs are built, the user taps 消息. */
    private static HomeActivity messagesTab(String loginName) {
        TestBackend.loginAs(loginName);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The pager's adapter is set only once the tabs are built after IM login, so tapping 消息
        // earlier would find no pages.
        TestBackend.waitFor(() -> ((ViewPager) home.findViewById(R.id.vp_home_pager)).getAdapter() != null);
        home.findViewById(R.id.home_message).performClick();
        idle();
        assertEquals("消息", home.getTitleBar().getTitle().toString());
        return home;
    }

    /** The view of a page of the 消息 tab. */
    private static View page(HomeActivity home, Class<? extends Fragment> type) {
        // The tab pages are children of HomeTabsFragment's own fragment manager, so the search
        // goes through that fragment; it fails with an AssertionError if no page of the type
        // exists.
        for (Fragment tabs : home.getSupportFragmentManager().getFragments()) {
            if (tabs instanceof HomeTabsFragment) {
                for (Fragment page : tabs.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(page)) {
                        return page.getView();
                    }
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The first row, after a layout pass. */
    private static View row(Activity activity, RecyclerView list) {
        View root = activity.getWindow().getDecorView();
        // RecyclerView creates no view holders until it is laid out, so the whole window is
        // measured and laid out at a fixed 1080×1920 first. Without that, the holder lookup
        // returns null.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    private static void longPressAndPick(Activity activity, RecyclerView list, String action) {
        // The long press opens a popup menu; its list is read from the application's latest popup
        // window.
        row(activity, list).performLongClick();
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_menu_list);
        // Every action with a matching label is clicked; an unknown label clicks nothing, and the
        // test then fails at its later assertion.
        for (int i = 0; i < menu.getCount(); i++) {
            if (((PopMenuAction) menu.getItemAtPosition(i)).getActionName().equals(action)) {
                menu.performItemClick(null, i, i);
            }
        }
        idle();
    }
}
