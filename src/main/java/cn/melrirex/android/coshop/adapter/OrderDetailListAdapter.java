/*
 * Fills one order-detail row. dealView parses the entry's productsJSON into a Goods object, loads
 * that object's image, and shows its name and unit price. The quantity and total come from the
 * entry itself, and the row is then passed to AutoUtils.autoSize.
 */
package cn.melrirex.android.coshop.adapter;

import android.text.Html;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.melrirex.android.coshop.Conf.Conf;
import cn.melrirex.android.coshop.R;
import cn.melrirex.android.coshop.entity.Goods;
import cn.melrirex.android.coshop.entity.OrderDetailsEntity;

import com.alibaba.fastjson.JSON;
import com.loonandroid.pc.adapter.ViewHolder;
import com.loonandroid.pc.interfaces.LoonAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.autolayout.utils.AutoUtils;

public abstract class OrderDetailListAdapter extends BaseAdapter implements
		LoonAdapter<OrderDetailsEntity> {
	View.OnClickListener l;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheOnDisc(true).cacheInMemory(true).build();

	public boolean dealView(OrderDetailsEntity model, ViewHolder holder) {
		String jsonString = model.getProductsJSON();
		// The whole row depends on this parse. productsJSON must describe a single goods object,
		// since its image URL, name and present price are read below.
		Goods good = JSON.parseObject(jsonString, Goods.class);
		imageLoader.displayImage(
				Conf.COSHOP_IMG_URL + good.getImageURL(),
				(ImageView) holder.getConvertView()
						.findViewById(R.id.good_image), options);
		holder.setData(R.id.good_name, "商品名称:" + good.getName());
		// Html.fromHtml renders the amount after the label in colour #FB5858. For example, a unit
		// price of 12.5 shows "单价： ￥12.5" with " ￥12.5" coloured.
		holder.setData(
				R.id.good_price,
				Html.fromHtml("单价：<font color=\"#FB5858\"> ￥"
						+ good.getPresentPrice()));
		holder.setData(R.id.good_num, "数量:" + model.getTnorootl());
		holder.setData(
				R.id.good_totalPrice,
				Html.fromHtml("总价：<font color=\"#FB5858\"> ￥"
						+ model.getAmount()));
		AutoUtils.autoSize(holder.getConvertView());
		return true;

	}

	public void setL(View.OnClickListener l) {
		this.l = l;
	}

}
