/*
 * Fills one address row per AddressListEntity. dealView marks the row that holds the default
 * address, writes the receiver's name, phone and address into it, and then passes the row to
 * AutoUtils.autoSize.
 */
package cn.melrirex.android.coshop.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.BaseAdapter;

import cn.melrirex.android.coshop.R;
import cn.melrirex.android.coshop.entity.AddressListEntity;

import com.loonandroid.pc.adapter.ViewHolder;
import com.loonandroid.pc.interfaces.LoonAdapter;
import com.zhy.autolayout.utils.AutoUtils;

public abstract class AddressListAdapter extends BaseAdapter implements
		LoonAdapter<AddressListEntity> {

	View.OnClickListener l;

	public boolean dealView(AddressListEntity model, ViewHolder holder) {
		// Only the exact string "1" marks the default address. Null or any other value takes the
		// else branch, which hides the tick and label and sets a white background. This resets a
		// reused row that may still show an earlier default.
		if ("1".equals(model.getIfMrAddr())) {//默认地址
			holder.getView(R.id.addr_select).setVisibility(View.VISIBLE);
			holder.getView(R.id.addr_defalt).setVisibility(View.VISIBLE);
			holder.getView(R.id.addr_list_item_layout)
					.setBackgroundColor(Color.parseColor("#e0e0e0"));
		} else {
			holder.getView(R.id.addr_select).setVisibility(View.GONE);
			holder.getView(R.id.addr_defalt).setVisibility(View.GONE);
			holder.getView(R.id.addr_list_item_layout)
					.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
		}
		holder.setData(R.id.addr_name, model.getReceiveName());
		holder.setData(R.id.addr_phone, model.getReceivePhone());
		holder.setData(R.id.address, model.getAddress());
		AutoUtils.autoSize(holder.getConvertView());
		return true;

	}

	public void setL(View.OnClickListener l) {
		this.l = l;
	}

}
