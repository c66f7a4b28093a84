package com.galravex.frame.tools.system;

import android.content.Context;
import android.widget.Toast;

import com.galravex.frame.ui.view.dialog.PublicDialog;

/**
 * 提示工具：Toast与提示框
 */
public class TipsTool {

	public static void showToastTips(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToastTips(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/** 只有确定按钮的提示框 */
	public static void showDialogTips(Context context, String title, String msg) {
		PublicDialog dialog = new PublicDialog(context);
		dialog.setTitle(title);
		dialog.setContent(msg);
		dialog.setRightButtonVisible(false);
		dialog.showDialog();
	}
}
