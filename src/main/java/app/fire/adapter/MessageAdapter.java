/*
 * Binds MessageBodyList entries into the item_user_message layout that ConversationAdapter also
 * uses. It reuses the phone view for the message content and the count view for an unread badge.
 * The sender name, content and time are copied as they come from the item, and only the badge
 * depends on a computed condition.
 */
package app.fire.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.base.BaseListAdapter;

import com.dev.fireengine.R;
import com.dev.fireengine.module.model.MessageBodyList;
import com.hjq.base.BaseAdapter;

public class MessageAdapter extends BaseListAdapter<MessageBodyList> {

    public MessageAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public MessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new MessageHolder();
    }

    private final class MessageHolder extends BaseAdapter<BaseAdapter.ViewHolder>.ViewHolder {

        private ImageView avatarView;
        private TextView nameView;
        private TextView phoneView;
        private TextView timeView;
        private TextView statusView;

        MessageHolder() {
            super(R.layout.item_user_message);
            bindViews();
        }

        private void bindViews() {
            avatarView = findViewById(R.id.img_user_picture);
            nameView = findViewById(R.id.tv_user_name);
            phoneView = findViewById(R.id.tv_user_phone);
            timeView = findViewById(R.id.tv_message_time);
            statusView = findViewById(R.id.tv_message_num);
        }

        @Override
        public void onBindView(int position) {
            MessageBodyList item = getItem(position);
            // Without a sender the message comes from the system. A sender with a null username
            // still sets null text.
            String senderName = "系统";
            if (item.getSender() != null) {
                senderName = item.getSender().getUsername();
            }
            nameView.setText(senderName);
            phoneView.setText(item.getContent());
            // The time string is shown exactly as supplied, with no parsing or formatting.
            timeView.setText(item.getTime());
            // Status 0 is unread: the badge shows "未读"; a read message shows no badge.
            statusView.setText("未读");
            // The badge text is the same for every row, so only its visibility changes per item.
            // Setting it on each bind keeps a recycled row from carrying over a badge, and any
            // status other than 0 hides it.
            statusView.setVisibility(item.getStatus() == 0 ? View.VISIBLE : View.GONE);
        }
    }
}
