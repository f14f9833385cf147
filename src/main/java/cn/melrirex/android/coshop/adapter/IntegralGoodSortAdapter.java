package cn.melrirex.android.coshop.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.melrirex.android.coshop.R;
import cn.melrirex.android.coshop.entity.IntegralGoodListEntity;

import java.util.ArrayList;

/**
 * 积分商品分类列表. Rows start grey; the fragment's item click whitens the tapped one.
 */
public class IntegralGoodSortAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<IntegralGoodListEntity> sortList;

    public IntegralGoodSortAdapter(Context context, ArrayList<IntegralGoodListEntity> sortList) {
        inflater = LayoutInflater.from(context);
        this.sortList = sortList;
    }

    @Override
    public int getCount() {
        return sortList.size();
    }

    @Override
    public Object getItem(int position) {
        return sortList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item, parent, false);
            convertView.setBackgroundColor(Color.parseColor("#E0E0E0"));
        }
        ((TextView) convertView.findViewById(R.id.textItem)).setText(sortList.get(position).getName());
        return convertView;
    }
}
