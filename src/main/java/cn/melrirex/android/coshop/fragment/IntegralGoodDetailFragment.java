/*
 * Shows one points-redeemable good and lets the user put a chosen quantity of it into a cart
 * stored as a JSON array in shared preferences. init takes the good id from the host activity and
 * requests the detail over the network unless an entity is already held, then sets up the quantity
 * stepper and cart badge from the stored cart. The response callback parses the detail into
 * goodDetailEntity and calls showGoodDetail, which fills name, needIntegral and URL for gsonString
 * to read later. The submit handler merges the chosen quantity into the stored cart under a
 * single-good-type and single-merchant rule, then recounts the badge.
 */
package cn.melrirex.android.coshop.fragment;

import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melrirex.android.coshop.Conf.Conf;
import cn.melrirex.android.coshop.R;
import cn.melrirex.android.coshop.activity.MainActivity;
import cn.melrirex.android.coshop.entity.IntegralGoodDetailEntity;
import cn.melrirex.android.coshop.entity.MainEntity;
import cn.melrirex.android.coshop.entity.ShoppingGoodsEntity;
import cn.melrirex.android.coshop.utils.L;
import cn.melrirex.android.coshop.utils.MyNetUtils;
import cn.melrirex.android.coshop.utils.SPUtils;
import cn.melrirex.android.coshop.utils.T;
import cn.melrirex.android.coshop.view.AddAndSubView;
import cn.melrirex.android.coshop.view.BadgeView;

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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

@InLayer(R.layout.fragment_integral_good_detail)
public class IntegralGoodDetailFragment extends BaseFragment {
	@InAll
	Views views;
	@InBean
	ShoppingCartFragment shoppingCartFragment;
	private IntegralGoodDetailEntity goodDetailEntity = null;
	private String goodId = "";
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = null;
	private AddAndSubView addAndSubView;
	private BadgeView badgeView;
	private int number = 0;
	private String pid;
	private String name;
	private String price;
	private String localMerId;
	private String userId;
	private String needIntegral;
	private String URL;
	private String merId;
	private String remark;
	private String attention;
	private String factory;
	private String element;
	private String function;
	private String goodType = "";
	
	/**
	 * Dismisses the loading dialog first on every response. Status 0 carries content and status 1
	 * shows a network error toast. Key 0 matches the request key passed to takeParmToNet in init.
	 * A body of "null" or "{}" shows a no-data toast and leaves goodDetailEntity null.
	 */
	AjaxCallBack back = new AjaxCallBack() {
		@Override
		public void callBack(ResponseEntity responseEntity) {
			dismissLoadingDialog();
			switch (responseEntity.getStatus()) {
			case 0:
				String result = responseEntity.getContentAsString()
						.trim();
				L.e(TAG+"------>>"+result);
				switch (responseEntity.getKey()) {
				case 0:
					if (result != null && !"null".equals(result)
							&& !"{}".equals(result)) {
						goodDetailEntity = JSON.parseObject(result,
								IntegralGoodDetailEntity.class);
						// The parsed entity is kept in a field so that later taps and a re-init
						// can reuse it without another request.
						showGoodDetail();
					} else {
						T.showShort(mActivity, "没有更多数据了");
					}
					break;

				default:
					break;
				}
				break;
			case 1:
				T.showShort(mActivity, "访问网络异常");
				break;

			default:
				break;
			}
		}
		@Override
		public boolean stop() {
			return false;
		}

	};

