package com.galravex.frame.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.galravex.frame.R;

/**
 * @描述内容： 公共提示框：标题、内容（文字或自定义视图）、左（确定）右（取消）两个按钮，点击按钮后关闭
 */
public class PublicDialog {

	/**
	 * 按钮点击监听
	 */
	public interface OnClickListener {
		void onClick(View v);
	}

	private Dialog dialog;
	private TextView tvTitle;
	private TextView tvContent;
	private ViewGroup contentLayout;
	private Button btnLeft;
	private Button btnRight;
	private OnClickListener leftListener;
	private OnClickListener rightListener;

	public PublicDialog(Context context) {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.public_dialog_layout);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		tvTitle = (TextView) dialog.findViewById(R.id.public_dialog_title);
		tvContent = (TextView) dialog.findViewById(R.id.public_dialog_content);
		contentLayout = (ViewGroup) dialog.findViewById(R.id.public_dialog_content_layout);
		btnLeft = (Button) dialog.findViewById(R.id.public_dialog_left_bt);
		btnRight = (Button) dialog.findViewById(R.id.public_dialog_right_bt);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				click(leftListener, v);
			}
		});
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				click(rightListener, v);
			}
		});
	}

	private void click(OnClickListener listener, View v) {
		if (listener != null) {
			listener.onClick(v);
		}
		dismiss();
	}

	public void setTitle(String title) {
		tvTitle.setText(title);
	}

	public void setTitle(int resId) {
		tvTitle.setText(resId);
	}

	public void setContent(String content) {
		tvContent.setText(content);
	}

	public void setContent(int resId) {
		tvContent.setText(resId);
	}

	/** 用自定义视图替换内容区 */
	public void setContentView(View view) {
		contentLayout.removeAllViews();
		contentLayout.addView(view);
	}

	public void setLeftButton(int resId) {
		btnLeft.setText(resId);
	}

	public void setRightButton(int resId) {
		btnRight.setText(resId);
	}

	public void setLeftButtonClick(OnClickListener listener) {
		leftListener = listener;
	}

	public void setRightButtonClick(OnClickListener listener) {
		rightListener = listener;
	}

	public void setRightButtonVisible(boolean visible) {
		btnRight.setVisibility(visible ? View.VISIBLE : View.GONE);
		dialog.findViewById(R.id.public_dialog_btline_view).setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** 是否显示底部按钮栏 */
	public void setBottomVisible(boolean visible) {
		dialog.findViewById(R.id.public_dialog_bt_layout).setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** 是否可按返回键或点外部取消 */
	public void setDialogCancel(boolean cancel) {
		dialog.setCancelable(cancel);
	}

	public void showDialog() {
		dialog.show();
	}

	public void dismiss() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}
}
