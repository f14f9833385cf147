/*
 * Fills one order-detail row of an unpaid order for the LoonAdapter framework. Each product's data
 * arrives as a JSON string inside the detail entity. dealView parses that string with fastjson,
 * shows the parsed name and present price together with the detail's own count, and loads the
 * parsed image into good_img. It then rescales the row.
 */
package cn.melrirex.android.coshop.adapter;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.melrirex.android.coshop.Conf.Conf;
import cn.melrirex.android.coshop.R;
import cn.melrirex.android.coshop.entity.PayOrUnpayOrderDetailListEntity;
import cn.melrirex.android.coshop.entity.ProductsJSONEntity;

import com.alibaba.fastjson.JSON;
import com.loonandroid.pc.adapter.ViewHolder;
import com.loonandroid.pc.interfaces.LoonAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.autolayout.utils.AutoUtils;

public abstract class UnpayOrderDetailListAdapter extends BaseAdapter implements LoonAdapter<PayOrUnpayOrderDetailListEntity> {
    View.OnClickListener l;

    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
        .cacheOnDisc(true).cacheInMemory(true)
        .build();

    @Override
    public boolean dealView(PayOrUnpayOrderDetailListEntity entity, ViewHolder viewHolder) {

        // 商品信息以JSON字符串保存在订单明细中
        String json = entity.getProductsJSON();
        // Parsed again on every bind, with nothing cached. Name, price and image come from this
        // parsed object, while the count is read from the detail entity.
        ProductsJSONEntity productsJSONEntity = JSON.parseObject(json,ProductsJSONEntity.class);

        viewHolder.setData(R.id.good_name, "名称：" + productsJSONEntity.getName());
        viewHolder.setData(R.id.price ,"价格：" + productsJSONEntity.getPresentPrice());
        viewHolder.setData(R.id.num, "数量：" + entity.getCount());

        // The parsed image path is appended to the shop image base URL. Images are cached in
        // memory and on disc as set in options.
        imageLoader.displayImage(Conf.COSHOP_IMG_URL + productsJSONEntity.getImageURL(), (ImageView)
            viewHolder.getConvertView().findViewById(R.id.good_img), options);

        // Scaling runs after binding, so text and image sizes are adjusted for the screen.
        AutoUtils.autoSize(viewHolder.getConvertView());
        return true;
    }


    public void setL(View.OnClickListener l) {
        this.l = l;
    }

}