	@Init
	void init() {
		userId = SPUtils.get(mActivity, "coshop__register_return_id", "").toString();
		options = new DisplayImageOptions.Builder().cacheOnDisc(true)
				.cacheInMemory(true)
				.displayer(new RoundedBitmapDisplayer(5)).build();
		// The id is taken from the activity only while goodId is empty, so a later init keeps the
		// id it already has.
		if ("".equals(goodId)) {
			goodId = ((MainActivity) getActivity()).getAnyString();
		}
		// Once an entity is held, init redraws from it and sends no new request.
		if (goodDetailEntity == null) {
			LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
			params.put("proId", goodId);
			MyNetUtils.takeParmToNet(0, Conf.JF_PRO_DETAIL, params, back);
			showLoadingDialog();
		}else{
			showGoodDetail();
		}
		// The stepper and badge are created once; the guards stop a re-init from adding a second
		// stepper to num_control.
		if (addAndSubView == null) {
			addAndSubView = new AddAndSubView(mActivity);
			addAndSubView.setButtonBgResource(
					R.drawable.ic_add_circle_grey_400_48dp, R.drawable.reduce);
			views.num_control.addView(addAndSubView);
			addAndSubView.setNum(1);
			// Recomputes the total as stepper count times the per-unit integral, for example 3 ×
			// 40 = "120". It reads the count from addAndSubView rather than the callback argument
			// and does nothing before the detail has arrived.
			addAndSubView.setOnNumChangeListener(new AddAndSubView.OnNumChangeListener() {
				@Override
				public void onNumChange(View view, int number) {
					if (goodDetailEntity != null) {
						int integral = Integer.parseInt(goodDetailEntity
								.getIntegral());
						totallIntegral = String
								.valueOf(addAndSubView.getNum() * integral);
						views.need_all_integral
								.setText(Html
										.fromHtml("<font color=\"#73BB35\"> 所需积分："
												+ "</font>"
												+ "<font color=\"#F34836\"> ￥"
												+ totallIntegral + "</font>"));
					}
				}
			});
		}
		if (badgeView == null) {
			badgeView = new BadgeView(mActivity, views.icon_shopping);
			badgeView.setBadgePosition(2);
			badgeView.setBadgeBackgroundColor(Color.parseColor("#F73434"));
			badgeView.show();
		}
		// Reset so that a good absent from the cart falls back to a starting quantity of 1 below.
		number = 0;
		String drugNum = SPUtils.get(mActivity, "coshop_shopping", "")
				.toString().trim();// 获取到购物车中的药品
		// The badge shows the sum of goodNum over all cart entries, so entries of 2 and 3 give
		// "5". number keeps this good's own stored quantity when its id is in the cart.
		if (!"".equals(drugNum) && drugNum.length() > 0) {
			Type type = new TypeToken<ArrayList<ShoppingGoodsEntity>>() {
			}.getType();// 取出来的是ArrayList,获取指定类型
			Gson gson = new Gson();
			List<ShoppingGoodsEntity> list = gson.fromJson(drugNum, type);
			int num = 0;
			for (int i = 0; i < list.size(); i++) {
				num += Integer.parseInt(list.get(i).getGoodNum());
				String localDrugId = list.get(i).getGoodId();
				if (goodId.equals(localDrugId)) {
					number = Integer.parseInt(list.get(i).getGoodNum());
				}
			}
			badgeView.setText(num + "");
		} else {
			badgeView.setText("0");
		}
		if (number == 0) {
			addAndSubView.setNum(1);// 产品详情，点击底部的加入购物车,点击加号之前显示的默认值为1
		} else {
			addAndSubView.setNum(number);// 点击加号之前显示的默认值为购物车存在的值
		}
	}

