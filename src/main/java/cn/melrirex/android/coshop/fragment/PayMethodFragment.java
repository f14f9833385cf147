/*
 * Drives the checkout screen: the receiver address, the total of the checked cart items, and a
 * choice of cash, Alipay or WeChat payment. init reads the user id and takes an address handed
 * over by MainActivity, or asks the server for one under key 3. It then builds comma-joined id,
 * price, count and money strings from the cart stored in preferences. The confirm button strips
 * the trailing commas and posts these strings under key 0, 1 or 2. The shared callback back routes
 * each reply by its key, drops the checked items from the stored cart after a save, and then opens
 * AddCommentFragment or goes back. After that, isSubmit stops the button from sending a second
 * order.
 */
package cn.melrirex.android.coshop.fragment;

import android.text.Html;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.melrirex.android.coshop.Conf.Conf;
import cn.melrirex.android.coshop.Conf.ProPerty;
import cn.melrirex.android.coshop.R;
import cn.melrirex.android.coshop.activity.MainActivity;
import cn.melrirex.android.coshop.entity.AddressListEntity;
import cn.melrirex.android.coshop.entity.CashPaySaveEntity;
import cn.melrirex.android.coshop.entity.MainEntity;
import cn.melrirex.android.coshop.entity.RegisterResultEntity;
import cn.melrirex.android.coshop.entity.ShoppingGoodsEntity;
import cn.melrirex.android.coshop.utils.L;
import cn.melrirex.android.coshop.utils.MyNetUtils;
import cn.melrirex.android.coshop.utils.SPUtils;
import cn.melrirex.android.coshop.utils.T;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loonandroid.pc.annotation.InAll;
import com.loonandroid.pc.annotation.InBean;
import com.loonandroid.pc.annotation.InLayer;
import com.loonandroid.pc.annotation.InListener;
import com.loonandroid.pc.annotation.Init;
import com.loonandroid.pc.listener.OnClick;
import com.loonandroid.pc.plug.net.AjaxCallBack;
import com.loonandroid.pc.plug.net.ResponseEntity;
import com.loonandroid.pc.tinybus.TinyBus;
import com.zhy.autolayout.AutoRelativeLayout;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

@InLayer(R.layout.pay_method)
public class PayMethodFragment extends BaseFragment
{
	@InAll
	Views views;
	/**
	 * Cart parsed by getLocalGoodMessage. updateShopperCart parses its own fresh copy instead.
	 */
	private List<ShoppingGoodsEntity> entities = null;
	private List<ShoppingGoodsEntity> shoppingEntities = null;
	private String userId, addrId;
	/**
	 * Each buffer holds one value per checked cart item followed by a comma, for example "12,15,".
	 * The confirm button cuts off the last character before sending.
	 */
	private StringBuffer pidString, outpriceString, ncountString, moneyString;
	/**
	 * Sum of the checked items' stored totals. It is shown as the order price and sent as
	 * allMoneys.
	 */
	private float allMoneys;
	/**
	 * Set to false once a save reply has been handled. While it is false, the confirm button only
	 * shows a toast.
	 */
	private boolean isSubmit = true;
	private AddressListEntity addressListEntity = null;
	/**
	 * Address JSON handed over by the activity. When it is not empty, it replaces the server
	 * lookup in init.
	 */
	private String fragmentForResutl = "";
	@InBean
	AddressManageFragment addressManageFragment;
	private TinyBus mBus;
	/**
	 * Merchant id of the first cart entry. It is sent as merId and passed on to
	 * AddCommentFragment.
	 */
	private String localMerId = "";
	@InBean
	AddCommentFragment addCommentFragment;
	private String orderId = "";

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Init
	private void init()
	{
		userId = SPUtils.get(mActivity, "coshop__register_return_id", "").toString();
		// getActivity() must be a MainActivity, or this cast throws a ClassCastException.
		fragmentForResutl = ((MainActivity) getActivity()).getResultString();
		if (!"".equals(fragmentForResutl))
		{
			addressListEntity = JSON.parseObject(fragmentForResutl, AddressListEntity.class);
			showAddressMsg();
		}
		else if (!"".equals(userId))
		{
			LinkedHashMap<String, Object> params = new LinkedHashMap<>();
			params.put("userId", userId);
			MyNetUtils.takeParmToNet(3, Conf.GX_MR_ADDRESS, params, back);
		}

		// Cash is the default choice, and it is the only payment that needs no receiver address.
		views.cash_pay.setChecked(true);
		// Must run before confirm is pressed, because it creates the four buffers that onClick
		// reads.
		getLocalGoodMessage();

	}

	private void showAddressMsg()
	{
		if (addressListEntity != null)
		{
			addrId = addressListEntity.getId();
			views.recever_name.setText(addressListEntity.getReceiveName());
			views.recever_addr.setText(addressListEntity.getAddress());
			views.recever_phone.setText(addressListEntity.getReceivePhone());
		}

	}

