/*
 * Fetches the common-message list for MessageListActivity and maps the response onto one of the
 * activity's display states: data, no data, load failure, no connection or relogin. The base class
 * calls onLogicStart before the request, then calls either onLogicSuccess or onLogicFailure. Both
 * of those stop the loader before changing any state.
 */
package com.galravex.ppys.hospital.fastinput.logic;

import android.content.Context;

import com.galravex.frame.global.BaseNetLogic;
import com.galravex.frame.tools.system.TipsTool;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.hospital.fastinput.MessageListActivity;
import com.galravex.ppys.hospital.fastinput.bean.MessageBean;
import com.galravex.ppys.hospital.fastinput.bean.MessageListBean;
import com.galravex.ppys.common.URL;

import java.util.List;

public class MessageLogic extends BaseNetLogic {
	private MessageListActivity activity;

	/**
	 * The context must be a MessageListActivity, or the cast throws ClassCastException.
	 */
	public MessageLogic(Context mContext) {
		super(mContext);
		activity = (MessageListActivity) mContext;
		setUrl(URL.baseIp + "pipi/app/commonMessage/list");
		setBeanClass(MessageListBean.class);
	}

	@Override
	public void onLogicStart() {
		activity.mLoadView.startLoad();
	}

	@Override
	public void onLogicSuccess(Object object) {
		activity.mLoadView.stopLoad();
		if (object != null && object instanceof MessageListBean) {
			MessageListBean bean = (MessageListBean) object;
			// Status "1" with a non-empty list shows the data. Status "1" with a null or empty
			// list is treated the same as status "2" and goes to the no-data state. A response
			// that is not a MessageListBean is shown as no connection, the same as a transport
			// failure.
			if ("1".equals(bean.getStatus())) {
				final List<MessageBean> data = bean.getDataList();
				if (data != null && data.size() > 0) {
					// Only the data branch is posted with runOnUiThread, so hideNoData and
					// setMessageData run together on the main thread.
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							activity.hideNoData();
							activity.setMessageData(data);
						}
					});
				} else {
					activity.setNoData();
				}
			} else if ("2".equals(bean.getStatus())) {
				activity.setNoData();
			} else if ("8".equals(bean.getStatus()) || "9".equals(bean.getStatus())) {
				TipsTool.showToastTips(activity, bean.getMessage());
				MyApplication.relogin(activity);
			} else {
				activity.setLoadFail();
			}
		} else {
			activity.setNoInternet();
		}
	}

	@Override
	public void onLogicFailure(String error) {
		activity.mLoadView.stopLoad();
		activity.setNoInternet();
		TipsTool.showToastTips(activity, "网络异常");
	}

}
