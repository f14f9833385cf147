/*
 * Fills one cash-withdrawal record row for the LoonAdapter framework. dealView writes the labelled
 * apply time, remittance time, amount, status, balance and total income through the framework's
 * ViewHolder, then rescales the row. setL only stores a click listener.
 */
package cn.melrirex.android.coshop.adapter;

import android.view.View;
import android.widget.BaseAdapter;

import cn.melrirex.android.coshop.R;
import cn.melrirex.android.coshop.entity.TurnCashRecordListEntity;

import com.loonandroid.pc.adapter.ViewHolder;
import com.loonandroid.pc.interfaces.LoonAdapter;
import com.zhy.autolayout.utils.AutoUtils;

public abstract class TurnCashRecordListAdapter extends BaseAdapter implements LoonAdapter<TurnCashRecordListEntity> {
    View.OnClickListener l;



    @Override
    public boolean dealView(TurnCashRecordListEntity entity, ViewHolder viewHolder) {
        viewHolder.setData(R.id.apply_time, "申请时间：" + entity.getCreateTime());
        viewHolder.setData(R.id.success_time ,"汇款时间：" + entity.getHkTime());
        viewHolder.setData(R.id.apply_num, "提现额度：" + entity.getTiXianMoney());

        // The status is matched by substring, so any value containing "true" counts as success. A
        // value containing neither word leaves apply_status unset in this call.
        if(entity.getIsSuccess().contains("true")){
            viewHolder.setData(R.id.apply_status, "提现状态：成功" );
        }else if(entity.getIsSuccess().contains("false")){
            viewHolder.setData(R.id.apply_status, "提现状态：失败");
        }

        viewHolder.setData(R.id.balance,"余额：" + entity.getBalance());
        viewHolder.setData(R.id.incomeAll, "总收益：" + entity.getIncomeAll());

        // Scaling happens after all text is set, so the row is laid out for the current screen.
        AutoUtils.autoSize(viewHolder.getConvertView());

        return true;
    }


    public void setL(View.OnClickListener l) {
        this.l = l;
    }

}
