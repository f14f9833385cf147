/*
 * Defines the server endpoint addresses the app calls, each made by appending a path to one base
 * address. The base is read from the "coshop.url" system property and falls back to a fixed
 * default when the property is unset. Static fields initialize in textual order when the class
 * loads, so url_common is set before every field built from it.
 */
package cn.melrirex.android.coshop.Conf;

/**
 * Each derived address is computed once, during class initialization, so assigning a new value to
 * url_common later does not change any of them. MER_INDEX ends in "?" so that query parameters can
 * be appended to it directly.
 */
public class Conf {

	// -------url-----

	public static String url_common = System.getProperty("coshop.url", "http://203.0.113.10:8080/coshop/");

	/**
	 * The image address is exactly the base, so image paths resolve against the same root as the
	 * API calls. PAY_STATE, built as an empty string plus the base, also ends up equal to the
	 * base.
	 */
	public static String COSHOP_IMG_URL = url_common;

	// 登录
	public static String LOGIN = url_common + "appuser/login/login.do";

	// 注册
	public static String REGISTER = url_common + "appuser/register/register.do";

	// 验证码
	public static String GAIN_VALIDATE_CODE = url_common
			+ "appuser/user/gainValidateCode.do";

	// 手机验证码
	public static String VALIDATE_PHONE = url_common
			+ "appuser/user/validatePhone.do";

	// 修改密码
	public static String VALIDATE_CODE = url_common
			+ "appuser/user/validateCode.do";

	// 获取全国城市列表
	public static String REGION_TREE = url_common + "userapp/region/regionTree.do";

	// 根据地址获取附近商户
	public static String MER_INDEX = url_common
			+ "appuser/phoneMerchat/getMerByProsortId.do?";

	// 获取商品一级列表
	public static String PRODUCT_SORT = url_common
			+ "/phone/productSort/index.do";

	// 获取银行数据一级分类
	public static String BANK_SORT = url_common + "/phone/productSort/index.do";

	// 获取支付宝通知地址
	public static String ALIPAY_NOTIFY = url_common + "user/agent/MerIndex.do";

	// 获取首页商品信息列表
	public static String INDEX_MESSAGE = url_common + "indexMessage/index.do";

	// 首页-获取合作商列表
	public static String APP_MER_INDEX = url_common
			+ "appuser/phoneMerchat/appMerIndex.do";

	// 所有顶级分类商品列表
	public static String GOODS_INDEX = url_common
			+ "phone/product/goodsIndex.do";

	/**
	 * Detail endpoint, a sibling of GOODS_INDEX under the same phone/product path.
	 */
	public static String GOODS_DETAIL = url_common
			+ "phone/product/goodsDetail.do";

	// 获取合作商详情接口
	public static String APP_MER_DETAIL = url_common
			+ "appuser/phoneMerchat/appMerDetail.do";

	// 现金支付
	public static final String CASH_SALES_ORDER_PHONE_SAVE = url_common
			+ "salesOrderPhone/save.do";

	// 再次购买参数获取
	public static final String SALES_ORDER_PHONE_VIEW = url_common + "salesOrderPhone/view.do";

	// 支付宝支付
	public static final String ALIPAY_SALES_ORDER_PHONE_SAVE = url_common
			+ "/orderPhoneAlipay/save.do";

	// 获取订单信息
	public static String GET_ORDER = url_common + "salesOrderPhone/index.do";

	// 获取附近積分合作商列表信息
	public static String JF_PRODUCT = url_common
			+ "appuser/phoneMerchat/phoneJfProducts.do";

	// 积分商品详情
	public static String JF_PRO_DETAIL = url_common
			+ "phone/jfproduct/jfProDetal.do";

	// 添加收货地址
	public static String ADD_RECEIVE_ADDRESS = url_common
			+ "appuser/receiveaddress/addReceiveAddress.do";

	// 获取收货地址
	public static String RECEIVE_ADDRESS = url_common
			+ "appuser/receiveaddress/index.do";

