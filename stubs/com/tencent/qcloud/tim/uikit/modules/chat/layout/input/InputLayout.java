/*
 * Stand-in for TUIKit's com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout: a text
 * field with a send button and a picture button, built in code. In a group chat, typing "@" asks
 * for the member picker, whose pick updateInputText writes after the "@".
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

public class InputLayout extends LinearLayout {

    public interface onStartActivityListener {
        boolean handleStartGroupLiveActivity();

        void onStartGroupMemberSelectActivity();
    }

    public interface MessageHandler {
        void sendMessage(MessageInfo msg);
    }

    private final EditText textInput;
    private MessageHandler messageHandler;
    private onStartActivityListener startActivityListener;
    private boolean group;

    public InputLayout(Context context) {
        this(context, null);
    }

    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        Button pictureButton = new Button(context);
        pictureButton.setText("图片");
        // Sends an image-type message at once, without choosing a picture, unlike TUIKit, whose
        // photo action first opens a picker.
        pictureButton.setOnClickListener(v -> {
            if (messageHandler != null) {
                messageHandler.sendMessage(new MessageInfo(MessageInfo.MSG_TYPE_IMAGE));
            }
        });
        textInput = new EditText(context);
        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (group && count > 0 && s.charAt(start + count - 1) == '@' && startActivityListener != null) {
                    startActivityListener.onStartGroupMemberSelectActivity();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        Button sendButton = new Button(context);
        sendButton.setText("发送");
        sendButton.setOnClickListener(v -> {
            String text = textInput.getText().toString();
            if (TextUtils.isEmpty(text.trim()) || messageHandler == null) {
                return;
            }
            textInput.setText("");
            messageHandler.sendMessage(MessageInfoUtil.buildTextMessage(text));
        });
        addView(pictureButton);
        addView(textInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(sendButton);
    }

    public void setChatInfo(ChatInfo chatInfo) {
        group = chatInfo.getType() == V2TIMConversation.V2TIM_GROUP;
    }

    public void setMessageHandler(MessageHandler handler) {
        messageHandler = handler;
    }

    public void setStartActivityListener(onStartActivityListener listener) {
        startActivityListener = listener;
    }

    /** 在光标处写入选中成员的名片（无名片时写 id），后跟空格 */
    public void updateInputText(String names, String ids) {
        String text = (TextUtils.isEmpty(names) ? ids : names) + " ";
        int cursor = Math.max(textInput.getSelectionStart(), 0);
        textInput.getText().insert(cursor, text);
        textInput.setSelection(cursor + text.length());
    }
}
