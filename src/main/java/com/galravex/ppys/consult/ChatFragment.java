/*
 * Extends the chat fragment with two extra menu items, quick reply and treatment plan, and with
 * persistence of sent messages. Each message that is sent successfully is posted to the chat
 * server by saveMessage, which maps text, image and voice bodies to numeric sendType codes.
 * Recommendation messages are ordinary text messages carrying the Type, RecommendText, RecommendId
 * and RecommendCart attributes. sendGoodMessage writes these attributes, and saveMessage and
 * onMessageBubbleClick read them back. Results from the picker screens come back through
 * onActivityResult, keyed by the request codes below.
 */
package com.galravex.ppys.consult;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;

import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.easeui.ui.EaseChatFragment;
import com.easemob.easeui.ui.IMessageCallback;
import com.easemob.easeui.widget.chatrow.EaseChatRow;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.PathUtil;
import com.galravex.frame.global.BaseNetLogic;
import com.galravex.frame.libraries.http.AjaxParams;
import com.galravex.frame.tools.system.TipsTool;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.R;
import com.galravex.ppys.common.URL;
import com.galravex.ppys.hospital.fastinput.MessageListActivity;
import com.galravex.ppys.login.bean.UserBean;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * chat fragment, 继承EaseChatFragment，对聊天内容的监听以及各种事件的处理都可以在这个类里进行扩展。
 * 
 */
public class ChatFragment extends EaseChatFragment implements EaseChatFragment.EaseChatFragmentListener {
	/**
	 * Menu item ids and request codes live in separate namespaces, so ITEM_QUICK_REPLY and
	 * REQUEST_CODE_SELECT_VIDEO can both be 11 without clashing.
	 */
	private static final int ITEM_QUICK_REPLY = 11;
	private static final int ITEM_RECOMMEND = 12;
	private static final int REQUEST_CODE_SELECT_VIDEO = 11;
	private static final int REQUEST_CODE_SELECT_FILE = 12;
	private static final int REQUEST_CODE_MESSAGE = 15;
	private static final int REQUEST_CODE_RECOMMEND = 16;

	protected String avatar;
	protected String nickName;
	/**
	 * Assigned only in onAttach when the host is a ChatActivity; the treatment plan menu item
	 * reads titleName from it, so that item requires such a host.
	 */
	private ChatActivity chatActivity = null;

	@Override
	public void onFragmentCreate() {
		// Pan mode keeps the input bar visible above the soft keyboard; it is applied before the
		// base creation logic runs.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		super.onFragmentCreate();
		setHeadViewVisible(false);
	}

