/*
 * Holds every server endpoint as a string constant joined onto one of two base addresses. Both
 * bases are read from the system properties ppys.server and ppys.server.wx once, when the class is
 * first loaded, so those properties must be set before any code touches URL; later changes have no
 * effect. baseIp ends with a slash, so the relative paths below are written without a leading one.
 * baseIpWx has no ready-made endpoints here: the chat classes append their "wx/chat/..." paths at
 * the call site.
 */
package com.galravex.ppys.common;

public final class URL {

	/** 服务器地址，可用系统属性ppys.server指定 */
	public static final String baseIp = System.getProperty("ppys.server", "http://203.0.113.10:8080/");

	/** 聊天记录服务器地址，可用系统属性ppys.server.wx指定 */
	public static final String baseIpWx = System.getProperty("ppys.server.wx", "http://203.0.113.10/");

	/**
	 * The four quick-reply endpoints (add, delete, list, update) share the commonMessage prefix
	 * and differ only in the final action.
	 */
	public static final String add_message = baseIp + "pipi/app/commonMessage/addmsg"; // 快捷回复-添加

	public static final String del_message = baseIp + "pipi/app/commonMessage/deletemsg"; // 快捷回复-删除

	public static final String message_list = baseIp + "pipi/app/commonMessage/list"; // 快捷回复-列表查询

	public static final String update_message = baseIp + "pipi/app/commonMessage/updatemsg"; // 快捷回复-修改

	/**
	 * Checks goods stock before a recommendation is added, so it is meant to be called ahead of
	 * the recommend flow.
	 */
	public static final String stock_request_url = baseIp + "pipi/app/doctor/recommended/checkGoodsStock"; // 添加推荐前的库存查询

	public static final String doctor_information = baseIp + "pipi/app/doctor/getInfo"; // 获取个人信息

	public static final String hosipital_information = baseIp + "pipi/app/doctor/getHospitals"; // 获取所属医院

	public static final String address_information = baseIp + "pipi/app/doctor/get-area"; // 获取四级地区省市区县

	public static final String doctor_position = baseIp + "/pipi/app/doctor/getJobs"; // 医生职务查询

	public static final String update_doctor_information = baseIp + "pipi/app/doctor/updateInfo"; // 修改个人信息

	/**
	 * Has no inline note; the path targets the doctor updatePicture action, next to updateInfo
	 * above.
	 */
	public static final String update_doctor_head = baseIp + "pipi/app/doctor/updatePicture";

	public static final String recommend_fans_url = baseIp + "/pipi/app/doctor/MyFansStatus"; // 推荐粉丝

	public static final String recommend_list_url = baseIp + "pipi/app/doctor/MyRecommend"; // 我的推荐

	public static final String recommend_mes_url = baseIp + "pipi/app/doctor/MyRecommendStatus"; // 消息提醒

	public static final String auth_require_url = baseIp + "pipi/app/doctor/authRequire"; // 认证申请

	public static final String change_bank_url = baseIp + "pipi/app/bankCard/cardChange"; // 更换银行卡

	/** 登陆接口URL */
	public static final String login_url = baseIp + "appservice/login/login";

	/**
	 * The product endpoints from here to drug_cancel_recommend_url share the pipi/app/product
	 * prefix.
	 */
	public static final String drug_recommend_list_url = baseIp + "pipi/app/product/getMyProduct"; // 我的推荐药品列表

	public static final String drug_types_url = baseIp + "pipi/app/product/getAllTags"; // 获取产品类型列表

	public static final String drug_items_url = baseIp + "pipi/app/product/getTagProducts"; // 查询该类型下产品列表

	public static final String drug_detail_url = baseIp + "pipi/app/product/productDetail"; // 产品详情

	/**
	 * Cancelling goes through the generic manageRecommendation action, not a dedicated cancel
	 * path.
	 */
	public static final String drug_cancel_recommend_url = baseIp + "pipi/app/product/manageRecommendation"; // 取消推荐

	public static final String fans_detail_url = baseIp + "pipi/app/fans/fansInfo"; // 粉丝详情

	public static final String treatment_scheme_url = baseIp + "pipi/app/fans/schedule"; // 查看治疗方案

	/**
	 * Returns the area data version number, which pairs with address_information's
	 * province-city-district-county lookup.
	 */
	public static final String area_version_url = baseIp + "pipi/app/areaFileInfo"; // 地区版本号

	/**
	 * The three bank card endpoints (card info, bind, bank list) share the bankCard prefix with
	 * change_bank_url.
	 */
	public static final String bank_card_url = baseIp + "pipi/app/bankCard/cardMessage"; // 获取银行卡信息

	public static final String band_bank_url = baseIp + "pipi/app/bankCard/bandBank"; // 绑定银行卡接口

	public static final String bank_list_url = baseIp + "pipi/app/bankCard/bankList"; // 查询所有银行列表

	public static final String auth_code_url = baseIp + "pipi/app/sendAuthSms"; // 获取验证码

	public static final String my_income_url = baseIp + "pipi/app/income/myincome"; // 获取我的收入信息

	public static final String income_detail_url = baseIp + "pipi/app/income/incomedetail"; // 获取收入明细

	public static final String income_auth_url = baseIp + "pipi/app/income/doctor/Certification"; // 收入申请认证

	/**
	 * Salesman certification sits under income/cales, the same segment as sales_income_url and
	 * salesman_first_url.
	 */
	public static final String salesman_auth_url = baseIp + "pipi/app/income/cales/certification";

	public static final String income_introduce_url = baseIp + "pipi/app/income/docRecommend"; // 医生推荐引导

	public static final String my_hosipital_url = baseIp + "pipi/app/income/clinic"; // 我的临床点

	public static final String order_detail_url = baseIp + "pipi/app/order/detail"; // 订单明细

	public static final String salesman_information = baseIp + "pipi/app/person/center"; // 获取业务员信息

	public static final String sales_income_url = baseIp + "pipi/app/income/cales/myIncome"; // 业务员收入起始界面

	/**
	 * Despite the name, the path is the order list action under pipi/app/order.
	 */
	public static final String care_method_url = baseIp + "pipi/app/order/list"; // 医院护理方式

	public static final String salesman_introduce_url = baseIp + "pipi/app/income/patRecommend"; // 业务员推荐引导界面

	public static final String salesman_first_url = baseIp + "pipi/app/income/cales/firstSingle"; // 业务员结算问卷

	public static final String change_message_state = baseIp + "pipi/app/smsState/update"; // 修改消息状态

	public static final String inquire_message_state = baseIp + "pipi/app/smsState/find"; // 查询消息状态

	public static final String fans_url = baseIp + "pipi/app/fans/list"; // 粉丝列表请求

	public static final String logistics_detail_url = baseIp + "pipi/app/logistics/message"; // 查询物流信息

	public static final String submit_feedback_url = baseIp + "pipi/app/advice/feedback"; // 意见反馈提交到服务器

	public static final String feedback_type_url = baseIp + "pipi/app/advice/feedbackType"; // 意见反馈类型获取

	/**
	 * Unlike the other endpoints, this one sits under pipi/web rather than pipi/app.
	 */
	public static final String notice_list = baseIp + "pipi/web/notice/index"; // 获取公告信息

	/**
	 * Consultation data is served from the income group.
	 */
	public static final String income_consult_url = baseIp + "pipi/app/income/consult"; // 获取民意协商数据

}
