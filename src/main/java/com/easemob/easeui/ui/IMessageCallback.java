/*
 * Declares a single-method callback that is handed an EMMessage through onSuccess.
 */
package com.easemob.easeui.ui;

import com.easemob.chat.EMMessage;

public interface IMessageCallback {

	public void onSuccess(EMMessage message);
}
