/*
 * Binds TUIKit conversation summaries into rows of the item_user_message layout: title, a preview
 * of the last message, its time, an unread badge and a background colour for items whose isTop()
 * is true. onBindView first rewrites the extra text of a revoked last message into a revocation
 * tip. It then passes that extra through replaceEmojis and Html.fromHtml to fill the preview line.
 * replaceEmojis finds bracketed codes with a regex, looks each one up by position in FaceManager's
 * parallel filter arrays through emojiIndex, and splices the replacements back from the end of the
 * string.
 */
package app.fire.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.base.BaseListAdapter;

import com.dev.fireengine.R;
import com.hjq.base.BaseAdapter;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.component.face.FaceManager;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil;
import com.tencent.qcloud.tim.uikit.utils.TUIKitConstants;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConversationAdapter extends BaseListAdapter<ConversationInfo> {

    public ConversationAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ConversationHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent and viewType are ignored, so every row gets the same holder type, which hands
        // its layout id to the base ViewHolder constructor.
        return new ConversationHolder();
    }

    private final class ConversationHolder extends BaseAdapter<BaseAdapter.ViewHolder>.ViewHolder {

        private ImageView avatarView;
        private TextView nameView;
        private TextView phoneView;
        private TextView timeView;
        private TextView unreadView;

        ConversationHolder() {
            super(R.layout.item_user_message);
            // bindViews runs right after super because findViewById needs the item view that the
            // superclass constructor creates.
            bindViews();
        }

        private void bindViews() {
            avatarView = findViewById(R.id.img_user_picture);
            nameView = findViewById(R.id.tv_user_name);
            phoneView = findViewById(R.id.tv_user_phone);
            timeView = findViewById(R.id.tv_message_time);
            unreadView = findViewById(R.id.tv_message_num);
        }

        @Override
        public void onBindView(int position) {
            ConversationInfo item = getItem(position);
            nameView.setText(item.getTitle());

            MessageInfo msg = item.getLastMessage();
            // Only a last message whose status is MSG_STATUS_REVOKE is rewritten. Its extra is
            // overwritten on the message object itself, so the tip replaces the original preview
            // text on this bind and on later ones.
            if (msg != null && msg.getStatus() == MessageInfo.MSG_STATUS_REVOKE) {
                String revokeString = null;
                if (msg.isSelf()) {
                    revokeString = TUIKit.getAppContext().getString(R.string.revoke_tips_you);
                } else if (msg.isGroup()) {
                    // In groups the sender is named by group name card, falling back to
                    // getFromUser when the card is empty. The name goes through covert2HTMLString
                    // because the whole string is later parsed by Html.fromHtml.
                    String nick = !TextUtils.isEmpty(msg.getGroupNameCard()) ? msg.getGroupNameCard() : msg.getFromUser();
                    revokeString = TUIKitConstants.covert2HTMLString(nick) + TUIKit.getAppContext().getString(R.string.revoke_tips);
                } else {
                    revokeString = TUIKit.getAppContext().getString(R.string.revoke_tips_other);
                }
                msg.setExtra(revokeString);
            }

            // The colour is set on every bind, including the white default, so a recycled row
            // doesn't keep the top colour from a previous item.
            int backgroundColor = Color.WHITE;
            if (item.isTop()) {
                backgroundColor = itemView.getResources().getColor(R.color.conversation_top_color);
            }
            itemView.setBackgroundColor(backgroundColor);

            // Both texts are cleared first so that a recycled row shows nothing, rather than an
            // earlier item's values, when msg is null or has no extra.
            phoneView.setText("");
            timeView.setText("");
            if (msg != null) {
                if (msg.getExtra() != null) {
                    String text = replaceEmojis(msg.getExtra().toString());
                    phoneView.setText(Html.fromHtml(text));
                }
                // The message time is multiplied by 1000 to get the milliseconds that Date
                // expects, so 90 becomes 90000. The long literal keeps the product in long
                // arithmetic.
                timeView.setText(DateTimeUtil.getTimeFormatText(new Date(msg.getMsgTime() * 1000L)));
            }

            // Counts above 99 collapse to "99+", so 150 shows "99+" and 7 shows "7". Zero or a
            // negative count hides the badge.
            if (item.getUnRead() > 0) {
                unreadView.setVisibility(View.VISIBLE);
                if (item.getUnRead() > 99) {
                    unreadView.setText("99+");
                } else {
                    unreadView.setText(item.getUnRead() + "");
                }
            } else {
                unreadView.setVisibility(View.GONE);
            }
        }
    }

    // Replaces "[name]" emoji codes with their display text from FaceManager.
    private static String replaceEmojis(String s) {
        // Null or empty input returns "" rather than null, so the caller always gets a string to
        // pass to Html.fromHtml.
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        String[] filterKeys = FaceManager.getEmojiFilters();
        // With no filter table there is nothing to look up, so the text is returned unchanged.
        if (filterKeys == null || filterKeys.length == 0) {
            return s;
        }
        SpannableStringBuilder spannable = new SpannableStringBuilder(s);
        // The lazy group matches the shortest bracketed run of non-whitespace. "[a][b]" gives the
        // two matches "[a]" and "[b]", while "[a b]" gives none.
        Pattern p = Pattern.compile("\\[(\\S+?)\\]");
        Matcher m = p.matcher(s);
        List<EmojiMatch> emojis = new ArrayList<>();
        int start = -1;
        int end = -1;
        while (m.find()) {
            String g = m.group();
            // The offset is found again with indexOf, searching from the end of the previous
            // match. With "[x] [x]", the second hit gets start 4 instead of repeating 0.
            if (end != -1) {
                start = s.indexOf(g, end);
            } else {
                start = s.indexOf(g);
            }
            end = start + g.length();
            String text = g;
            // A code that isn't in the filter list keeps its own text, so replacing it later
            // leaves the string as it was.
            int index = emojiIndex(g);
            String[] filterValues = FaceManager.getEmojiFiltersValues();
            if (index != -1 && filterValues != null && filterValues.length >= index) {
                text = filterValues[index];
            }
            EmojiMatch match = new EmojiMatch();
            match.setStart(start);
            match.setEnd(end);
            match.setText(text);
            emojis.add(match);
        }
        if (emojis.isEmpty()) {
            return s;
        }

        // Replace from the end so earlier offsets stay valid.
        for (int i = emojis.size() - 1; i >= 0; i--) {
            EmojiMatch match = emojis.get(i);
            String text = match.getText();
            start = match.getStart();
            end = match.getEnd();
            // Entries with empty replacement text are skipped, which leaves the bracketed code in
            // the output.
            if (TextUtils.isEmpty(text) || start == -1 || end == -1) {
                continue;
            }
            spannable.replace(start, end, text);
        }
        s = spannable.toString();
        return s;
    }

    /**
     * Scans FaceManager.getEmojiFilters() for the first exact match and returns its position, or
     * -1. In replaceEmojis that position indexes the parallel getEmojiFiltersValues() array.
     */
    private static int emojiIndex(String text) {
        if (TextUtils.isEmpty(text)) {
            return -1;
        }
        String[] datas = FaceManager.getEmojiFilters();
        if (datas == null || datas.length == 0) {
            return -1;
        }

        for (int index = 0; index < datas.length; index++) {
            if (text.equals(datas[index])) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Holds one regex hit: the range from start up to, but not including, end in the original
     * string, and the text to put in its place.
     */
    private static class EmojiMatch {
        private String text;
        private int start;
        private int end;

        public String getText() {
            return text;
        }

        public int getEnd() {
            return end;
        }

        public int getStart() {
            return start;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setEnd(int end) {
            this.end = end;
        }

        public void setStart(int start) {
            this.start = start;
        }
    }
}
