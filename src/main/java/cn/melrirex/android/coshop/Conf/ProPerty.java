/*
 * Holds app-wide constants: string keys for stored or passed values, integer codes naming
 * fragments, and payment-method codes. Most keys begin with "coshop_", but some use a doubled
 * underscore after the prefix. Keys that differ only in that way are distinct strings.
 */
package cn.melrirex.android.coshop.Conf;

public class ProPerty {
	
	/**
	 * Most key strings below start with this prefix.
	 */
	public static final String coshop = "coshop_";
	/**
	 * Coordinate type name. It matches the value MainActivity passes to
	 * LocationClientOption.setCoorType.
	 */
	public static final String COOR = "bd09ll";
	public static final String USER_PHONE = "coshop__user_phone";
	public static final String USER_PASSWORD = "coshop__user_password";
	
	//主页面Fragment
	public static final int SHOP_LIST_FRAGMENT_NUM = 1;
	/**
	 * The fragment codes run from 1 to 15 with no repeats, so each one identifies exactly one
	 * screen.
	 */
	public static final int SHOP_GOOD_LIST_FRAGMENT_NUM = 2;
	public static final int SHOP_GOOD_DETAIL_FRAGMENT_NUM = 3;
	//积分兑换Fragment
	public static final int INTEGRAL_GOOD_DETAIL_NUM = 4;
	//地址管理
	public static final int ADDR_UPDATE_DEL_NUM = 5;
	public static final int MODIFY_ADDR_NUM = 6;
	//订单确认
	public static final int ORDER_CONFIRM_FRAGMENT_NUM = 7;
	public static final int PAY_METHOD_FRAGMENT_NUM = 8;
	/**
	 * MainActivity.event3 compares a ComeFromEntity flag against this value (9) to accept results
	 * from the address-management screen.
	 */
	public static final int ADDR_MANAGE_FRAGMENT_NUM = 9;
	public static final int PAYED_ORDER_DETAIL_LIST_FRAGMENT_NUM = 10;
	public static final int UNPAY_ORDER_DETAIL_LIST_FRAGMENT_NUM = 11;
	public static final int RETURN_ORDER_DETAIL_FRAGMENT_NUM = 12;
	public static final int REGISTER_FRAGMENT_NUM = 13;
	public static final int REGISTER_OK_NUM = 14;
	public static final int ADD_COMMENT_FRAGMENT_NUM = 15;


	public static final int LIMIT = 5;
	public static final String NORMARL_GOOD = "coshop_normarl_good";
	public static final String INTEGRAL_GOOD = "coshop_integral_good";
	public static final String SHOPPING = "coshop_shopping";
	/**
	 * Payment codes are compared as exact strings and their casing differs, for example "JfPay"
	 * beside "ALIPAY". A code must be written exactly as shown to match.
	 */
	public static final String WEIXIN="WXPAY";
	public static final String ALIPAY = "ALIPAY";
	public static final String INTEGRAL_PAY = "JfPay";
	public static final String CASH_MONEY = "CASH";
	
	
	//暂存用户名和密码
	public static final String TEMP_PHONE = "coshop_temp_phone";
	public static final String TEMP_PASSWORD = "coshop_temp_password";
	public static final String UPDATE_APK_NAME="/bangNong.apk";
	
	public static final String PHONE = "coshop_phone";
	public static final String PERSON_NAME="coshop_person_name";
	public static final String PERSON_ID_CARD = "coshop_person_id_card";
	public static final String PASSWORD = "coshop_password";
	
	public static final String REGION_NAME="coshop__region_name";
	public static final String REGION_ID = "coshop__region_id";
	
	/**
	 * Distinct from PERSON_NAME: this key uses "coshop__person_name" with a doubled underscore,
	 * while PERSON_NAME uses "coshop_person_name". The two keys never address the same stored
	 * value.
	 */
	public static final String PERSON_NAEE="coshop__person_name";
	
	public static final String REGISTER_RETURN_ID = "coshop__register_return_id";
	public static final String REGISTER_RETURN_LOGINID="coshop__register_return_loginId";
	/**
	 * This key has no "coshop_" prefix, unlike the other register keys.
	 */
	public static final String REGISTER_USER_PASSWORD="registerUserPassword";
	
	public static final String GOOD_TYPE="coshop_good_type";
	public static final String JUST_GO="coshop_just_go";
	
	public static final String CHANGE_LOACTION="coshop__change_location";
	
	public static final String GO_FIRST_PAGE="coshop_go_first_page";
	
	
}
