/*
 * Shows the items of one paid order and lets the user pick some of them and submit a return
 * request. init reads the order from a JSON string held by MainActivity. A pull on the list sends
 * a detail request with key 0, and the shared callback parses the rows and passes them to show(),
 * which builds the adapter and registers sumObser. Each adapter notification reruns sumObser,
 * which rebuilds sum and the comma-joined price, count and product-id strings from the checked
 * rows. The submit button sends those values with key 1 for cash orders or key 2 for Alipay
 * orders.
 */
package cn.melrirex.android.coshop.fragment;

import android.database.DataSetObserver;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melrirex.android.coshop.Conf.Conf;
import cn.melrirex.android.coshop.R;
import cn.melrirex.android.coshop.activity.MainActivity;
import cn.melrirex.android.coshop.adapter.PayedOrderDetailListAdapter;
import cn.melrirex.android.coshop.entity.OrderListEntity;
import cn.melrirex.android.coshop.entity.PayOrUnpayOrderDetailListEntity;
import cn.melrirex.android.coshop.entity.ProductsJSONEntity;
import cn.melrirex.android.coshop.utils.L;
import cn.melrirex.android.coshop.utils.MyNetUtils;
import cn.melrirex.android.coshop.utils.SPUtils;
import cn.melrirex.android.coshop.utils.T;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.loonandroid.pc.annotation.InAll;
import com.loonandroid.pc.annotation.InLayer;
import com.loonandroid.pc.annotation.InPullRefresh;
import com.loonandroid.pc.annotation.InView;
import com.loonandroid.pc.annotation.Init;
import com.loonandroid.pc.handler.Handler_Json;
import com.loonandroid.pc.plug.net.AjaxCallBack;
import com.loonandroid.pc.plug.net.ResponseEntity;
import com.loonandroid.pc.refresh.Pull;
import com.loonandroid.pc.refresh.PullToRefreshBase;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 已付款的订单详情界面
 */
@InLayer(R.layout.fragment_payed_order_detail_list)
public class PayedOrderDetailListFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener
{
  
  @InAll
  Views                                         views;                        // 控件
  /**
   * Created in show() after the first successful detail response and null until then, which is why
   * the edit button checks it.
   */
  private PayedOrderDetailListAdapter           mAdapter;                     // 已付款订单详情的适配器
  /**
   * The order total taken from the order JSON; only init shows it, and show() and sumObser later
   * overwrite the price text.
   */
  private String                                totalPrice;                   // 总价
  /**
   * The order's return state: "1" lets the submit button send a request, "2" shows the
   * already-pending message, and any other value does nothing.
   */
  private String                                isReturn          = null;     // 该订单的退货状态
  /**
   * Sent as orderId with both the detail request and the return request.
   */
  private String                                orderId;                      // 订单id
  /**
   * Read from SPUtils with "" as the default; an empty value stops submission with the
   * user-not-found message.
   */
  private String                                userId;                       // 用户Id
  /**
   * Compared with "true"; a return request is sent only in that case.
   */
  private String                                payState;                     // 实际支付状态
  /**
   * Chooses the endpoint and callback key: CASH uses key 1 and ALIPAY uses key 2; any other value
   * sends nothing.
   */
  private String                                payment;                      // 支付方式(CASH：现金；ALIPAY：支付宝)
  private String                                returnOder;
  private String                                goodType;
  
