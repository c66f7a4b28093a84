package com.galravex.ppys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.galravex.frame.global.BaseSlidingFragmentActivity;
import com.galravex.frame.libraries.annotation.view.ViewInject;
import com.galravex.frame.tools.system.ActivityManagerUtil;
import com.galravex.ppys.common.DataCache;
import com.galravex.ppys.consult.ConsultFragment;
import com.galravex.ppys.fans.FansFragment;
import com.galravex.ppys.hospital.HospitalFragment;
import com.galravex.ppys.hospital.bean.AreaBean;
import com.galravex.ppys.hospital.logic.AreaVersionLogic;
import com.galravex.ppys.introduce.IntroduceFragment;

import java.util.HashMap;

/**
 * 主界面：问诊、粉丝、推广、我的诊所四个标签
 */
public class MainActivity extends BaseSlidingFragmentActivity implements RadioGroup.OnCheckedChangeListener {

	@ViewInject(id = R.id.rg_home)
	private RadioGroup rgHome;

	/** 各标签的Fragment，按标签顺序 */
	private Fragment[] fragments = new Fragment[4];

	/** 我的诊所 / 个人中心 */
	public HospitalFragment hospitalFragment;

	/** 推广标签，IntroduceMesLogic回调到这里 */
	public IntroduceFragment introduceFragment;

	/** 界面显示期间收到新消息时刷新“问诊”标签的未读数 */
	private final EMChatManager.MessageListener messageListener = new EMChatManager.MessageListener() {
		@Override
		public void onMessage(EMMessage message) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					updateUnreadLabel();
				}
			});
		}
	};

	private static final int[] TAB_IDS = { R.id.rb_consult, R.id.rb_fans, R.id.rb_introduce, R.id.rb_hospital };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		setHeadViewVisible(false);
		fragments[0] = new ConsultFragment();
		fragments[1] = new FansFragment();
		fragments[2] = introduceFragment = new IntroduceFragment();
		fragments[3] = hospitalFragment = new HospitalFragment();
		rgHome.setOnCheckedChangeListener(this);
		rgHome.check(R.id.rb_consult);
		new AreaVersionLogic(this).execLogic(new HashMap<String, String>());
	}

	@Override
	protected void onResume() {
		super.onResume();
		EMChatManager.getInstance().registerEventListener(messageListener);
		updateUnreadLabel();
		// 从其他界面回到我的诊所时刷新（资料修改、公告红点）
		if (rgHome.getCheckedRadioButtonId() == R.id.rb_hospital) {
			hospitalFragment.loadData();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		EMChatManager.getInstance().unregisterEventListener(messageListener);
	}

	/** 记下服务器的地区版本号，地区数据有更新时据此判断 */
	public void checkAreaVersion(AreaBean bean) {
		new DataCache(this).put("areaVersion", bean.getVersion());
	}

	/** 退出登录：退出聊天服务，关闭留下的界面（刚打开的登录界面除外） */
	public static void logout() {
		EMChatManager.getInstance().logout();
		ActivityManagerUtil.getInstance().finishAllActivity();
	}

	/** 在“问诊”标签上显示未读消息数 */
	public void updateUnreadLabel() {
		int count = EMChatManager.getInstance().getUnreadMsgsCount();
		((RadioButton) findViewById(R.id.rb_consult)).setText(count > 0 ? "问诊(" + count + ")" : "问诊");
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (TAB_IDS[i] == checkedId) {
				if (i == 1 && fragments[1].isAdded()) {
					((FansFragment) fragments[1]).reloadData();// 再次切到粉丝时，上次没取到粉丝就重新加载
				}
				showTab(i);
			}
		}
		if (checkedId == R.id.rb_hospital) {
			// 我的诊所的数据在每次切到该标签时加载（视图须先建好）
			getSupportFragmentManager().executePendingTransactions();
			hospitalFragment.loadData();
		}
	}

	/** 切换到第index个标签（title为该标签名） */
	public void setFragment(String title, int index) {
		rgHome.check(TAB_IDS[index]);
	}

	/** 显示第index个标签的Fragment，隐藏其余 */
	private void showTab(int index) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			Fragment fragment = fragments[i];
			if (i == index) {
				if (!fragment.isAdded()) {
					ft.add(R.id.frame_home_container, fragment);
				}
				ft.show(fragment);
			} else if (fragment.isAdded()) {
				ft.hide(fragment);
			}
		}
		ft.commit();
	}
}
