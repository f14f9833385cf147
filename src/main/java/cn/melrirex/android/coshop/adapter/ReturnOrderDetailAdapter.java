/*
 * Fills one returned-order detail row in dealView. It parses the entity's product JSON with
 * fastjson, then writes the labelled name, price and quantity into the row's views through the
 * ViewHolder. It loads the product image from Conf.COSHOP_IMG_URL plus the image path, and finally
 * runs AutoUtils.autoSize on the row. The class is abstract, so a subclass supplies the remaining
 * BaseAdapter methods.
 */
package cn.melrirex.android.coshop.adapter;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.melrirex.android.coshop.Conf.Conf;
import cn.melrirex.android.coshop.R;
import cn.melrirex.android.coshop.entity.ProductsJSONEntity;
import cn.melrirex.android.coshop.entity.ReturnOrderDetailEntity;

import com.alibaba.fastjson.JSON;
import com.loonandroid.pc.adapter.ViewHolder;
import com.loonandroid.pc.interfaces.LoonAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.autolayout.utils.AutoUtils;

public abstract class ReturnOrderDetailAdapter extends BaseAdapter implements LoonAdapter<ReturnOrderDetailEntity>{
    View.OnClickListener l;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheOnDisc(true).cacheInMemory(true)
            .build();

    @Override
    public boolean dealView(ReturnOrderDetailEntity entity, ViewHolder viewHolder) {
        String json = entity.getProductsJSON();
        ProductsJSONEntity productsJSONEntity = JSON.parseObject(json, ProductsJSONEntity.class);
        viewHolder.setData(R.id.good_name,"名称："+productsJSONEntity.getName());
        // The price comes from the product JSON's present price, while the quantity comes from the
        // entity's own getHanod.
        viewHolder.setData(R.id.price,"价格："+productsJSONEntity.getPresentPrice());
        viewHolder.setData(R.id.num,"数量："+entity.getHanod());
        imageLoader.displayImage(Conf.COSHOP_IMG_URL+productsJSONEntity.getImageURL(), (ImageView) viewHolder.getConvertView().findViewById(R.id.good_img), options);
        // Runs after all data is set, on every call, so a recycled row is sized the same way as a
        // new one.
        AutoUtils.autoSize(viewHolder.getConvertView());
        return true;
    }

    public void setL(View.OnClickListener l) {
        this.l = l;
    }
}
