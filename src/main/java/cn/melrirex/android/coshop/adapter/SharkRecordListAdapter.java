/*
 * Fills one draw-record row in dealView. It maps the win flag to a label, then loads the product
 * image with rounded corners. It writes the drawn number, product name and points spent as
 * labelled text, then runs AutoUtils.autoSize. The class is abstract, so a subclass supplies the
 * remaining BaseAdapter methods.
 */
package cn.melrirex.android.coshop.adapter;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.melrirex.android.coshop.Conf.Conf;
import cn.melrirex.android.coshop.R;
import cn.melrirex.android.coshop.entity.SharkRecordListEntity;

import com.loonandroid.pc.adapter.ViewHolder;
import com.loonandroid.pc.interfaces.LoonAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zhy.autolayout.utils.AutoUtils;

public abstract class SharkRecordListAdapter extends BaseAdapter implements LoonAdapter<SharkRecordListEntity>{
    View.OnClickListener l;
    /**
     * Holds the win label for the row being bound.
     */
    String winStr = "";

    ImageLoader imageLoader = ImageLoader.getInstance();

    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(3))
            .build();

    @Override
    public boolean dealView(SharkRecordListEntity entity, ViewHolder viewHolder) {
        // isZj "1" is shown as a win, "0" as no win and any other value with no label.
        String isWin = entity.getIsZj();
        // Reset on every call, so a row whose flag is neither "1" nor "0" shows an empty label
        // instead of the previous row's.
        winStr = "";
        if ( isWin != null && "1".equals(isWin)) {
            winStr =  "中奖";
        } else if (isWin != null && "0".equals(isWin)){
            winStr = "未中奖";
        }
        viewHolder.setData(R.id.win,winStr);
        // Images are cached on disk and drawn with corners rounded to radius 3, from
        // Conf.COSHOP_IMG_URL plus the record's image path.
        imageLoader.displayImage(Conf.COSHOP_IMG_URL+entity.getImageUrl(),(ImageView) viewHolder.getConvertView().findViewById(R.id.prod_img),options);
        viewHolder.setData(R.id.user_no,"抽到的号码："+entity.getUserNo());
        viewHolder.setData(R.id.proName,"商品名称："+entity.getProName());
        // Points spent are shown as given by getXhJf. A null value is shown as the text "null".
        viewHolder.setData(R.id.spend_integral,"消耗的积分："+entity.getXhJf());
        AutoUtils.autoSize(viewHolder.getConvertView());
        return true;
    }

    public void setL(View.OnClickListener l) {
        this.l = l;
    }
}
