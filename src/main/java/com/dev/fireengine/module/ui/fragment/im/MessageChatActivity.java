/*
 * Chat screen built on the Tencent IM UIKit ChatLayout. onCreate either shows a one-time notice
 * about microphone and camera use or goes straight to requesting chat permissions. Each onResume
 * reads the "chatInfo" extra and then initializes and binds the chat layout. onPause stops audio
 * playback and onDestroy exits the chat. As the layout's MessageListener, this activity sends
 * messages of type -1 directly and turns other messages into a picker flow that sends the first
 * chosen file as an image or video message.
 */
package com.dev.fireengine.module.ui.fragment.im;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.annotation.NonNull;

import com.dev.fireengine.App;
import com.dev.fireengine.R;
import com.dev.fireengine.common.MyActivity;
import com.dev.fireengine.module.lib.tim.contact.FriendProfileActivity;
import com.dev.fireengine.module.ui.activity.ImageSelectActivity;
import com.hjq.bar.TitleBar;
import com.hjq.base.BaseDialog;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo;
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfoActivity;
import com.tencent.qcloud.tim.uikit.modules.group.info.StartGroupMemberSelectActivity;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.BackgroundTasks;
import com.tencent.qcloud.tim.uikit.utils.FileUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import app.ui.common.TitleBarHelper;

import dialog.MessageDialogBuilder;
import dialog.DialogClickListener;

import app.permission.PermissionCallback;
import constant.PermissionGroup;
import app.permission.PermissionUtils;

import util.ToastUtils;

import java.io.File;
import java.util.List;