  /**
   * Toggled by the edit button; while it is true, select-all and submit are not clickable.
   */
  private boolean                               isEditMode        = false;    // 是否是编辑模式
  /**
   * Filled on the first init from MainActivity; the "" check stops a later init from fetching it
   * again.
   */
  private String                                entityString      = "";       // 从MainActivity获取的订单实体字符串
  /**
   * Parsed once; once it is non-null, a rerun of init only rebinds the views and keeps the fields
   * already copied.
   */
  private OrderListEntity                       orderListEntity   = null;     // 订单列表的实体
  /** 统计购物车中商品的价格 */
  private float                                 sum               = 0.00f;    // 总价
  /**
   * Recomputed on each submit as the total of the checked rows' tnorootl counts; for example,
   * checked rows with 2 and 3 give 5.
   */
  private int                                   totallNum         = 0;        // 商品件数
  /**
   * The list the adapter shows; a row is selected when its entity's checked flag is set, and
   * deletions remove items from this same list.
   */
  private List<PayOrUnpayOrderDetailListEntity> orderDetailsEntities = null;  // 订单详情的集合
  /**
   * A second parse of the same response, which is saved to SPUtils under originalOrderString.
   */
  private List<PayOrUnpayOrderDetailListEntity> originalOrderEntities = null;
  /**
   * sumObser appends "price," for each checked row, and submit drops the trailing comma, so
   * "5.5,3," is sent as "5.5,3".
   */
  private StringBuffer                          singlePriceString;            // 每条商品的价格
  /**
   * Built like singlePriceString from each checked row's tnorootl, in the same row order, so the
   * nth count matches the nth price.
   */
  private StringBuffer                          singleNumString;              // 每条商品的数量
  /**
   * Built from the id inside each checked row's productsJSON, in the same order as the price and
   * count strings.
   */
  private StringBuffer                          singleProductId;              // 每件商品的id
  /**
   * Saved by refresh so the callback can end the pull animation; it is null until the first pull.
   */
  private PullToRefreshBase<?>                  refreshView;                  // 下拉刷新控件
  
  /** 网络请求的回调处理 */
  AjaxCallBack                                  back              = new AjaxCallBack()
                                                                  {
                                                                    
                                                                    @Override
                                                                    public boolean stop()
                                                                    {
                                                                      return false;
                                                                    }
                                                                    
                                                                    // Shared by all three requests; the keys match the
                                                                    // first argument of the takeParmToNet calls: 0 loads
                                                                    // the details, 1 is the cash return submission and 2
                                                                    // is the Alipay return submission.
                                                                    @Override
                                                                    public void callBack(ResponseEntity responseEntity)
                                                                    {
                                                                      // The dialog is closed before the result is
                                                                      // examined, so it also closes when the request
                                                                      // fails.
                                                                      dismissLoadingDialog();
                                                                      
                                                                      // Ends the pull spinner only when a pull started
                                                                      // this request; refreshView stays null until the
                                                                      // first pull.
                                                                      if (refreshView != null
                                                                          && refreshView.isRefreshing())
                                                                      {
                                                                        refreshView
                                                                            .onRefreshComplete();
                                                                      }
                                                                      // Status 0 is handled by its key; status 1, a failed
                                                                      // request, is reported.
                                                                      switch (responseEntity.getStatus())
                                                                      {
                                                                        case 0:
                                                                          // For key 0 the body is parsed as a JSON array; for
                                                                          // keys 1 and 2 it is only searched for substrings.
                                                                          String jsonArrayList = responseEntity
                                                                              .getContentAsString();
                                                                          switch (responseEntity.getKey())
                                                                          {
                                                                            case 0:// 查看已付款订单详情
                                                                              L.e(TAG
                                                                                  + "-----------jsonArrayList>>>"
                                                                                  + jsonArrayList);
                                                                              // This list becomes the adapter's data in show(), so
                                                                              // the check flags and deletions act on it.
                                                                              orderDetailsEntities = (List<PayOrUnpayOrderDetailListEntity>) Handler_Json
                                                                                  .JsonToBean(
                                                                                      PayOrUnpayOrderDetailListEntity.class,
                                                                                      jsonArrayList);
                                                                              
                                                                              // A second parse of the same text gives a separate
                                                                              // list object, which is then written to preferences
                                                                              // as JSON.
                                                                              originalOrderEntities = (List<PayOrUnpayOrderDetailListEntity>) Handler_Json
                                                                                  .JsonToBean(
                                                                                      PayOrUnpayOrderDetailListEntity.class,
                                                                                      jsonArrayList);
                                                                              // 将原来的已付款的订单集合先存储
                                                                              String originalOrderString = JSON
                                                                                  .toJSONString(originalOrderEntities);
                                                                              // 存储原来的订单集合
                                                                              SPUtils.put(
                                                                                  mActivity,
                                                                                  "originalOrderString",
                                                                                  originalOrderString);
                                                                              
                                                                              // Builds a new adapter on every successful load, so
                                                                              // a refresh replaces the old rows and their
                                                                              // selection.
                                                                              show();
                                                                              break;
                                                                            case 1:// 现金付款退货提交
                                                                              L.e(TAG
                                                                                  + "----->>"
                                                                                  + jsonArrayList);
                                                                              // The result is judged by substrings: "success"
                                                                              // means accepted and leaves the screen, "input"
                                                                              // means rejected, and anything else asks the user to
                                                                              // retry later.
                                                                              if (jsonArrayList.contains("success"))
                                                                              {
                                                                                T.showShort(
                                                                                    mActivity, "申请成功");
                                                                                mActivity
                                                                                    .onBackPressed();
                                                                              }
                                                                              else if (jsonArrayList
                                                                                  .contains("input"))
                                                                              {
                                                                                T.showShort(
                                                                                    mActivity, "申请失败");
                                                                              }
                                                                              else
                                                                              {
                                                                                T.showShort(
                                                                                    mActivity, "请稍后再试");
                                                                              }
                                                                              break;
                                                                            case 2:// 支付宝付款退货提交
                                                                            
                                                                              // The same substring checks as the cash branch,
                                                                              // applied to the Alipay response.
                                                                              if (jsonArrayList
                                                                                  .contains("success"))
                                                                              {
                                                                                T.showShort(
                                                                                    mActivity, "申请成功");
                                                                                mActivity
                                                                                    .onBackPressed();
                                                                              }
                                                                              else if (jsonArrayList
                                                                                  .contains("input"))
                                                                              {
                                                                                T.showShort(
                                                                                    mActivity, "申请失败");
                                                                              }
                                                                              else
                                                                              {
                                                                                T.showShort(
                                                                                    mActivity, "请稍后再试");
                                                                              }
                                                                              break;
                                                                            
                                                                          }
                                                                          break;
                                                                        case 1:
                                                                          // Only status 1 gets a message; any other status
                                                                          // leaves the screen unchanged apart from the dialog
                                                                          // and spinner.
                                                                          T.showShort(mActivity, "访问网络异常");
                                                                          break;
                                                                      }
                                                                    }
                                                                  };
  
