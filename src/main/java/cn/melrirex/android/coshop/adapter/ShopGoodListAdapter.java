/*
 * Fills one shop product row in dealView. It writes the unlabelled name and the price prefixed
 * with the yuan sign. It loads the image from Conf.COSHOP_IMG_URL plus the product's path, cached
 * in memory and on disk, then runs AutoUtils.autoSize. The class is abstract, so a subclass
 * supplies the remaining BaseAdapter methods.
 */
package cn.melrirex.android.coshop.adapter;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.melrirex.android.coshop.Conf.Conf;
import cn.melrirex.android.coshop.R;
import cn.melrirex.android.coshop.entity.ShopGoodListEntity;

import com.loonandroid.pc.adapter.ViewHolder;
import com.loonandroid.pc.interfaces.LoonAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.autolayout.utils.AutoUtils;

public abstract class ShopGoodListAdapter extends BaseAdapter implements LoonAdapter<ShopGoodListEntity> {
    View.OnClickListener l;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheOnDisc(true).cacheInMemory(true)
            .build();
    @Override
    public boolean dealView(ShopGoodListEntity entity, ViewHolder viewHolder) {
        viewHolder.setData(R.id.name, entity.getName());
        // The price string is shown as given, with only "￥" prepended; a null price shows as
        // "￥null".
        viewHolder.setData(R.id.presentPrice, "￥" + entity.getPresentPrice());
        // The image view is looked up under R.id.imge on every bind, not cached.
        imageLoader.displayImage(Conf.COSHOP_IMG_URL + entity.getImageURL(), (ImageView) viewHolder.getConvertView().findViewById(R.id.imge), options);
        AutoUtils.autoSize(viewHolder.getConvertView());
        return true;
    }

    public void setL(View.OnClickListener l) {
        this.l = l;
    }
}
