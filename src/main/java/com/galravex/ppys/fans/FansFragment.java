/*
 * Shows the fan list with an alphabet side bar and a live search box. loadFansData posts the
 * doctor's id and token through FansLogic, which is handed this fragment. setFansData then stores
 * the returned fans, gives each a sortLetters value, sorts them with PinyinComparator and
 * refreshes the FansAdapter, which shares the fansList object. Typing in the search field runs
 * filterData, which swaps the adapter's list for a matching subset, and clearing the field swaps
 * fansList back. The public setNoInternet, setNoData, setLoadFail and hideNoData methods switch
 * between the list and the shared empty/error panel.
 */
package com.galravex.ppys.fans;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.galravex.frame.global.BaseFragment;
import com.galravex.frame.libraries.annotation.view.ViewInject;
import com.galravex.frame.tools.log.MyLog;
import com.galravex.frame.tools.system.StringUtil;
import com.galravex.frame.tools.system.TipsTool;
import com.galravex.frame.ui.view.listview.XListView;
import com.galravex.ppys.MyApplication;
import com.galravex.ppys.R;
import com.galravex.ppys.fans.bean.FanBean;
import com.galravex.ppys.fans.bean.FanListBean;
import com.galravex.ppys.fans.help.CharacterParser;
import com.galravex.ppys.fans.help.ClearEditText;
import com.galravex.ppys.fans.help.PinyinComparator;
import com.galravex.ppys.fans.help.SideBar;
import com.galravex.ppys.fans.logic.FansLogic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 粉丝模块
 */