  /** sum监听 & 计算购物车中商品的总价 */
  private DataSetObserver                       sumObser          = new DataSetObserver()
                                                                  {
                                                                    // Runs on each adapter notification. It rebuilds sum
                                                                    // and the three strings from scratch over the
                                                                    // checked rows only. For example, checked rows 2 ×
                                                                    // 5.5 and 1 × 3 give sum 14.0, prices "5.5,3," and
                                                                    // counts "2,1,".
                                                                    public void onChanged()
                                                                    {
                                                                      // Reset first so that repeated notifications do not
                                                                      // add to the previous total.
                                                                      sum = 0.00f;
                                                                      if (orderDetailsEntities != null)
                                                                      {
                                                                        singlePriceString = new StringBuffer();
                                                                        singleNumString = new StringBuffer();
                                                                        singleProductId = new StringBuffer();
                                                                        for (PayOrUnpayOrderDetailListEntity entity : orderDetailsEntities)
                                                                        {
                                                                          if (entity
                                                                              .isChecked())
                                                                          {
                                                                            // Only the id is used from each row's parsed
                                                                            // productsJSON string.
                                                                            ProductsJSONEntity productsJSONEntity = JSON
                                                                                .parseObject(
                                                                                    entity
                                                                                        .getProductsJSON(),
                                                                                    ProductsJSONEntity.class);
                                                                            // tnorootl and outPrice are numeric strings; a
                                                                            // non-numeric value throws NumberFormatException
                                                                            // inside the observer.
                                                                            int count = Integer
                                                                                .parseInt(entity
                                                                                    .getTnorootl());
                                                                            float price = Float
                                                                                .parseFloat(entity
                                                                                    .getOutPrice());
                                                                            singlePriceString
                                                                                .append(
                                                                                    entity
                                                                                        .getOutPrice())
                                                                                .append(",");
                                                                            singleNumString
                                                                                .append(
                                                                                    entity
                                                                                        .getTnorootl())
                                                                                .append(",");
                                                                            singleProductId
                                                                                .append(
                                                                                    productsJSONEntity
                                                                                        .getId())
                                                                                .append(",");
                                                                            
                                                                            // Float arithmetic, so decimal prices can show extra
                                                                            // digits, for example 0.1 + 0.2 accumulates to about
                                                                            // 0.3 but not exactly.
                                                                            sum = sum
                                                                                + count
                                                                                * price;
                                                                            // Each checked row stores its count × price
                                                                            // subtotal; unchecked rows keep whatever amount they
                                                                            // had before.
                                                                            entity
                                                                                .setAmount(String
                                                                                    .valueOf(count
                                                                                        * price));
                                                                            
                                                                          }
                                                                        }
                                                                      }
                                                                      
                                                                      // Shows sum as float text, so 14 appears as ￥14.0;
                                                                      // this replaces the return-total text that init set.
                                                                      views.pirce
                                                                          .setText(Html
                                                                              .fromHtml("总价："
                                                                                  + "<font color=\"#FB5858\">"
                                                                                  + " ￥"
                                                                                  + sum));
                                                                    }
                                                                    
                                                                    public void onInvalidated()
                                                                    {
                                                                      super.onInvalidated();
                                                                    }
                                                                    
                                                                  };
  
