/*
 * Stand-in for the EaseUI kit (com.easemob.easeui.*) as the app modified it: its screens sit on the
 * app frame (BaseActivity / BaseFragment). Only the members the app calls, overrides or reads, on
 * the ease_* layouts. Not the kit's code.
 */
package com.easemob.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galravex.ppys.R;

/** 输入栏：输入框、“更多”按钮和发送按钮。 */
public class EaseChatPrimaryMenu extends LinearLayout {
	private final EditText editText;

	public EaseChatPrimaryMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.ease_widget_chat_primary_menu, this);
		editText = (EditText) findViewById(R.id.et_sendmessage);
	}

	/** 把文字追加到输入框 */
	public void onEmojiconInputEvent(CharSequence emojiContent) {
		editText.append(emojiContent);
	}

	/** 发送键：非空时交出内容并清空输入框；“更多”键：切换扩展菜单 */
	void setListeners(final EaseChatInputMenu.ChatInputMenuListener listener, final View extendMenu) {
		findViewById(R.id.btn_send).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = editText.getText().toString();
				if (content.trim().length() > 0) {
					editText.setText("");
					listener.onSendMessage(content);
				}
			}
		});
		findViewById(R.id.btn_more).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				extendMenu.setVisibility(extendMenu.getVisibility() == VISIBLE ? GONE : VISIBLE);
			}
		});
	}
}