	// 删除默认地址
	public static String DEL_ADDR = url_common
			+ "appuser/receiveaddress/delAddr.do";

	// 更新默认地址
	public static String GX_MR_ADDR = url_common
			+ "appuser/receiveaddress/gxMrAddr.do";

	// 获取默认收货地址
	public static String GX_MR_ADDRESS = url_common
			+ "appuser/receiveaddress/getMrAddress.do";

	// 获取用户积分
	public static String USER_INTEGRAL = url_common
			+ "appuser/user/userIntegral.do";

	// 修改收货地址
	public static String UPDATE_RECEIVE_ADDRESS = url_common
			+ "appuser/receiveaddress/updateReceiveAddress.do";

	// 添加提现记录
	public static String ADD_TX_RECORD = url_common
			+ "finance/appTxGl/addTxRecord.do";

	// 获取提现记录
	public static String GET_TX_RECORD = url_common
			+ "finance/appTxGl/getTxRecords.do";

	// 获取附近摇一摇信息
	public static String SHARK_LIST = url_common
			+ "appuser/phoneMerchat/getYyyOfNear.do";

	// 获取一次摇一摇后的活动信息
	public static String SHARK_ACTIVITY = url_common
			+ "appuser/yyygl/ctrYyyGl.do";

	// 保存兑换商品订单
	public static String SAVE_INTEGRAL_ORDER = url_common
			+ "JforderPhone/save.do";

	// 获取兑换商品订单列表
	public static String INTEGRAL_ORDER_LIST = url_common
			+ "JforderPhone/index.do";

	// 修改个人信息
	public static String APPUSER_USER_UPDATE = url_common
			+ "appuser/user/update.do";

	// 获取附近商户
	public static String GET_NEAR_MER_CHANT = url_common
			+ "appuser/phoneMerchat/getNearMerchant.do";

	// 获取商家主营类型
	public static String GET_MER_WITH_MAJOR = url_common
			+ "appuser/phoneMerchat/getMerWithMajor.do";

	// 评论接口
	public static String ADD_VS_TO_MER = url_common
			+ "appuser/phoneMerchat/addVsToMer.do";

	// 获取对应商家评论
	public static final String GET_VS_OF_MERCHANT = url_common + "appuser/phoneMerchat/getVsOfMerchant.do";


	// 查询摇一摇记录
	public static String GET_YYY_RECORD = url_common
			+ "appuser/yyygl/getYyyRecords.do";

	// 查询摇一摇中奖记录
	public static String GET_YYY_ZJ_RECORD = url_common
			+ "appuser/yyygl/getYyyZjRecords.do";

	//查询便民列表
	public static String GET_CONVENIENCE_LIST = url_common + "appuser/phoneMerchat/appYblIndex.do";

	//查询优惠店铺
	public static String GET_REDUCE_SHOP = url_common + "appuser/phoneMerchat/getTjgProducts.do";

	//查询推荐好友列表
	public static String GET_USER_INFO = url_common + "appuser/user/getUsersInfos.do";

	// 支付状态地址
	public static String PAY_STATE = ""
			+ Conf.url_common;

	//退货订单页面
	public static final String SALES_ORDER_PHONE_RETURN_ORDER =
			url_common + "salesOrderPhone/returnOrder.do";

	//支付宝退货支付宝支付的地址
	public static final String ORDER_PHONE_ALI_PAY = url_common + "orderPhoneAlipay/returnOrder.do";

	//推广提成
	public static final String APP_USER_PARTNER = url_common + "appuser/user/appUserPartners.do";

	//一键分享
	public static final String ONE_KEY_SHARE = url_common + "pages/amol/reglogin/regist.jsp";

	//退货订单列表索引
	public static final String SALES_ORDER_PHONE_RETURN_ORDER_INDEX =
			url_common + "salesOrderPhone/returnOrderIndex.do";

}