  @Init
  void init()
  {
    if ("".equals(entityString))
    {
      // Requires the host to be MainActivity, otherwise the cast throws ClassCastException.
      entityString = ((MainActivity) getActivity()).getAnyString();
    }
    if (orderListEntity == null)
    {
      Gson gson = new Gson();
      // Gson returns null for an empty string, so an empty order string makes the getter calls
      // below throw.
      orderListEntity = gson.fromJson(entityString, OrderListEntity.class);
      isReturn = orderListEntity.getIsReturn();
      orderId = orderListEntity.getId();
      totalPrice = orderListEntity.getSamount();
      payState = orderListEntity.getPayState();
      payment = orderListEntity.getPayment();
      // With the "" default, a missing id makes the submit button report that the user does not
      // exist.
      userId = SPUtils.get(mActivity, "coshop__register_return_id", "")
          .toString();
      
    }
    
    // The stored order total shows until show() sets ￥0 and sumObser sets the computed total.
    views.pirce.setText(Html.fromHtml("退货总价：" + "<font color=\"#FB5858\">"
        + " ￥" + totalPrice));
    // Both select-all and the row checkboxes come to onCheckedChanged, which tells them apart by
    // view id.
    views.select_all.setOnCheckedChangeListener(this);
    views.shopping_cart_edit.setOnClickListener(this);
    views.opertion_btn.setOnClickListener(this);
    views.shut_down.setOnClickListener(this);
  }
  
  @InPullRefresh
  public void refresh(PullToRefreshBase<?> refreshView, Pull type)
      throws InterruptedException
  {
    // Kept so the callback can stop this view's refresh animation.
    this.refreshView = refreshView;
    
    // The switch has only a default case, so a pull in either direction reloads the same details.
    switch (type)
    {
      
      default:
        // 加载订单详情
        String url = Conf.SALES_ORDER_PHONE_VIEW;// 查看订单详情
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("orderId", orderId);
        showLoadingDialog();
        // Key 0 sends the response to the detail-parsing branch of the callback.
        MyNetUtils.takeParmToNet(0, url, params, back);
        break;
    }
  }
  
