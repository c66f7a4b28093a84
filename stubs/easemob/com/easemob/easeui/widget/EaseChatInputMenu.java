/*
 * Stand-in for the EaseUI kit (com.easemob.easeui.*) as the app modified it: its screens sit on the
 * app frame (BaseActivity / BaseFragment). Only the members the app calls, overrides or reads, on
 * the ease_* layouts. Not the kit's code.
 */
package com.easemob.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.galravex.ppys.R;

/** 聊天输入菜单：输入栏和其下的扩展菜单。 */
public class EaseChatInputMenu extends LinearLayout {
	/** 发送输入的文字 */
	public interface ChatInputMenuListener {
		void onSendMessage(String content);
	}

	private final EaseChatPrimaryMenu primaryMenu;
	private final EaseChatExtendMenu extendMenu;

	public EaseChatInputMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		inflate(context, R.layout.ease_widget_chat_input_menu, this);
		primaryMenu = (EaseChatPrimaryMenu) findViewById(R.id.primary_menu);
		extendMenu = (EaseChatExtendMenu) findViewById(R.id.extend_menu);
	}

	public void registerExtendMenuItem(String name, int drawableRes, int itemId,
			EaseChatExtendMenu.EaseChatExtendMenuItemClickListener listener) {
		extendMenu.registerMenuItem(name, drawableRes, itemId, listener);
	}

	/** 注册完扩展菜单项后调用 */
	public void init() {
		extendMenu.init();
	}

	public void setChatInputMenuListener(ChatInputMenuListener listener) {
		primaryMenu.setListeners(listener, extendMenu);
	}

	public EaseChatPrimaryMenu getPrimaryMenu() {
		return primaryMenu;
	}

	/** 返回键：扩展菜单开着时收起它并返回false，否则返回true */
	public boolean onBackPressed() {
		if (extendMenu.getVisibility() == View.VISIBLE) {
			extendMenu.setVisibility(View.GONE);
			return false;
		}
		return true;
	}
}
