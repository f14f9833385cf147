/*
 * Fills one return-order row in dealView. It writes the apply time, order number and refund amount
 * as labelled text. It then maps the refund state code and the payment code to display labels and
 * writes both. AutoUtils.autoSize runs on the row at the end. The class is abstract, so a subclass
 * supplies the remaining BaseAdapter methods.
 */
package cn.melrirex.android.coshop.adapter;

import android.view.View;
import android.widget.BaseAdapter;

import cn.melrirex.android.coshop.R;
import cn.melrirex.android.coshop.entity.ReturnOrderListEntity;

import com.loonandroid.pc.adapter.ViewHolder;
import com.loonandroid.pc.interfaces.LoonAdapter;
import com.zhy.autolayout.utils.AutoUtils;

public abstract class ReturnOrderListAdapter extends BaseAdapter implements LoonAdapter<ReturnOrderListEntity> {
    View.OnClickListener l;
    /**
     * Both fields are fully reassigned by every branch of each dealView call, so no value carries
     * over from the previously bound row.
     */
    private String status = "";
    private String paymentMethod = "";

    @Override
    public boolean dealView(ReturnOrderListEntity entity, ViewHolder viewHolder) {

        viewHolder.setData(R.id.order_create_time,"申请时间："+entity.getCreateTime());
        viewHolder.setData(R.id.order_no,"订单号："+entity.getSalesNo());
        viewHolder.setData(R.id.order_price,"退款金额："+entity.getRttao());
        // Refund state codes: "0" is in progress, "1" succeeded, "2" failed. Null or any other
        // value shows the label with no state after it.
        if (entity.getCkzt() != null && "0".equals(entity.getCkzt())) {
            status="退款状态：退款中";
        } else if (entity.getCkzt() != null && "2".equals(entity.getCkzt())) {
            status="退款状态：退款失败";
        } else if (entity.getCkzt() != null && "1".equals(entity.getCkzt())) {
            status="退款状态：退款成功";
        } else {
            status="退款状态：";
        }
        // Matching is exact and case-sensitive: "CASH" is labelled cash payment and "ALIPAY"
        // online-bank payment. Null or any other code leaves only the label.
        if (entity.getPayment()!=null && entity.getPayment().equals("CASH")){
            paymentMethod="支付方式：现金支付";
        } else if (entity.getPayment()!=null && entity.getPayment().equals("ALIPAY")){
            paymentMethod="支付方式：网银支付";
        } else {
           paymentMethod = "支付方式：";
        }
        // Payment method and status are written after both mappings finish, using the values
        // computed for this entity.
        viewHolder.setData(R.id.order_pay_method,paymentMethod);
        viewHolder.setData(R.id.order_status,status);
        AutoUtils.autoSize(viewHolder.getConvertView());
        return true;

    }

    public void setL(View.OnClickListener l) {
        this.l = l;
    }
}