public class FansFragment extends BaseFragment implements SectionIndexer,
		XListView.IXListViewListener {
	@ViewInject(id = R.id.fans_lv_fans)
	private XListView lvFans;

	/** 字符转换 **/
	private CharacterParser characterParser;
	// 汉字转换成拼音的类

	@ViewInject(id = R.id.filter_edit)
	private ClearEditText mClearEditText;// 输入框

	private FansAdapter adapter;

	@ViewInject(id = R.id.dialog)
	private TextView dialog;

	@ViewInject(id = R.id.sidrbar)
	private SideBar sideBar;
	/** 根据拼音来排列ListView里面的数据类 **/
	private PinyinComparator pinyinComparator;

	/** 网络链接失败 **/
	@ViewInject(id = R.id.common_img_no_internet)
	private ImageView imgNoNet;

	/** 加载失败 **/
	@ViewInject(id = R.id.common_img_load_data_failed)
	private ImageView imgNoData;

	/** 无数据 **/
	@ViewInject(id = R.id.fans_tv_no_data)
	private TextView tvNoData;

	/**
	 * 重新加载
	 **/
	@ViewInject(click = "onClick", id = R.id.common_btn_reload)
	private Button btnReload;

	@ViewInject(id = R.id.common_ll_no_data)
	private LinearLayout llNoData;

	@ViewInject(id = R.id.common_tv_no_internet)
	private TextView tvNoInternet;

	@ViewInject(id = R.id.common_tv_no_data_remind)
	private TextView tvNoDataRemind;

	/**
	 * The full, unfiltered list; the adapter is built on this same object, so clearing and
	 * refilling it in setFansData changes what the adapter shows.
	 */
	private List<FanBean> fansList = new ArrayList<FanBean>();

	@Override
	public void onFragmentCreate() {
		setContentView(R.layout.fragement_fans);
		setHeadViewVisible(false);
		initViews();
		loadFansData();// 请求网络数据

	}

	@SuppressLint("NewApi")
	private void initViews() {
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();

		sideBar.setTextView(dialog);

		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// The side bar's letter is mapped to the first matching row. The +1 skips
				// XListView's header row, and -1 means no fan has that letter, so the list does
				// not move.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					lvFans.setSelection(position + 1);// 跳过XListView的头部
				}

			}
		});

		lvFans.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// XListView counts its header as position 0, so data rows start at 1 and map to
				// adapter index position - 1.
				if (position > 0) {
					FanBean bean = (FanBean) adapter.getItem(position - 1);

					Intent intent = new Intent(mActivity,
							FansDetailActivity.class);
					intent.putExtra("patientId", bean.patientId);
					intent.putExtra("nickName", bean.nickName);
					startActivity(intent);
				}
			}
		});

		lvFans.setPullLoadEnable(false);
		lvFans.setPullRefreshEnable(true);
		lvFans.setXListViewListener(this);
		adapter = new FansAdapter(mActivity, fansList);
		lvFans.setAdapter(adapter);

		mClearEditText.addTextChangedListener(new TextWatcher() {

			@SuppressLint("DefaultLocale")
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				Pattern p = Pattern.compile("^[A-Za-z]+$");
				// An all-Latin query such as "ZH" is lower-cased to "zh" before filtering; mixed
				// or Chinese input is passed through unchanged.
				Matcher m = p.matcher(s.toString());
				if (m.matches()) {
					filterData(s.toString().toLowerCase());
				} else {
					filterData(s.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	/**
	 * 请求网络
	 */
	private void loadFansData() {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("doctorId", MyApplication.getUserBean().doctorId);
		params.put("realName", "");
		params.put("token", MyApplication.getUserBean().token);
		FansLogic logic = new FansLogic(mActivity, this);
		logic.execLogic(params);

	}

	public void setFansData(FanListBean listBean) {
		// An empty result leaves the existing fansList and adapter untouched and shows the no-data
		// panel instead.
		if (listBean.dataList.size() > 0) {
			fansList.clear();
			fansList.addAll(listBean.dataList);
			// setSortedLetters runs first, so every fan has sortLetters before sorting and before
			// getView reads them.
			setSortedLetters();// 设置字母，用于排序
			Collections.sort(fansList, pinyinComparator);
			adapter.notifyDataSetChanged();
		} else {
			setNoData();
			TipsTool.showToastTips(mActivity, "暂无粉丝");
		}

	}

	/**
	 * 设置每个粉丝用于排序的首字母
	 */
	private void setSortedLetters() {
		for (int i = 0; i < fansList.size(); i++) {
			FanBean sortModel = fansList.get(i);
			// Blank or whitespace-only nicknames become "#", which also guarantees that the
			// substring(0, 1) below has a character to take.
			if (StringUtil.isEmpty(sortModel.nickName)
					|| StringUtil.isEmpty(sortModel.nickName.trim())) {
				sortModel.nickName = "#";
			}

			Pattern p = Pattern.compile("[\u4e00-\u9fa5]"); // 汉字匹配规则
			Matcher m = p.matcher(sortModel.nickName.trim().substring(0, 1)); // 取第一个字判断是否是汉字
			if (m.matches()) {
				String pinyin = characterParser.getSelling(sortModel.nickName); // 汉字转拼音
				String sortString = pinyin.substring(0, 1).toUpperCase(
						Locale.CHINESE); // 拼音首字母转大写
				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]")) {
					sortModel.sortLetters = sortString.toUpperCase(Locale.CHINESE);
				} else {
					sortModel.sortLetters = "#";
				}
			} else {
				String sortString = sortModel.nickName.trim().substring(0, 1)
						.toUpperCase(Locale.CHINESE); // 取第一个字母转换成大写判断是否是字母
				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]")) {
					sortModel.sortLetters = sortString.toUpperCase(Locale.CHINESE);
				} else {
					sortModel.sortLetters = "#";
				}
			}

		}
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<FanBean> filterDateList = new ArrayList<FanBean>();

		if (TextUtils.isEmpty(filterStr)) {
			adapter.setSearch(false);
			// An empty query restores fansList itself as the adapter's list and turns the letter
			// headers back on.
			filterDateList = fansList;
			tvNoData.setVisibility(View.GONE);
		} else {
			adapter.setSearch(true);
			filterDateList.clear();
			for (FanBean sortModel : fansList) {
				String name = sortModel.nickName;
				// A fan matches when the query appears anywhere in the nickname, or when
				// getSelling of the nickname starts with the query.
				if (name.indexOf(filterStr) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr)) {
					filterDateList.add(sortModel);
				}
			}
		}
		// No match, including an empty query on an empty fansList, hides the list and shows
		// tvNoData; in that case the adapter keeps its previous list.
		if (filterDateList.size() == 0) {
			tvNoData.setVisibility(View.VISIBLE);
			lvFans.setVisibility(View.GONE);
		} else {
			tvNoData.setVisibility(View.GONE);
			lvFans.setVisibility(View.VISIBLE);

			// 根据a-z进行排序
			Collections.sort(filterDateList, pinyinComparator);
			adapter.updateListView(filterDateList);
		}

	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getSectionForPosition(int position) {
		// These index methods read fansList, not the adapter's possibly filtered list; the side
		// bar uses the adapter's own versions.
		return fansList.get(position).sortLetters.charAt(0);
	}

	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < fansList.size(); i++) {
			String sortStr = fansList.get(i).sortLetters;
			char firstChar = sortStr.toUpperCase(Locale.CHINESE).charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * 调用重新加载数据方法
	 */
	public void reloadData() {
		MyLog.e("reloadData");
		// Reloads only when nothing is loaded yet, so an existing list is not requested again.
		if (fansList.size() < 1) {
			loadFansData();
		}
	}

	@Override
	public void onFragmentResume() {

	}

	@Override
	public void onFragmentDestory() {

	}

	/**
	 * 隐藏没有数据显示
	 */
	public void hideNoData() {
		sideBar.setVisibility(View.VISIBLE);
		llNoData.setVisibility(View.GONE);
	}

	/**
	 * 设置网络异常
	 */
	public void setNoInternet() {
		// The side bar is hidden whenever the empty/error panel shows, and hideNoData restores it.
		sideBar.setVisibility(View.GONE);
		llNoData.setVisibility(View.VISIBLE);
		imgNoNet.setVisibility(View.VISIBLE);
		imgNoData.setVisibility(View.GONE);
		tvNoInternet.setVisibility(View.VISIBLE);
		tvNoDataRemind.setText(R.string.common_no_internet_remind);
		btnReload.setText(R.string.common_refresh);
		btnReload.setVisibility(View.VISIBLE);

	}

	/**
	 * 无数据
	 */
	public void setNoData() {
		sideBar.setVisibility(View.GONE);
		llNoData.setVisibility(View.VISIBLE);
		imgNoNet.setVisibility(View.GONE);
		imgNoData.setVisibility(View.VISIBLE);
		tvNoInternet.setVisibility(View.GONE);
		tvNoDataRemind.setText(R.string.common_no_data);
		// The no-data state hides the reload button, while the no-internet and load-fail states
		// show it with different labels; btnReload triggers loadFansData in onClick.
		btnReload.setVisibility(View.GONE);

	}

	public void setLoadFail() {
		sideBar.setVisibility(View.GONE);
		llNoData.setVisibility(View.VISIBLE);
		imgNoNet.setVisibility(View.GONE);
		imgNoData.setVisibility(View.VISIBLE);
		tvNoInternet.setVisibility(View.GONE);
		tvNoDataRemind.setText(R.string.common_load_fail);
		btnReload.setText(R.string.common_reload);
		btnReload.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置刷新时间
	 */
	public void setRefreshTime(String time) {
		lvFans.setRefreshTime(time);
	}

	@Override
	public void onClick(View v) {
		if (v == btnReload) {
			loadFansData();
		}
	}

	@Override
	public void onRefresh() {
		loadFansData();
		// stopRefresh runs right after the request is issued, so the pull-to-refresh indicator
		// closes without waiting for the response.
		lvFans.stopRefresh();
	}

	@Override
	public void onLoadMore() {

	}
}