  @Override
  public void onClick(View v)
  {
    // Handles the fixed buttons first, then runs the row actions for any view whose tag is an
    // Integer position; both parts can run on the same click.
    int id = v.getId();
    switch (id)
    {
      case R.id.shut_down:// 返回
        mActivity.onBackPressed();
        break;
      case R.id.opertion_btn:// 提交
        if ("".equals(userId))
        {
          T.showShort(mActivity, "此用户不存在");
        }
        else
        {
          // Only "1" lets the order be returned; null or any value other than "1" or "2" ignores
          // the tap.
          if (isReturn != null && "1".equals(isReturn))
          {
            // sum is non-zero only if sumObser found a checked row with a non-zero count × price,
            // so each string then ends in a comma that substring can drop.
            if (0 != sum)
            {
              L.e("----isReturn>>" + isReturn);
              // Reset before counting so an earlier submit does not add to the total.
              totallNum = 0;
              for (PayOrUnpayOrderDetailListEntity entity : orderDetailsEntities)
              {
                if (entity.isChecked())
                {
                  // 商品件数
                  totallNum += Integer.parseInt(entity.getTnorootl());
                }
              }
              
              // Every value comes from fields set in init or by the last sumObser run.
              LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
              params.put("userId", userId);
              params.put("orderId", orderId);
              // Drops the trailing comma, so "2,1," is sent as "2,1".
              params.put("hanod", singleNumString.substring(0,
                  singleNumString.length() - 1));
              params.put("count", String.valueOf(totallNum));
              params.put("rpid", singleProductId.substring(0,
                  singleProductId.length() - 1));
              params.put("rttao", singlePriceString.substring(0,
                  singlePriceString.length() - 1));
              params.put("rttaoAll", String.valueOf(sum));
              // Sends "2", the same value this screen treats as a return already in progress.
              params.put("isReturn", "2");
              
              // 根据支付状态分别进行调取
              if ("true".equals(payState) && "CASH".equals(payment))
              {// 已付款---且---为现金支付
                // Key 1 sends the reply to the cash branch of the callback.
                L.e(TAG + "-------------->现金方式已付款状态");
                MyNetUtils
                    .takeParmToNet(1, Conf.SALES_ORDER_PHONE_RETURN_ORDER,
                        params, back);
              }
              else if ("true".equals(payState) && "ALIPAY".equals(payment))
              {// 已付款---且---为支付宝
                L.e(TAG + "--------------->>支付宝方式已付款状态");
                // Alipay orders use a separate endpoint with the same parameters; any other
                // payState or payment sends nothing and shows no message.
                MyNetUtils.takeParmToNet(2, Conf.ORDER_PHONE_ALI_PAY, params,
                    back);
              }
            }
          }
          else if (isReturn != null && "2".equals(isReturn))
          {
            // "2" means a return request already exists for this order.
            T.showShort(mActivity, "此订单退货申请中，不能重复");
            
          }
          
        }
        break;
      
      case R.id.shopping_cart_edit:// 编辑模式和完成模式
        // Before the first load there are no rows to edit, so the tap is ignored.
        if (mAdapter == null)
        {
          break;
        }
        // Each tap toggles the mode, and the labels and clickability below follow the new state.
        isEditMode = !isEditMode;
        if (isEditMode)
        {
          // If select-all was checked, this clears every row through onCheckedChanged, so sum
          // drops to 0 and submit sends nothing.
          views.select_all.setChecked(false);
          views.shopping_cart_edit.setText("完成");
          views.select_all.setClickable(false);
          views.opertion_btn.setClickable(false);
        }
        else
        {
          views.select_all.setChecked(false);
          views.shopping_cart_edit.setText("编辑");
          views.select_all.setClickable(true);
          views.opertion_btn.setClickable(true);
        }
        // The adapter switches its rows into or out of edit mode to match isEditMode.
        mAdapter.switchEditMode();
        break;
      default:
        break;
    }
    
    // Row widgets carry their list position as an Integer tag; untagged buttons skip this part.
    Object tag = v.getTag();
    if (tag != null && tag instanceof Integer)
    {
      int position = (Integer) tag;
      // The tag is an index into orderDetailsEntities, so it must match the adapter's current
      // list.
      PayOrUnpayOrderDetailListEntity entity = orderDetailsEntities
          .get(position);
      int count = Integer.parseInt(entity.getTnorootl());
      
      switch (id)
      {
        // inc and dec change the count; delete removes the row, and the count is still written
        // back to the entity afterwards.
        case R.id.cart_item_inc:// 预留操作
          count++;
          break;
        case R.id.cart_item_dec:// 预留操作
          count--;
          break;
        case R.id.shopping_delet:
          deleteProduct(position);
          break;
      }
      entity.setTnorootl(String.valueOf(count));
      // The adapter is notified only when the new count is not negative, so a count below zero is
      // stored but sum and the strings keep their previous values.
      if (count >= 0)
      {
        mAdapter.notifyDataSetChanged();
      }
    }
  }
  
