/*
 * Stand-in for TUIKit's com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout: the
 * list of a chat's messages, built in code. Row 0 is a header, so the message at index i is list
 * position i + 1, the position the listeners receive. Long press offers copy and (own messages) revoke.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.PopWindowUtil;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView whose adapter builds every row anew, unlike TUIKit, whose MessageLayout is a
 * RecyclerView.
 */
public class MessageLayout extends ListView {

    public interface OnItemClickListener {
        void onMessageLongClick(View view, int position, MessageInfo messageInfo);

        void onUserIconClick(View view, int position, MessageInfo messageInfo);
    }

    private final List<MessageInfo> data = new ArrayList<>();
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return buildRow(position, data.get(position));
        }
    };
    private OnItemClickListener onItemClickListener;

    public MessageLayout(Context context) {
        this(context, null);
    }

    public MessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView header = new TextView(context);
        header.setText("没有更多消息了");
        header.setGravity(Gravity.CENTER);
        header.setTextColor(Color.GRAY);
        addHeaderView(header, null, false);
        setDivider(null);
        setAdapter(adapter);
        setOnItemLongClickListener((parent, view, position, id) -> {
            if (onItemClickListener != null && position >= 1) {
                onItemClickListener.onMessageLongClick(view, position, data.get(position - 1));
            }
            return true;
        });
    }

    public void setData(List<MessageInfo> messages) {
        data.clear();
        data.addAll(messages);
        adapter.notifyDataSetChanged();
    }

    public void scrollToEnd() {
        setSelection(getCount() - 1);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /** index 为消息下标（列表位置减一） */
    public void showItemPopMenu(int index, MessageInfo messageInfo, View view) {
        // The long-press menu offers only copy and revoke, unlike TUIKit, whose message menu also
        // has delete.
        boolean revoked = messageInfo.getStatus() == MessageInfo.MSG_STATUS_REVOKE;
        LinearLayout menu = new LinearLayout(getContext());
        menu.setOrientation(LinearLayout.VERTICAL);
        int[] location = new int[2];
        view.getLocationInWindow(location);
        PopupWindow[] popup = new PopupWindow[1];
        if (!revoked && messageInfo.getMsgType() == MessageInfo.MSG_TYPE_TEXT) {
            addMenuItem(menu, "复制", () -> {
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("message", messageInfo.getTimMessage().getText()));
                popup[0].dismiss();
            });
        }
        if (!revoked && messageInfo.isSelf() && index >= 0) {
            addMenuItem(menu, "撤回", () -> {
                V2TIMManager.getInstance().revokeMessage(messageInfo.getTimMessage(), new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(int code, String desc) {
                        ToastUtil.toastShortMessage(desc);
                    }
                });
                popup[0].dismiss();
            });
        }
        if (menu.getChildCount() > 0) {
            popup[0] = PopWindowUtil.popupWindow(menu, this, location[0], location[1]);
        }
    }

    private void addMenuItem(LinearLayout menu, String name, Runnable action) {
        TextView item = new TextView(getContext());
        int padding = ScreenUtil.getPxByDp(12);
        item.setPadding(padding * 2, padding, padding * 2, padding);
        item.setText(name);
        item.setOnClickListener(v -> action.run());
        menu.addView(item);
    }

    private View buildRow(int index, MessageInfo info) {
        Context context = getContext();
        int padding = ScreenUtil.getPxByDp(8);
        String name = V2TIMManager.getInstance().getShowName(info.getFromUser());
        if (info.getStatus() == MessageInfo.MSG_STATUS_REVOKE) {
            TextView tip = new TextView(context);
            tip.setGravity(Gravity.CENTER);
            tip.setTextColor(Color.GRAY);
            tip.setPadding(padding, padding, padding, padding);
            tip.setText(info.isSelf() ? "你撤回了一条消息" : name + "撤回了一条消息");
            return tip;
        }
        LinearLayout row = new LinearLayout(context);
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(info.isSelf() ? Gravity.END : Gravity.START);

        TextView avatar = new TextView(context);
        int size = ScreenUtil.getPxByDp(40);
        avatar.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        avatar.setGravity(Gravity.CENTER);
        avatar.setBackgroundColor(0xFF3D8AF7);
        avatar.setTextColor(Color.WHITE);
        avatar.setText(name == null || name.isEmpty() ? "?" : name.substring(0, 1));
        avatar.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onUserIconClick(v, index + 1, info);
            }
        });

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(padding, 0, padding, 0);
        if (info.isGroup() && !info.isSelf()) {
            TextView nameView = new TextView(context);
            nameView.setTextColor(Color.GRAY);
            nameView.setText(info.getGroupNameCard());
            column.addView(nameView);
        }
        column.addView(buildContent(info));
        if (info.isSelf()) {
            row.addView(column);
            row.addView(avatar);
        } else {
            row.addView(avatar);
            row.addView(column);
        }
        return row;
    }

    private View buildContent(MessageInfo info) {
        V2TIMMessage message = info.getTimMessage();
        String imagePath = info.getMsgType() == MessageInfo.MSG_TYPE_IMAGE ? message.getPath()
                : info.getMsgType() == MessageInfo.MSG_TYPE_VIDEO ? message.getSnapshotPath() : null;
        Bitmap bitmap = imagePath == null ? null : decode(imagePath, ScreenUtil.getPxByDp(160));
        String text = info.getMsgType() == MessageInfo.MSG_TYPE_VIDEO
                ? "[视频] " + message.getDuration() / 1000 + "\"" : String.valueOf(info.getExtra());
        if (bitmap != null && info.getMsgType() == MessageInfo.MSG_TYPE_IMAGE) {
            ImageView image = new ImageView(getContext());
            image.setImageBitmap(bitmap);
            return image;
        }
        TextView bubble = new TextView(getContext());
        int padding = ScreenUtil.getPxByDp(10);
        bubble.setPadding(padding, padding, padding, padding);
        bubble.setBackgroundColor(info.isSelf() ? 0xFFC5E1FF : 0xFFF0F0F0);
        bubble.setText(text);
        if (bitmap != null) {
            bubble.setCompoundDrawablesWithIntrinsicBounds(null, new android.graphics.drawable.BitmapDrawable(getResources(), bitmap), null, null);
        }
        return bubble;
    }

    private static Bitmap decode(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = 1;
        while (options.outWidth / options.inSampleSize > maxSide || options.outHeight / options.inSampleSize > maxSide) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