	@Override
	protected void setUpView() {
		// The listener is registered before super.setUpView so that base setup already sees this
		// fragment as the listener, for example for the custom row provider.
		setChatFragmentListener(this);
		super.setUpView();
		// On a successful send, the callback hops to the UI thread before saveMessage builds its
		// network request.
		setCallback(new IMessageCallback() {

			@Override
			public void onSuccess(final EMMessage message) {
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						saveMessage(message);
					}
				});
			}
		});
		// fragmentArgs are the host intent's extras, so these are the partner's title and avatar
		// set by whoever opened the chat.
		nickName = fragmentArgs.getString("TITLE_NAME");
		avatar = fragmentArgs.getString("AVATAR");
	}

	/**
	 * Sends pkId, senderId and receiverId for every message. The sendType codes are 0 for text, 1
	 * for image and 2 for voice; any other message type is posted without sendType or content.
	 */
	protected void saveMessage(EMMessage message) {

		BaseNetLogic logic = new BaseNetLogic(mActivity, URL.baseIpWx + "wx/chat/saveAppMsg", UserBean.class) {

			@Override
			public void onLogicStart() {

			}

			@Override
			public void onLogicSuccess(Object t) {
				// Only status 8 or 9 has an effect: it shows the server message and forces a
				// relogin. Other statuses and failures are ignored.
				if (t != null && t instanceof UserBean) {
					UserBean bean = (UserBean) t;
					if ("8".equals(bean.status) || "9".equals(bean.status)) {
						TipsTool.showToastTips(mActivity, bean.getMessage());
						MyApplication.relogin(mActivity);
					}
				}
			}

			@Override
			public void onLogicFailure(String msg) {

			}
		};
		AjaxParams params = new AjaxParams();
		params.put("pkId", message.getMsgId());
		if (message.getType() == EMMessage.Type.TXT) {
			TextMessageBody body = ((TextMessageBody) message.getBody());
			params.put("sendType", "0");
			params.put("sendContent", body.getMessage());
			// 判断医生推荐
			try {
				// A missing attribute raises EaseMobException, which is caught, so plain text
				// messages are still saved without the ext fields.
				String extType = message.getStringAttribute("Type");
				if (extType != null && extType.equals("Recommend")) {
					params.put("extType", extType);
					params.put("extContent", message.getStringAttribute("RecommendText"));
					params.put("goodsGroupId", message.getStringAttribute("RecommendId"));
					params.put("cartId", message.getStringAttribute("RecommendCart"));
				}
			} catch (EaseMobException e) {
				e.printStackTrace();
			}
		} else if (message.getType() == EMMessage.Type.IMAGE) {
			ImageMessageBody body = ((ImageMessageBody) message.getBody());
			params.put("sendType", "1");
			params.put("shareSecret", body.getSecret());
			params.put("sendContent", body.getRemoteUrl());
		} else if (message.getType() == EMMessage.Type.VOICE) {
			VoiceMessageBody body = ((VoiceMessageBody) message.getBody());
			params.put("sendType", "2");
			params.put("shareSecret", body.getSecret());
			params.put("sendContent", body.getRemoteUrl());
			// 语音多长时间
			params.put("voiceDuration", "" + body.getLength());
		}
		params.put("senderId", message.getFrom());
		params.put("receiverId", message.getTo());
		logic.execLogic(params);
	}

	@Override
	protected void registerExtendMenuItem() {
		super.registerExtendMenuItem();
		// These ids are delivered to onExtendMenuItemClick, alongside the items the base class
		// registers.
		inputMenu.registerExtendMenuItem("快速回复", R.drawable.item_menu3, ITEM_QUICK_REPLY, extendMenuItemClickListener);
		inputMenu.registerExtendMenuItem("治疗方案", R.drawable.item_menu4, ITEM_RECOMMEND, extendMenuItemClickListener);
	}

	@Override
	public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
		return new CustomChatRowProvider();
	}

	@Override
	public void onEnterToChatDetails() {

	}

	@Override
	public void onAvatarClick(String username) {
		// 用户头像点击事件
	}

	/**
	 * If Type can be read but RecommendId cannot, goodsGroupId stays "". Returning false leaves
	 * the base class's default bubble handling in place.
	 */
	@Override
	public boolean onMessageBubbleClick(final EMMessage message) {
		// 消息框点击事件
		// 查询医生推荐的信息
		String recommend = null;
		String goodsGroupId = "";
		try {
			recommend = message.getStringAttribute("Type");
			goodsGroupId = message.getStringAttribute("RecommendId");
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
		if (recommend != null && recommend.equals("Recommend")) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), RecommendQueryActivity.class);
			intent.putExtra("patientId", toChatUsername);
			intent.putExtra("GoodsGroupId", goodsGroupId);
			startActivity(intent);
		}
		return false;
	}

	@Override
	public void onMessageBubbleLongClick(EMMessage message) {
		// 消息框长按
	}

	@Override
	public boolean onExtendMenuItemClick(int itemId, View view) {
		switch (itemId) {
			case ITEM_QUICK_REPLY:
				// The CHAT flag is passed to the quick-reply list, and the chosen text returns
				// under REQUEST_CODE_MESSAGE.
				Intent intent = new Intent(getActivity(), MessageListActivity.class);
				intent.putExtra("CHAT", true);
				startActivityForResult(intent, REQUEST_CODE_MESSAGE);
				break;
			case ITEM_RECOMMEND:
				Intent recommendIntent = new Intent(getActivity(), RecommendActivity.class);
				recommendIntent.putExtra("USER_ID", toChatUsername);
				// Concatenation turns a null titleName into the text "null" rather than failing.
				recommendIntent.putExtra("titleName", "" + chatActivity.titleName);
				startActivityForResult(recommendIntent, REQUEST_CODE_RECOMMEND);
				break;
			default:
				break;
		}
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case REQUEST_CODE_SELECT_VIDEO: // 发送选中的视频
					if (data != null) {
						int duration = data.getIntExtra("dur", 0);
						String videoPath = data.getStringExtra("path");
						// The thumbnail is written to the image path under a name built from the
						// current milliseconds. The file is still created, empty, when no
						// thumbnail can be made, and the video is sent either way.
						File file = new File(PathUtil.getInstance().getImagePath(), "thvideo" + System.currentTimeMillis());
						try {
							FileOutputStream fos = new FileOutputStream(file);
							Bitmap thumbBitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MICRO_KIND);
							if (thumbBitmap != null) {
								thumbBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
							}
							fos.close();
							sendVideoMessage(videoPath, file.getAbsolutePath(), duration);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
					break;
				case REQUEST_CODE_SELECT_FILE: // 发送选中的文件
					if (data != null) {
						Uri uri = data.getData();
						if (uri != null) {
							sendFileByUri(uri);
						}
					}
					break;
				case REQUEST_CODE_MESSAGE:
					inputMenu.getPrimaryMenu().onEmojiconInputEvent("");
					// Expects the quick-reply screen to return an intent with MSG; the text is fed
					// into the primary input menu.
					String msg = data.getStringExtra("MSG");
					inputMenu.getPrimaryMenu().onEmojiconInputEvent(msg);
					break;
				case REQUEST_CODE_RECOMMEND:
					System.out.println("返回的推荐包：" + data);
					String key = data.getStringExtra("KEY");
					String goodsGroupId = data.getStringExtra("ID");
					String cartId = data.getStringExtra("CART_ID");
					// The chosen product names fill the template, for example KEY "X" gives
					// "根据你的情况建议你使用X等产品", and the doctor's real name fills extContent.
					String message = "根据你的情况建议你使用"+key+"等产品";
					String extContent = "您好，我是" + MyApplication.getUserBean().realName+"医生的助理，根据医生的建议为你推荐具体的治疗方案，点击查看详情>>>";

					sendGoodMessage(message, "Recommend", extContent, goodsGroupId, cartId);
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Only a ChatActivity host is kept, so any other host leaves chatActivity null.
		if (activity instanceof ChatActivity) {
			this.chatActivity = (ChatActivity) activity;
		}
	}

	/**
	 * 设置自定义Attribute
	 */
	@Override
	public void onSetMessageAttributes(EMMessage message) {
		// Stamps the local send time as year-month-day hour:minute:second; a new formatter is
		// created on every call.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = sdf.format(new Date());
		message.setAttribute("time", time);
		// A missing TITLE_NAME or AVATAR becomes the literal text "null" through concatenation.
		message.setAttribute("nickName", "" + nickName);
		message.setAttribute("avatar", "" + avatar);
	}

	/**
	 * Reports four custom row types but assigns every message type 0 and supplies no row view.
	 */
	private final class CustomChatRowProvider implements EaseCustomChatRowProvider {
		@Override
		public int getCustomChatRowTypeCount() {
			// 聊天消息类型
			return 4;
		}

		@Override
		public int getCustomChatRowType(EMMessage message) {
			return 0;
		}

		@Override
		public EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
			return null;
		}

	}

	/**
	 * Recommendations are sent as text messages to the current partner, and the four attribute
	 * keys are the ones saveMessage and onMessageBubbleClick look up.
	 */
	protected void sendGoodMessage(String content, String extType, String extContent, String goodsGroupId, String cartId) {
		EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
		message.setAttribute("Type", extType);
		message.setAttribute("RecommendText", extContent);
		message.setAttribute("RecommendId", goodsGroupId);
		message.setAttribute("RecommendCart", cartId);
		sendMessage(message);
	}
	
	/**
	 * Below API 19 it opens a generic chooser for any openable type; from 19 on it opens the image
	 * picker. Either result returns as REQUEST_CODE_SELECT_FILE and is sent with sendFileByUri.
	 */
	protected void selectFileFromLocal() {
		Intent intent = null;
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("*/*");
			intent.addCategory(Intent.CATEGORY_OPENABLE);

		} else {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, REQUEST_CODE_SELECT_FILE);
	}

}