	@InListener(ids =
	{ R.id.shut_down, R.id.addr_frame_layout, R.id.confirm_pay_btn }, listeners = OnClick.class)
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.shut_down:
			mActivity.onBackPressed();
			break;
		case R.id.addr_frame_layout:
			// Opens AddressManageFragment, tagged with this screen's index and the string
			// comeFromPayMethodFragment.
			MainEntity mainEntity = new MainEntity();
			mainEntity.setFragment(addressManageFragment);
			mainEntity.setIndex(ProPerty.PAY_METHOD_FRAGMENT_NUM);
			mainEntity.setAnyString("comeFromPayMethodFragment");
			TinyBus.send(mainEntity);
			break;
		case R.id.confirm_pay_btn:
			if (this.isSubmit)
			{
				LinkedHashMap<String, Object> params = new LinkedHashMap<>();
				params.put("userId", userId);
				// substring(0, length - 1) drops the trailing comma, so "12,15," is sent as
				// "12,15".
				params.put("pid", pidString.substring(0, pidString.length() - 1));
				params.put("outprice", outpriceString.substring(0, outpriceString.length() - 1));
				params.put("counts", ncountString.substring(0, ncountString.length() - 1));
				params.put("money", moneyString.substring(0, moneyString.length() - 1));
				params.put("allMoneys", String.valueOf(allMoneys));
				params.put("merId", localMerId);
				L.e(TAG + "---userId:---" + userId + "---pidString:---" + pidString + "---outpriceString:---"
						+ outpriceString + "---ncountString:---" + ncountString + "---moneyString:---" + moneyString
						+ "---allMoneys:---" + allMoneys);
				if (views.cash_pay.isChecked())
				{
					params.put("payment", "CASH");
					MyNetUtils.takeParmToNet(0, Conf.CASH_SALES_ORDER_PHONE_SAVE, params, back);
					showLoadingDialog();
				}
				else if (views.al_pay.isChecked())
				{
					// Alipay and WeChat need an address id. Without one, a toast asks the user to
					// pick an address and nothing is sent.
					if (addrId != null && !"".equals(addrId))
					{
						params.put("payment", "ALIPAY");
						params.put("addId", addrId);
						MyNetUtils.takeParmToNet(1, Conf.ALIPAY_SALES_ORDER_PHONE_SAVE, params, back);
						showLoadingDialog();
					}
					else
					{
						T.showShort(mActivity, "选择收货地址");
					}
				}
				else if (views.wx_pay.isChecked())
				{
					if (addrId != null && !"".equals(addrId))
					{
						T.showShort(mActivity, "微信支付未集成，请选择其他方式");
						params.put("payment", "WXPAY");
						params.put("addId", addrId);
						// The WeChat order posts to the same endpoint as Alipay, told apart only
						// by payment WXPAY. Its reply arrives under key 2.
						MyNetUtils.takeParmToNet(2, Conf.ALIPAY_SALES_ORDER_PHONE_SAVE, params, back);
						showLoadingDialog();
					}
					else
						T.showShort(mActivity, "选择收货地址");
				}
			}
			else
			{
				T.showShort(mActivity, "订单已经提交，请到我的订单查看");
			}
			break;
		default:
			break;
		}
	}

	AjaxCallBack back = new AjaxCallBack()
	{

		@Override
		public void callBack(ResponseEntity responseEntity)
		{
			dismissLoadingDialog();
			switch (responseEntity.getStatus())
			{
			case 0:
				String jsonArrayList = responseEntity.getContentAsString();
				switch (responseEntity.getKey())
				{
				case 0:
					CashPaySaveEntity cashPaySavedEntity = JSON.parseObject(jsonArrayList, CashPaySaveEntity.class);
					// Only a true result locks resubmission and moves on to AddCommentFragment
					// (index 15) with the merchant id. A failed save returns with isSubmit still
					// true, so the user can retry.
					if (cashPaySavedEntity.isResult())
					{
						isSubmit = false;
						orderId = cashPaySavedEntity.getOrderId();
						updateShopperCart();
						T.show(mActivity, "提交订单成功", 1000);

						MainEntity mainEntity = new MainEntity();
						mainEntity.setFragment(addCommentFragment);
						mainEntity.setIndex(ProPerty.ADD_COMMENT_FRAGMENT_NUM);
						mainEntity.setAnyString(localMerId);
						TinyBus.send(mainEntity);
					}
					else
					{
						T.show(mActivity, "提交订单失败", 1000);
					}
					return;
				case 1:
					// For Alipay and WeChat, any reply that parses counts as saved. The purchased
					// items leave the cart and the screen closes, then break falls through to
					// isSubmit = false.
					RegisterResultEntity userInfo = JSON.parseObject(jsonArrayList, RegisterResultEntity.class);
					if (userInfo != null)
					{
						updateShopperCart();
						T.showShort(mActivity, "订单已经保存成功，支付宝支付尚未集成");

						mActivity.onBackPressed();
					}
					break;
				case 2:
					RegisterResultEntity resultInfo = JSON.parseObject(jsonArrayList, RegisterResultEntity.class);
					if (resultInfo != null)
					{
						updateShopperCart();
						T.showShort(mActivity, "订单已经保存成功，微信支付尚未集成");

						mActivity.onBackPressed();
					}
					break;

				case 3:
					// Key 3 is the default-address lookup from init. A null parse shows the
					// no-address hint instead of the address block.
					addressListEntity = JSON.parseObject(jsonArrayList, AddressListEntity.class);
					L.e(String.valueOf(addressListEntity) + "-----------addressListEntity<<<" + TAG);
					if (addressListEntity != null)
					{
						views.no_address.setVisibility(View.GONE);
						views.addr_relate_layout.setVisibility(View.VISIBLE);
						showAddressMsg();
					}
					else
					{
						views.no_address.setVisibility(View.VISIBLE);
						views.addr_relate_layout.setVisibility(View.GONE);
					}
					return;
				default:
					return;
				}
				// Reached only from keys 1 and 2, since every other key returns earlier. It blocks
				// resubmission even when the reply parsed to null.
				isSubmit = false;
				break;
			// A failed request leaves isSubmit and the screen unchanged, so confirm can be pressed
			// again.
			case 1:
				break;
			}
		}

		@Override
		public boolean stop()
		{
			return false;
		}
	};

	/**
	 * Removes the checked items, the ones just ordered, from the cart JSON stored under
	 * coshop_shopping.
	 */
	public void updateShopperCart()
	{
		String jsonString = SPUtils.get(mActivity, "coshop_shopping", "").toString().trim();
		if (!"".equals(jsonString) && !"[]".equals(jsonString))
		{
			Type listType = new TypeToken<ArrayList<ShoppingGoodsEntity>>()
			{
			}.getType();
			Gson gson = new Gson();
			List<ShoppingGoodsEntity> entities = gson.fromJson(jsonString, listType);
			// The index loop can pass over an item that directly follows a removed one. The
			// iterator pass below removes every checked item still left.
			for (int i = 0; i < entities.size(); i++)
			{
				if (entities.get(i).isChecked())
				{
					entities.remove(entities.get(i));
				}
			}
			for (Iterator<ShoppingGoodsEntity> iterator = entities.iterator(); iterator.hasNext();)
			{
				ShoppingGoodsEntity info = iterator.next();
				if (info.isChecked())
				{
					iterator.remove();
				}
			}
			String s = JSON.toJSONString(entities);
			// A cart left empty serializes to "[]". In that case both the cart and the
			// coshop_good_type key are reset to empty strings.
			if (!"".equals(s) && !"[]".equals(s))
				SPUtils.put(mActivity, "coshop_shopping", s);
			else
			{
				SPUtils.put(mActivity, "coshop_shopping", "");
				SPUtils.put(mActivity, "coshop_good_type", "");
			}
		}
	}

	/**
	 * 获取要购买的商品数量，价格等信息
	 */
	public void getLocalGoodMessage()
	{
		String jsonString = SPUtils.get(mActivity, "coshop_shopping", "").toString().trim();
		if (!"".equals(jsonString) && !"[]".equals(jsonString))
		{
			Type listType = new TypeToken<ArrayList<ShoppingGoodsEntity>>()
			{
			}.getType();
			Gson gson = new Gson();
			entities = gson.fromJson(jsonString, listType);
			if (null != entities && entities.size() > 0)
			{
				// The merchant id comes from the first entry only, whether or not that entry is
				// checked.
				localMerId = entities.get(0).getLocalMerId();

				pidString = new StringBuffer();
				outpriceString = new StringBuffer();
				ncountString = new StringBuffer();
				moneyString = new StringBuffer();
				allMoneys = 0;
				for (ShoppingGoodsEntity item : entities)
				{
					if (item.isChecked())
					{
						// Only checked items count. allMoneys sums each item's stored total in decimal,
						// so 1.1 and 2.2 give 3.3, while moneyString holds price × count per item; for
						// example, price "2.5" and count "3" append "7.5,".
						allMoneys = new BigDecimal(String.valueOf(allMoneys)).add(new BigDecimal(item.getTotalPrice())).floatValue();
						pidString.append(item.getGoodId()).append(",");
						outpriceString.append(item.getGoodPric()).append(",");
						ncountString.append(item.getGoodNum()).append(",");
						moneyString.append(Float.parseFloat(item.getGoodPric()) * Integer.parseInt(item.getGoodNum()))
								.append(",");
					}
				}
				// Shows allMoneys in red after a green label, in the float's default string form,
				// for example 3.3.
				views.order_price.setText(Html.fromHtml("<font color=\"#73BB35\"> 结算：</font>" + "<font color=\"#F34836\"> \uffe5"
						+ allMoneys + "</font>"));
			}
		}
	}

	static class Views
	{
		TextView recever_name;
		TextView recever_addr;
		TextView recever_phone;
		TextView order_price;
		RadioButton cash_pay;
		RadioButton al_pay;
		RadioButton wx_pay;
		TextView no_address;
		AutoRelativeLayout addr_relate_layout;
	}
}
