/*
 * Stand-in for the EaseUI kit (com.easemob.easeui.*) as the app modified it: its screens sit on the
 * app frame (BaseActivity / BaseFragment). Only the members the app calls, overrides or reads, on
 * the ease_* layouts. Not the kit's code.
 */
package com.easemob.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galravex.ppys.R;

import java.util.ArrayList;
import java.util.List;

/** 扩展菜单（“更多”面板）：注册的各项，图标在上、名称在下。 */
public class EaseChatExtendMenu extends GridView {
	/** 扩展菜单项的点击 */
	public interface EaseChatExtendMenuItemClickListener {
		void onClick(int itemId, View view);
	}

	private final List<String> names = new ArrayList<String>();
	private final List<Integer> icons = new ArrayList<Integer>();
	private final List<Integer> ids = new ArrayList<Integer>();
	private final List<EaseChatExtendMenuItemClickListener> listeners = new ArrayList<EaseChatExtendMenuItemClickListener>();

	public EaseChatExtendMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void registerMenuItem(String name, int drawableRes, int itemId, EaseChatExtendMenuItemClickListener listener) {
		names.add(name);
		icons.add(drawableRes);
		ids.add(itemId);
		listeners.add(listener);
	}

	/** 按注册的各项建出菜单 */
	public void init() {
		setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return names.size();
			}

			@Override
			public Object getItem(int position) {
				return names.get(position);
			}

			@Override
			public long getItemId(int position) {
				return ids.get(position);
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				View view = convertView != null ? convertView : inflate(getContext(), R.layout.ease_chat_menu_item, null);
				((ImageView) view.findViewById(R.id.image)).setImageResource(icons.get(position));
				((TextView) view.findViewById(R.id.text)).setText(names.get(position));
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listeners.get(position) != null) {
							listeners.get(position).onClick(ids.get(position), v);
						}
					}
				});
				return view;
			}
		});
	}
}
