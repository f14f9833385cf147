/*
 * Fills one row per ConvenienceListEntity with the entry's name, distance, address, phone, legal
 * person and image. Each text is prefixed with its label, and the row is then passed to
 * AutoUtils.autoSize.
 */
package cn.melrirex.android.coshop.adapter;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.melrirex.android.coshop.Conf.Conf;
import cn.melrirex.android.coshop.R;
import cn.melrirex.android.coshop.entity.ConvenienceListEntity;

import com.loonandroid.pc.adapter.ViewHolder;
import com.loonandroid.pc.interfaces.LoonAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.autolayout.utils.AutoUtils;

public abstract class ConvenienceListAdapter extends BaseAdapter implements
		LoonAdapter<ConvenienceListEntity> {
	View.OnClickListener l;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * One shared options object makes every image this adapter loads use both the memory cache and
	 * the disc cache.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheOnDisc(true).cacheInMemory(true).build();

	public boolean dealView(ConvenienceListEntity model, ViewHolder holder) {
		holder.setData(R.id.name, model.getName());
		// getJuli is shown as a count of metres, so 350 becomes "距离 350 米". A null value prints as
		// "null", because the parts are joined by string concatenation.
		holder.setData(R.id.distance,
				"距离 " + model.getJuli() + " 米");
		holder.setData(R.id.address, "地址：" + model.getAddress());
		holder.setData(R.id.phone, "电话：" + model.getPhone());
		holder.setData(R.id.legal_person_name, "法人："+model.getLegal_person_name());
		imageLoader.displayImage(Conf.COSHOP_IMG_URL + model.getImage_url(),
				(ImageView) holder.getConvertView()
						.findViewById(R.id.imge), options);
		AutoUtils.autoSize(holder.getConvertView());
		return true;

	}

	public void setL(View.OnClickListener l) {
		this.l = l;
	}

}
