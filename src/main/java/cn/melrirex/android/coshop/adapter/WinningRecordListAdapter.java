/*
 * Fills one lucky-draw record row for the LoonAdapter framework. dealView turns the entity's win
 * flag into a win label, then writes the join time, label, drawn number, product name and spent
 * integral through the framework's ViewHolder. It also loads the product image with rounded
 * corners and rescales the row. setL only stores a click listener.
 */
package cn.melrirex.android.coshop.adapter;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.melrirex.android.coshop.Conf.Conf;
import cn.melrirex.android.coshop.R;
import cn.melrirex.android.coshop.entity.WinningRecordEntity;

import com.loonandroid.pc.adapter.ViewHolder;
import com.loonandroid.pc.interfaces.LoonAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zhy.autolayout.utils.AutoUtils;

public abstract class WinningRecordListAdapter extends BaseAdapter implements LoonAdapter<WinningRecordEntity> {

    /**
     * Stored by setL, and no row binding shown here reads it.
     */
    View.OnClickListener l;
    /**
     * The win label of the row being bound: "中奖" or "未中奖".
     */
    String winStr = "";

    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Product images are cached on disc and drawn with corners rounded by 3.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
        .cacheOnDisc(true)
        .displayer(new RoundedBitmapDisplayer(3))
        .build();
    @Override
    public boolean dealView(WinningRecordEntity entity, ViewHolder viewHolder) {

        // Only the exact string "1" counts as a win. null, "0" or any other value gives "未中奖".
        String isWin = entity.getIsZj();

        // 每条记录都填充，未中奖的标为未中奖
        if(isWin != null && "1".equals(isWin)){
            winStr = "中奖";
        } else {
            winStr = "未中奖";
        }
        // Concatenating with "" turns the time into text, so a null time is shown as "null" rather
        // than throwing.
        viewHolder.setData(R.id.join_time, "" + entity.getCreateTime());

        imageLoader.displayImage(Conf.COSHOP_IMG_URL + entity.getImageUrl(), (ImageView)
            viewHolder.getConvertView().findViewById(R.id.prod_img), options);

        // winStr is shared by all rows but is reassigned earlier in this same call, so each row
        // shows its own label.
        viewHolder.setData(R.id.win, winStr);
        // The drawn number, product name and spent integral are prefixed with fixed labels.
        viewHolder.setData(R.id.user_no,"抽到的号码："+ entity.getUserNo());
        viewHolder.setData(R.id.proName, "商品名称：" + entity.getProName());
        viewHolder.setData(R.id.spend_integral, "消耗的积分：" + entity.getXhJf());


        // Scaling runs after every field is set.
        AutoUtils.autoSize(viewHolder.getConvertView());

        return true;
    }


    public void setL(View.OnClickListener l) {
        this.l = l;
    }

}