public class MessageChatActivity extends MyActivity implements ChatLayout.MessageListener{
	private TitleBarLayout titleBarLayout;
	private ChatLayout chatLayout;
	/**
	 * Read from the intent on every onResume. It is null before the first resume or when the extra
	 * is absent, and the title bar click handler checks for that.
	 */
	private ChatInfo chatInfo;
	private TitleBar titleBar;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_message_im_chat;
	}

	@Override
	protected void initData() {
	}

	private void sendChatMessage(MessageInfo message, boolean retry) {
		// On success the list is scrolled to the newest message, with the scroll posted through
		// BackgroundTasks to the UI thread. On error the SDK's message is shown as a long toast.
		chatLayout.getChatManager().sendMessage(message, retry, new IUIKitCallBack() {
			@Override
			public void onSuccess(Object data) {
				BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						chatLayout.scrollToEnd();
					}
				});
			}

			@Override
			public void onError(String module, int errCode, String errMsg) {
				ToastUtil.toastLongMessage(errMsg);
			}
		});
	}

	@Override
	protected void initView() {
		titleBar = findViewById(R.id.titleBar);
		titleBar.setRightIcon(R.mipmap.chat_info);
		//设置title的右边图标点击事件
		titleBar.getRightView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
               Intent intent;
               // Type 1 opens the friend profile and type 2 opens group info with "group_id". Both
               // receive chatInfo as "content", and any other type or a null chatInfo does
               // nothing.
               if (chatInfo != null && chatInfo.getType() == 1) {
                   intent = new Intent(MessageChatActivity.this, FriendProfileActivity.class);
                   intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
               } else if (chatInfo != null && chatInfo.getType() == 2) {
                   intent = new Intent(MessageChatActivity.this, GroupInfoActivity.class);
                   intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                   intent.putExtra("group_id", chatInfo.getId());
               } else {
                   return;
               }
               intent.putExtra("content", chatInfo);
               startActivity(intent);
			}
		});
	}

	/**
	 * 开启必要的权限
	 */
	private void requestChatPermissions(){
		// Both permission callbacks are empty, so the chat screen behaves the same whether
		// permissions are granted or denied. Request code 18 identifies this request.
		PermissionUtils.begin(this)
				.callback(new PermissionCallback() {
					@Override
					public void onPermissionGranted(int requestCode, String[] permissions) {

					}

					@Override
					public void onPermissionDenied(int requestCode, String[] permissions, boolean doNotAskAgain) {

					}
				})
				.rationale(true)
				.permissions(PermissionGroup.CHAT)
				.requestCode(18)
				.request();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Until the user confirms the notice, it is shown on every create. Confirming stores the
		// agreement and requests permissions, while cancelling does nothing, so no permission
		// request is made that time.
		if (!App.getInstance().isSecondAgreed()) {
			new MessageDialogBuilder(this)
					.setTitle("提示")
					.setMessage("语言聊天和拍照功能需要使用麦克风和相机权限")
					.setAutoDismiss(true)
					.setConfirm(getString(R.string.common_confirm))
					.setCancel("")
					.setListener(new DialogClickListener() {
						@Override
						public void onConfirm(BaseDialog dialog) {
							App.getInstance().setSecondAgreement(true);
							requestChatPermissions();

						}

						@Override
						public void onCancel(BaseDialog dialog) {

						}
					}).show();
		}else {
			requestChatPermissions();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Results are forwarded so that PermissionUtils can dispatch them to the callback
		// registered in requestChatPermissions.
		PermissionUtils.onRequestPermissionsResult(this,requestCode,permissions,grantResults);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the member picker started from the input layout, and result code
		// 3 is checked as the completed selection. The picked member's name card and id are then
		// put into the input field. data is read without a null check.
		if (requestCode == 1 && resultCode == 3) { // 选择成员完成
			String userId = data.getStringExtra("user_id_select");
			String userCard = data.getStringExtra("user_namecard_select");
			chatLayout.getInputLayout().updateInputText(userCard, userId);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// getExtras() is dereferenced directly, so this activity must be started with extras. A
		// missing chatInfo leaves the chat layout uninitialized.
		chatInfo = (ChatInfo) getIntent().getExtras().getSerializable("chatInfo");
		if (chatInfo == null) {
			return;
		}
		// 单聊组件的默认UI和交互初始化
		initChatLayout();
		new chat.ChatLayoutHelper(getActivity()).bind(chatLayout);
	}

	@Override
	public void onPause() {
		super.onPause();
		AudioPlayer.getInstance().stopPlay();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 释放资源
		if (chatLayout != null) {
			chatLayout.exitChat();
		}
	}

	protected void initChatLayout() {
		chatLayout = findViewById(R.id.chat_layout);
		// initDefault runs before the listener and chat info are attached.
		chatLayout.initDefault();
		chatLayout.setMessageListener(this);
		chatLayout.setChatInfo(chatInfo);
		titleBarLayout = chatLayout.getTitleBar();

		titleBarLayout.setOnLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		if (chatInfo.getType() == 1) {
			titleBarLayout.setOnRightClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MessageChatActivity.this, FriendProfileActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("content", chatInfo);
					startActivity(intent);
				}
			});
		}
		// The UIKit title bar is hidden, so the listeners set on it above cannot be reached by the
		// user. Header actions go through the activity's own titleBar configured in initView.
		titleBarLayout.setVisibility(View.GONE);
		chatLayout.getMessageLayout().setOnItemClickListener(new MessageLayout.OnItemClickListener() {
			@Override
			public void onMessageLongClick(View view, int position, MessageInfo messageInfo) {
				chatLayout.getMessageLayout().showItemPopMenu(position - 1, messageInfo, view);
			}

			@Override
			public void onUserIconClick(View view, int position, MessageInfo messageInfo) {
				if (messageInfo == null) {
					return;
				}
				// A fresh ChatInfo carrying only the sender's id is passed as "content" to the
				// profile screen.
				ChatInfo chatInfo = new ChatInfo();
				chatInfo.setId(messageInfo.getFromUser());

				Intent intent = new Intent(MessageChatActivity.this, FriendProfileActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("content", chatInfo);
				startActivity(intent);
			}
		});

		chatLayout.getInputLayout().setStartActivityListener(new InputLayout.onStartActivityListener() {
			@Override
			public boolean handleStartGroupLiveActivity() {
				return true;
			}

			@Override
			public void onStartGroupMemberSelectActivity() {
				Intent intent = new Intent(MessageChatActivity.this, StartGroupMemberSelectActivity.class);
				GroupInfo groupInfo = new GroupInfo();
				groupInfo.setId(chatInfo.getId());
				groupInfo.setChatName(chatInfo.getChatName());
				intent.putExtra("groupInfo", groupInfo);
				// Request code 1 routes the picked member back to onActivityResult.
				startActivityForResult(intent, 1);
			}
		});

		// 加载聊天界面标题
		setTitle(chatInfo.getChatName());
	}

	@Override
	public void sendMessage(MessageInfo message, boolean retry) {
		// Type -1 messages are sent unchanged. Any other message is treated as a media request,
		// and video-type requests are refused with a toast before the picker opens.
		if (message.getType() == -1) {
			sendChatMessage(message, retry);
		} else {
			if (message.getMsgType() == MessageInfo.MSG_TYPE_VIDEO) {
				ToastUtil.toastShortMessage("不支持视频选择");
				return;
			}
			ImageSelectActivity.select(this, new ImageSelectActivity.ImageSelectCallback() {
				@Override
				public void onImagesSelected(List<String> images) {
					if (!images.isEmpty()) {
						// Only the first selected path is used.
						String url =images.get(0);
						MessageInfo img =null;
						// An image-type request becomes an image message. Any other type becomes a
						// video message built from a micro-kind thumbnail, the thumbnail's width
						// and height, and the file's duration.
						if (message.getMsgType() == MessageInfo.MSG_TYPE_IMAGE){
							img= MessageInfoUtil.buildImageMessage(Uri.fromFile(new File(url)), true);
						}else {
							Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(url, MediaStore.Video.Thumbnails.MICRO_KIND);
							String imageFilePath = FileUtil.saveBitmap("JCamera", bitmap);

							// 获取到视频的宽和高
							int width = bitmap.getWidth();
							int height = bitmap.getHeight();

							MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
							String duration;
							try {
								mediaMetadataRetriever.setDataSource(url);
								duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
							} finally {
								try {
									mediaMetadataRetriever.release();
								} catch (Exception ignored) {
								}
							}

							// The duration metadata is a millisecond string and is parsed to a
							// long.
							img = MessageInfoUtil.buildVideoMessage(imageFilePath, url, width, height, Long.parseLong(duration));
						}
						// The built message is sent immediately with retry set to false.
						sendChatMessage(img, false); // 选择完图片直接发送
					}
				}

				@Override
				public void onCancel() {
					ToastUtils.show("取消了");
				}
			});
		}
	}

	@Override
	public void onRightClick(View view) {
		TitleBarHelper.onRightClick(this, view);
	}

	@Override
	public void onTitleClick(View view) {
		TitleBarHelper.onTitleClick(this, view);
	}
}
