package cn.melrirex.android.coshop.adapter;

import android.content.Context;
import android.graphics.Color;

import cn.melrirex.android.coshop.R;
import cn.melrirex.android.coshop.entity.IntegralGoodListEntity;

import com.loonandroid.pc.adapter.CommonAdapter;
import com.loonandroid.pc.adapter.ViewHolder;

import java.util.ArrayList;

/**
 * 积分商品分类列表. Rows start grey; the fragment's item click whitens the tapped one.
 */
public class IntegralGoodSortAdapter extends CommonAdapter<IntegralGoodListEntity> {

    public IntegralGoodSortAdapter(Context context, ArrayList<IntegralGoodListEntity> sortList) {
        super(context, sortList, R.layout.list_item);
    }

    @Override
    public void convert(ViewHolder holder, IntegralGoodListEntity item) {
        // Only a newly inflated row, which has no background yet, starts grey.
        if (holder.getConvertView().getBackground() == null) {
            holder.getConvertView().setBackgroundColor(Color.parseColor("#E0E0E0"));
        }
        holder.setData(R.id.textItem, item.getName());
    }
}
