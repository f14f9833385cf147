/*
 * Fills one shop row in dealView. It writes the name, the distance in metres, and the labelled
 * address, phone and legal person. It loads the shop image from Conf.COSHOP_IMG_URL plus the
 * shop's path, cached in memory and on disk, then runs AutoUtils.autoSize. The class is abstract,
 * so a subclass supplies the remaining BaseAdapter methods.
 */
package cn.melrirex.android.coshop.adapter;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.melrirex.android.coshop.Conf.Conf;
import cn.melrirex.android.coshop.R;
import cn.melrirex.android.coshop.entity.ShopListEntity;

import com.loonandroid.pc.adapter.ViewHolder;
import com.loonandroid.pc.interfaces.LoonAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.autolayout.utils.AutoUtils;

public abstract class ShopListAdapter extends BaseAdapter implements LoonAdapter<ShopListEntity> {

    View.OnClickListener l;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheOnDisc(true).cacheInMemory(true)
            .build();

    @Override
    public boolean dealView(ShopListEntity entity, ViewHolder viewHolder) {
        viewHolder.setData(R.id.name, entity.getName());
        // The raw getJuli value sits between the label and the metre unit. For example, 350 is
        // shown as "距离 350 米".
        viewHolder.setData(R.id.distance, "距离 " + entity.getJuli() + " 米");
        viewHolder.setData(R.id.address, "地址：" + entity.getAddress());
        viewHolder.setData(R.id.phone, "电话：" + entity.getPhone());
        viewHolder.setData(R.id.legal_person_name, "法人：" + entity.getLegal_person_name());
        // The image path is appended directly to Conf.COSHOP_IMG_URL, so it must be relative to
        // that base.
        imageLoader.displayImage(Conf.COSHOP_IMG_URL + entity.getImage_url(), (ImageView) viewHolder.getConvertView().findViewById(R.id.imge), options);
        AutoUtils.autoSize(viewHolder.getConvertView());
        return true;
    }

    public void setL(View.OnClickListener l) {
        this.l = l;
    }
}
