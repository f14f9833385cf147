/*
 * Fills one partner row from a PartnerEntity with the partner's name, start of cooperation,
 * earnings and points brought, then passes the row to AutoUtils.autoSize.
 */
package cn.melrirex.android.coshop.adapter;

import android.view.View;
import android.widget.BaseAdapter;

import cn.melrirex.android.coshop.R;
import cn.melrirex.android.coshop.entity.PartnerEntity;

import com.loonandroid.pc.adapter.ViewHolder;
import com.loonandroid.pc.interfaces.LoonAdapter;
import com.zhy.autolayout.utils.AutoUtils;

public abstract class PartnerListAdapter extends BaseAdapter implements
		LoonAdapter<PartnerEntity> {

	View.OnClickListener l;

	public boolean dealView(PartnerEntity model, ViewHolder holder) {
		// Each field is shown only when it is non-null and contains "null" nowhere; otherwise only
		// its label is shown. The test is a substring match, so a name like "nullx" is also
		// blanked.
		if (null == model.getPartnerName()
				|| model.getPartnerName().contains("null")) {
			holder.setData(R.id.partner_name, "合伙人：");
		} else {
			holder.setData(R.id.partner_name, "合伙人：" + model.getPartnerName());
		}
		if (null == model.getRelativeTime()
				|| model.getRelativeTime().contains("null")) {
			holder.setData(R.id.joion_time, "开始合作：");
		} else {
			holder.setData(R.id.joion_time, "开始合作：" + model.getRelativeTime());
		}
		// The same test applies to money and points, so a bringMoney of "12.00" shows "收益：12.00".
		if (null == model.getBringMoney()
				|| model.getBringMoney().contains("null")) {
			holder.setData(R.id.bring_money, "收益：");
		} else {
			holder.setData(R.id.bring_money, "收益：" + model.getBringMoney());
		}
		if (null == model.getBringJf()
				|| model.getBringJf().contains("null")) {
			holder.setData(R.id.bring_integral, "带来的积分：");
		} else {
			holder.setData(R.id.bring_integral, "带来的积分：" + model.getBringJf());
		}
		AutoUtils.autoSize(holder.getConvertView());
		return true;

	}

	public void setL(View.OnClickListener l) {
		this.l = l;
	}

}
