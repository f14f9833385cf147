/*
 * Fills one points-order row from an IntegralOrderListEntity with its creation time, order number,
 * points, status and payment method, each behind its label. The row is then passed to
 * AutoUtils.autoSize.
 */
package cn.melrirex.android.coshop.adapter;

import android.view.View;
import android.widget.BaseAdapter;

import cn.melrirex.android.coshop.R;
import cn.melrirex.android.coshop.entity.IntegralOrderListEntity;

import com.loonandroid.pc.adapter.ViewHolder;
import com.loonandroid.pc.interfaces.LoonAdapter;
import com.zhy.autolayout.utils.AutoUtils;

public abstract class IntegralOrderListAdapter extends BaseAdapter implements
		LoonAdapter<IntegralOrderListEntity> {

	View.OnClickListener l;

	public boolean dealView(IntegralOrderListEntity model, ViewHolder holder) {

		holder.setData(R.id.integral_order_create_time,
				"下单时间：" + model.getCreateTime());
		holder.setData(R.id.integral_order_no, "订单号：" + model.getSalesNo());
		holder.setData(R.id.integral_order_integral,
				"积分：" + model.getSamount());
		// Any pay state containing "true" reads as a successful exchange; anything else leaves the
		// status empty. getPayState must not be null, since contains is called on it.
		if (model.getPayState().contains("true")) {
			holder.setData(R.id.integral_order_status, "订单状态：兑换成功");
		} else {
			holder.setData(R.id.integral_order_status, "订单状态：");
		}
		String payStatus = "";
		// Only the sales type "jfSale" names a method (points exchange); every other type shows an
		// empty method.
		if ("jfSale".equals(model.getSalesType())) {
			payStatus = "积分兑换";
		}
		holder.setData(R.id.integral_order_pay_method, "付款方式：" + payStatus);
		AutoUtils.autoSize(holder.getConvertView());
		return true;
	}

	public void setL(View.OnClickListener l) {
		this.l = l;
	}
}
