package com.galravex.ppys.fans.help;

import com.galravex.ppys.fans.bean.FanBean;

import java.util.Comparator;

/**
 * 按首字母排序粉丝，A-Z在前，#在最后；同一字母内按昵称拼音
 */
public class PinyinComparator implements Comparator<FanBean> {

	@Override
	public int compare(FanBean o1, FanBean o2) {
		boolean other1 = "#".equals(o1.sortLetters);
		boolean other2 = "#".equals(o2.sortLetters);
		if (other1 != other2) {
			return other1 ? 1 : -1;
		}
		int result = o1.sortLetters.compareTo(o2.sortLetters);
		if (result != 0) {
			return result;
		}
		CharacterParser parser = CharacterParser.getInstance();
		return parser.getSelling(o1.nickName).compareToIgnoreCase(parser.getSelling(o2.nickName));
	}
}