  public void deleteProduct(int position)
  {
    // Removes the row from the list the adapter shows; onClick notifies the adapter afterwards
    // when the row's count is not negative.
    orderDetailsEntities.remove(position);
  }
  
  /**
   * 购物车中进行条目选择(全选和单个选择功能方法均在此方法内)
   */
  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    // Before the first successful load the list is null, so every checkbox change is ignored.
    if (orderDetailsEntities != null)
    {
      if (buttonView.getId() == R.id.select_all)
      {
        // Reads the widget's state, which equals the isChecked argument for this view.
        if (views.select_all.isChecked())
        {
          for (PayOrUnpayOrderDetailListEntity entity : orderDetailsEntities)
          {
            entity.setChecked(true);
            
          }
          if (!isEditMode)
          {
          }
        }
        else
        {
          for (PayOrUnpayOrderDetailListEntity entity : orderDetailsEntities)
          {
            entity.setChecked(false);
          }
        }
        
      }
      else
      {
        // Row checkboxes carry their position as an Integer tag, and that row's flag is set to the
        // new state.
        Object tag = buttonView.getTag();
        if (tag != null && tag instanceof Integer)
        {
          int position = (Integer) tag;
          PayOrUnpayOrderDetailListEntity shoppingEntity = orderDetailsEntities
              .get(position);
          shoppingEntity.setChecked(isChecked);
        }
      }
      // This notification makes sumObser recompute the total from the updated flags.
      mAdapter.notifyDataSetChanged();
    }
  }
  
  public void show()
  {
    // The fragment listens for both row checks and count changes, and sumObser is registered
    // before the first notification so the total is computed.
    mAdapter = new PayedOrderDetailListAdapter(mActivity, orderDetailsEntities);
    mAdapter.setItemCheckedListener(this);
    mAdapter.setOnCountChangedListener(this);
    mAdapter.registerDataSetObserver(sumObser);
    views.payed_order_detail_list.setAdapter(mAdapter);
    mAdapter.notifyDataSetChanged();
    // Sets the price text to ￥0 after the first notification; the next notification shows the
    // computed total.
    views.pirce.setText(Html.fromHtml("总价：" + "<font color=\"#FB5858\">"
        + " ￥0"));
    
    /*** 控制结算多少件的 ***/
    if (orderDetailsEntities != null && orderDetailsEntities.size() > 0)
    {
      // setChecked calls onCheckedChanged only when the state changes; that call checks every row
      // and notifies the adapter, which recomputes sum.
      views.select_all.setChecked(true);
    }
    else
    {
      views.select_all.setChecked(false);
    }
    // Sets the row flags directly without notifying the adapter, so sum changes only on the next
    // notification.
    if (orderDetailsEntities != null && orderDetailsEntities.size() > 0)
    {
      if (views.select_all.isChecked())
      {
        for (PayOrUnpayOrderDetailListEntity entity : orderDetailsEntities)
        {
          entity.setChecked(true);
        }
        if (!isEditMode)
        {
        }
      }
      else
      {
        for (PayOrUnpayOrderDetailListEntity entity : orderDetailsEntities)
        {
          entity.setChecked(false);
        }
      }
      
    }
  }
  
  @Override
  public void onDestroy()
  {
    // The adapter exists, and sumObser is registered, only after a successful load.
    if (mAdapter != null)
    {
      mAdapter.unregisterDataSetObserver(sumObser);
    }
    super.onDestroy();
  }
  
  /** view注入 */
  static class Views
  {
    /**
     * Field names match the layout's view ids. pull and down turn on the pull-down that
     * calls refresh.
     */
    @InView(pull = true, down = true)
    ListView payed_order_detail_list;                            // 已付款的订单详情
    /**
     * Shows the order total from init at first, then the total that sumObser computes.
     */
    TextView pirce;                                              // 退货总价
    ImageView shut_down;                                         // 返回
    CheckBox select_all;                                         // 全选
    Button shopping_cart_edit;                                   // 编辑
    TextView opertion_btn;                                       // 提交
  }
  
}
