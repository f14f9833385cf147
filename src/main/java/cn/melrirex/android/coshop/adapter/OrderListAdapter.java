/*
 * Fills one order row from an OrderListEntity with its creation time, order number, amount,
 * payment status and payment method, then passes the row to AutoUtils.autoSize. Every branch
 * writes its field, so a reused row never keeps the text of an earlier order.
 */
package cn.melrirex.android.coshop.adapter;

import android.view.View;
import android.widget.BaseAdapter;

import cn.melrirex.android.coshop.R;
import cn.melrirex.android.coshop.entity.OrderListEntity;

import com.loonandroid.pc.adapter.ViewHolder;
import com.loonandroid.pc.interfaces.LoonAdapter;
import com.zhy.autolayout.utils.AutoUtils;

public abstract class OrderListAdapter extends BaseAdapter implements
		LoonAdapter<OrderListEntity> {

	View.OnClickListener l;

	public boolean dealView(OrderListEntity model, ViewHolder holder) {

		// A null time or order number prints as "null" after the label, because the parts are
		// joined by string concatenation.
		holder.setData(R.id.order_create_time, "下单时间:" + model.getCreateTime());
		holder.setData(R.id.order_no, "订单号:" + model.getSalesNo());
		// The paid amount is shown when present. A null or literal "null" spayamount falls back to
		// samount, so samount 20 with spayamount "null" shows "订单金额:20".
		if (model.getSpayamount() == null
				|| "null".equals(model.getSpayamount())) {
			holder.setData(R.id.order_price, "订单金额:" + model.getSamount());
		} else {
			holder.setData(R.id.order_price, "订单金额:" + model.getSpayamount());
		}
		// A real null or the string "null" shows unpaid, "true" and "false" show success and
		// failure, and any other value shows no status.
		if (model.getPayState() == null || "null".equals(model.getPayState())) {// 如果是null数据，就认为用户未付款
			holder.setData(R.id.order_status, "支付方式：付款状态：未付款");
		} else if ("true".equals(model.getPayState())) {
			holder.setData(R.id.order_status, "支付方式：付款状态：支付成功");
		} else if ("false".equals(model.getPayState())) {
			holder.setData(R.id.order_status, "支付方式：付款状态：支付失败");
		} else {
			holder.setData(R.id.order_status, "支付方式：付款状态：");
		}
		String payStatus = "";
		// Only CASH, ALIPAY and WXPAY name a method. Any other payment, null included, shows an
		// empty method.
		if (model.getPayment() != null) {
			// The comparisons are case-sensitive, so "cash" shows an empty method.
			if (model.getPayment().equals("CASH")) {
				payStatus = "现金支付";
				holder.setData(R.id.order_pay_method, "支付方式：" + payStatus);
			} else if (model.getPayment().equals("ALIPAY")) {
				payStatus = "支付宝支付";
				holder.setData(R.id.order_pay_method, "支付方式：" + payStatus);
			} else if (model.getPayment().equals("WXPAY")) {
				payStatus = "微信支付";
				holder.setData(R.id.order_pay_method, "支付方式：" + payStatus);
			} else {
				holder.setData(R.id.order_pay_method, "支付方式：");
			}
		} else {
			holder.setData(R.id.order_pay_method, "支付方式：");
		}
		AutoUtils.autoSize(holder.getConvertView());
		return true;

	}

	public void setL(View.OnClickListener l) {
		this.l = l;
	}

}