	/**
	 * Each text field is copied only when the entity value is non-null; pid is copied
	 * unconditionally. The closing total multiplies the stepper count by the integral, so a count
	 * of 1 and an integral of 40 show ￥40, and the stepper must already exist.
	 */
	public void showGoodDetail() {
		pid = goodDetailEntity.getId();
		if (goodDetailEntity.getName() != null) {
			name = goodDetailEntity.getName();
			views.integral_good_name.setText("名称：" + name);
		}
		if (goodDetailEntity.getPresentPrice() != null) {
			price = goodDetailEntity.getPresentPrice();
			views.integral_good_price.setText("价格：" + price);
		}
		if (goodDetailEntity.getIntegral()!=null) {
			needIntegral = goodDetailEntity.getIntegral();
			views.need_integral.setText("所需积分：" + needIntegral);
		}
		if (goodDetailEntity.getRemark() != null) {
			// A non-null remark is rendered as HTML in the WebView.
			showWebView();
		}
		if (goodDetailEntity.getImageURL() != null) {
			URL = goodDetailEntity.getImageURL();
			// The stored image path is relative and is prefixed with Conf.COSHOP_IMG_URL only for
			// display. URL keeps the relative path, which gsonString writes into the cart entry.
			imageLoader.displayImage(Conf.COSHOP_IMG_URL
					+ goodDetailEntity.getImageURL(), views.integral_good_img,
					options);
		}
		views.need_all_integral
				.setText(Html
						.fromHtml("<font color=\"#73BB35\"> 所需积分："
								+ "</font>" + "<font color=\"#F34836\"> ￥"
								+ addAndSubView.getNum() * Integer.parseInt(goodDetailEntity.getIntegral()) + "</font>"));
	}
	/**
	 * Loads the remark HTML with a null base URL, single-column layout, JavaScript and built-in
	 * zoom enabled.
	 */
	private void showWebView() {
		views.integral_good_remak.loadDataWithBaseURL(null, goodDetailEntity.getRemark(), "text/html", "utf-8", null);
		WebSettings webSettings = views.integral_good_remak.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		WebSettings settings = views.integral_good_remak.getSettings();
		settings.setJavaScriptEnabled(true);
		views.integral_good_remak.requestFocus();
		// 设置缩放功能
		views.integral_good_remak.getSettings().setBuiltInZoomControls(true);
		views.integral_good_remak
				.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		views.integral_good_remak.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 设置在webView点击打开的新网页在当前界面显示,而不跳转到新的浏览器中
				view.loadUrl(url);
				return true;
			}
		});
		views.integral_good_remak
		.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					try {
						// Sets WebView's private mDefaultScale to 1.0 by reflection each time the
						// view gains focus. If the field is absent on the running platform, the
						// exception is printed and the scale is left unchanged.
						Field defaultScale = WebView.class
								.getDeclaredField("mDefaultScale");
						defaultScale.setAccessible(true);
						defaultScale.setFloat(views.integral_good_remak,
								1.0f);
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (NoSuchFieldException e) {
						e.printStackTrace();
					}

				}
			}
		});
	}
	/**
	 * Handles the three bottom-bar buttons: add to cart, close, and open the cart.
	 */
	@InListener(ids = { R.id.shut_down, R.id.immediate_shopping,
			R.id.submit_order }, listeners = OnClick.class)
	private void click(View view) {
		switch (view.getId()) {
		case R.id.submit_order:
			// The flags are cleared on each tap so that the result of an earlier tap cannot
			// suppress or trigger this one's toasts.
			haveSameShop = false;
			isExsit = false;
			// A tap before the detail has loaded does nothing.
			if (goodDetailEntity != null) {
			merId = goodDetailEntity.getMerId();
			String shoppingHistory = SPUtils.get(mActivity,
					"coshop_shopping", "").toString().trim();
			// An empty string or "[]" counts as an empty cart. The stored value is reset to "" so
			// that the write below starts a fresh array.
			if (!"".equals(shoppingHistory) && !"[]".equals(shoppingHistory)) {
				goodType = SPUtils.get(mActivity, "coshop_good_type", "")
						.toString();
			} else {
				SPUtils.put(mActivity, "coshop_shopping", "");
				goodType = "";
			}
			
			// The cart may hold only one good type. An integral good is refused while the stored
			// type is the normal-good marker. goodType is reloaded when the cart is non-empty and
			// cleared when it is empty.
			if (!("".equals(goodType)) && "coshop_normarl_good".equals(goodType)) {
				T.showShort(mActivity, "购物车中有非积分商品");
				break;
			}
			SPUtils.put(mActivity, "coshop_good_type", "coshop_integral_good");
			addNum = addAndSubView.getNum();	
			// A quantity of zero writes nothing and prompts for a count, but the badge recount
			// below still runs.
			if(addNum>0){	
			String drugShoppingHistory = SPUtils.get(mActivity,
					"coshop_shopping", "").toString().trim();
			String drugShopping;
			if (!"".equals(drugShoppingHistory)
					&& drugShoppingHistory.length() > 0) {
				Type type = new TypeToken<ArrayList<ShoppingGoodsEntity>>() {
				}.getType();// 取出来的是ArrayList,获取指定类型
				Gson g = new Gson();
				List<ShoppingGoodsEntity> drugShoppingEntities = g.fromJson(
						drugShoppingHistory, type);
				if (drugShoppingEntities.size() > 0) {
					// A single entry from another merchant refuses the whole add. Entries compare
					// localMerId with this good's merId.
					for (ShoppingGoodsEntity shoppingEntity : drugShoppingEntities) {
						if (!shoppingEntity.getLocalMerId().equals(merId)) {
							T.showShort(mActivity, "请添加同一商店的商品");
							haveSameShop = true;
							break;
						}
					}
					if (!haveSameShop) {
						for (int i = 0; i < drugShoppingEntities.size(); i++) {
							String localDrugId = drugShoppingEntities.get(i)
									.getGoodId();
							// For a good already in the cart, the quantity is replaced, not added
							// to. The total is rebuilt from the entry's stored needIntgral, so 40
							// × 2 gives "80".
							if (goodId.equals(localDrugId)) {
								drugShoppingEntities
										.get(i)
										.setGoodNum(addNum + "");
								int integral = Integer.parseInt(drugShoppingEntities.get(i).getNeedIntgral());
								int allIntegral = integral * addNum;
								drugShoppingEntities.get(i).setNeedAllIntgral(String.valueOf(allIntegral));
								Gson gson = new Gson();
								drugShopping = gson
										.toJson(drugShoppingEntities);
								SPUtils.put(mActivity, "coshop_shopping",
										drugShopping);
								isExsit = true;
								break;
							}
						}
						if (!isExsit) {
							drugShopping = gsonString();
							// Appends without re-parsing by dropping the stored array's trailing
							// "]" and the new array's leading "[", so "[A]" and "[B]" join as
							// "[A,B]". This relies on the stored value ending in "]".
							String s1 = drugShoppingHistory.substring(0,
									drugShoppingHistory.length() - 1);
							String s2 = drugShopping.substring(1);
							StringBuffer sb = new StringBuffer();
							sb.append(s1).append(",").append(s2);
							SPUtils.put(mActivity, "coshop_shopping", sb);

							isExsit = true;
						}
					}
				}
			} else {
				// With no stored cart, the one-element array becomes the whole cart.
				drugShopping = gsonString();
				SPUtils.put(mActivity, "coshop_shopping", drugShopping);
			}
		}else{
			T.show(mActivity, "请选择商品数量!", 1000);
		}
			// Recounts the whole stored cart after every path. Gson returns null for an empty
			// string, which shows 0. The success toast appears only when a positive quantity was
			// chosen and no merchant conflict occurred.
			String numOfAllShopping = SPUtils.get(mActivity,
					"coshop_shopping", "").toString().trim();// 获取到购物车中的药品
			Type type2 = new TypeToken<ArrayList<ShoppingGoodsEntity>>() {
			}.getType();// 取出来的是ArrayList,获取指定类型
			Gson gson2 = new Gson();
			List<ShoppingGoodsEntity> drugShoppingEntities2 = gson2.fromJson(
					numOfAllShopping, type2);
			if (drugShoppingEntities2 != null && drugShoppingEntities2.size() > 0) {
				int num = 0;
				for (int i = 0; i < drugShoppingEntities2.size(); i++) {
					num += Integer.parseInt(drugShoppingEntities2.get(i)
							.getGoodNum());
				}
				badgeView.setText(num +"");
				if (addNum > 0 && !haveSameShop) {
					T.show(mActivity, "添加购物车成功", 1000);
				}
			} else {
				badgeView.setText("0");
			}
		}
			break;
		case R.id.shut_down:
			mActivity.onBackPressed();
			break;
		// Wraps the injected cart fragment in a MainEntity and posts it on TinyBus.
		case R.id.immediate_shopping:
			MainEntity entity = new MainEntity();
			entity.setFragment(shoppingCartFragment);
			TinyBus.send(entity);
			break;
		}
	}

	/**
	 * Builds a one-element JSON array holding this good, tagged "integralGood", from the fields
	 * set by showGoodDetail and click.
	 */
	private String gsonString() {
		// The stored total is needIntegral × addNum, for example 40 × 3 = "120". needIntegral must
		// already be set by showGoodDetail.
		String allIntegral = ""+(Integer.parseInt(needIntegral)*addNum);
		List<ShoppingGoodsEntity> shoppingEntities = new LinkedList<ShoppingGoodsEntity>();
		String goodNum = "" + addNum;
		ShoppingGoodsEntity drugShoppingEntity = new ShoppingGoodsEntity(this.URL,
				goodId, name, needIntegral, allIntegral, goodNum, merId,
				"integralGood");
		shoppingEntities.add(drugShoppingEntity);
		Gson g = new Gson();
		String drugShopping = g.toJson(shoppingEntities);
		return drugShopping;
	}
	/**
	 * Set true when a stored cart entry belongs to a different merchant, which blocks the add and
	 * the success toast.
	 */
	private boolean haveSameShop;
	/**
	 * addNum carries the chosen quantity from click into gsonString.
	 */
	private int addNum = 0;
	/**
	 * Marks that the good was merged into the stored cart during the current tap.
	 */
	private boolean isExsit = false;
	private String totallIntegral;

	static class Views {
		ImageView integral_good_img;
		TextView integral_good_price;
		TextView need_integral;
		TextView integral_good_name;
		TextView need_all_integral;
		LinearLayout num_control;
		WebView integral_good_remak;
		TextView immediate_shopping;
		ImageView icon_shopping;
		TextView num;
	}

}
