/*
 * Fills one special-offer row for the LoonAdapter framework. dealView writes the name, the
 * labelled current and original prices and the remark through the framework's ViewHolder, loads
 * the offer image and rescales the row. It returns true after binding. setL only stores a click
 * listener in l.
 */
package cn.melrirex.android.coshop.adapter;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.melrirex.android.coshop.Conf.Conf;
import cn.melrirex.android.coshop.R;
import cn.melrirex.android.coshop.entity.SpecialOfferListEntity;

import com.loonandroid.pc.adapter.ViewHolder;
import com.loonandroid.pc.interfaces.LoonAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.autolayout.utils.AutoUtils;

public abstract class SpecialOfferListAdapter extends BaseAdapter implements LoonAdapter<SpecialOfferListEntity> {
    View.OnClickListener l;

    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Images are cached both in memory and on disc, so rows scrolled back into view reuse loaded
     * bitmaps.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
        .cacheOnDisc(true).cacheInMemory(true)
        .build();


    @Override
    public boolean dealView(SpecialOfferListEntity entity, ViewHolder viewHolder) {
        viewHolder.setData(R.id.name, entity.getName());
        viewHolder.setData(R.id.present_price ,"现价：" + entity.getPresent_price() );
        viewHolder.setData(R.id.original_price, "原价：" + entity.getOriginal_price());
        viewHolder.setData(R.id.remak,entity.getRemark());

        // The image view is looked up in the row on every bind, and the entity's image path is
        // appended to the shop image base URL.
        imageLoader.displayImage(Conf.COSHOP_IMG_URL + entity.getImageUrl(), (ImageView)
            viewHolder.getConvertView().findViewById(R.id.imge), options);

        // Runs after the data is set, scaling the row's views with AutoLayout for the current
        // screen.
        AutoUtils.autoSize(viewHolder.getConvertView());

        return true;
    }


    public void setL(View.OnClickListener l) {
        this.l = l;
    }

}
