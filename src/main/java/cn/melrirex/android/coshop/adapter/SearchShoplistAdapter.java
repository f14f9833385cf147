/*
 * Fills one shop search-result row in dealView. It writes five labelled text fields, for name,
 * address, distance, legal person and phone. It then loads the shop image from Conf.COSHOP_IMG_URL
 * plus the entity's path and runs AutoUtils.autoSize on the row. The class is abstract, so a
 * subclass supplies the remaining BaseAdapter methods.
 */
package cn.melrirex.android.coshop.adapter;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.melrirex.android.coshop.Conf.Conf;
import cn.melrirex.android.coshop.R;
import cn.melrirex.android.coshop.entity.SearchShopEntity;

import com.loonandroid.pc.adapter.ViewHolder;
import com.loonandroid.pc.interfaces.LoonAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.autolayout.utils.AutoUtils;

public abstract class SearchShoplistAdapter extends BaseAdapter implements LoonAdapter<SearchShopEntity> {
    View.OnClickListener l;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheOnDisc(true).cacheInMemory(true)
            .build();

    @Override
    public boolean dealView(SearchShopEntity entity, ViewHolder viewHolder) {

        // String concatenation turns a null field into the text "null", for example "名称：null".
        viewHolder.setData(R.id.name, "名称：" + entity.getName());
        viewHolder.setData(R.id.address, "地址：" + entity.getAddress());
        // Distance is shown exactly as getJuli returns it, with no unit added.
        viewHolder.setData(R.id.distance, "距离：" + entity.getJuli());
        viewHolder.setData(R.id.legalPersonName, "法人：" + entity.getLegal_person_name());
        viewHolder.setData(R.id.phone, "电话：" + entity.getPhone());
        imageLoader.displayImage(Conf.COSHOP_IMG_URL + entity.getImage_url(), (ImageView) viewHolder.getConvertView().findViewById(R.id.imge), options);
        AutoUtils.autoSize(viewHolder.getConvertView());
        return true;
    }

    public void setL(View.OnClickListener l) {
        this.l = l;
    }
}
