/*
 * Flattens the second-level sorts into one mixed list in the constructor, then serves that list to
 * a ListView with two row layouts. Every other method reads the element at a position and takes
 * the row kind from its runtime type, so list order alone decides where headers fall. Good rows
 * post a MainEntity on TinyBus instead of navigating themselves.
 */
package cn.melrirex.android.coshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melrirex.android.coshop.Conf.Conf;
import cn.melrirex.android.coshop.Conf.ProPerty;
import cn.melrirex.android.coshop.R;
import cn.melrirex.android.coshop.entity.IntegralGoodSecondSortEntity;
import cn.melrirex.android.coshop.entity.MainEntity;
import cn.melrirex.android.coshop.fragment.IntegralGoodDetailFragment;

import com.loonandroid.pc.tinybus.TinyBus;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分商品二级分类: each second-level name as a header row followed by its goods. Tapping a good
 * opens its detail with the good's id.
 */
public class IntegralGoodSecondSortListAdapter extends BaseAdapter {

    /**
     * Type codes must stay 0 and 1, below the 2 returned by getViewTypeCount, for ListView
     * recycling to work.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_GOOD = 1;
    private LayoutInflater inflater;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /** The headers (String proName) and goods (DetailEntity) in list order. */
    private List<Object> items = new ArrayList<>();

    /**
     * Sorts A with goods g1, g2 and B with g3 give items A, g1, g2, B, g3: five rows, with headers
     * at 0 and 3. Each detail list must be non-null, as ArrayList.addAll throws
     * NullPointerException on null.
     */
    public IntegralGoodSecondSortListAdapter(Context context, List<IntegralGoodSecondSortEntity> list) {
        inflater = LayoutInflater.from(context);
        for (IntegralGoodSecondSortEntity entity : list) {
            items.add(entity.getProName());
            items.addAll(entity.getDetail());
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // A String is a header and anything else is a good; in the example above only positions 0
        // and 3 are headers.
        return items.get(position) instanceof String ? TYPE_HEADER : TYPE_GOOD;
    }

    @Override
    public boolean isEnabled(int position) {
        // Headers report disabled, so the ListView does not make them clickable.
        return getItemViewType(position) == TYPE_GOOD;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_HEADER) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.header_item, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.textItem)).setText((String) items.get(position));
            return convertView;
        }
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.shop_good_list_item, parent, false);
        }
        final IntegralGoodSecondSortEntity.DetailEntity good =
                (IntegralGoodSecondSortEntity.DetailEntity) items.get(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(good.getName());
        ((TextView) convertView.findViewById(R.id.presentPrice)).setText("所需积分：" + good.getIntegral());
        imageLoader.displayImage(Conf.COSHOP_IMG_URL + good.getImageUrl(),
                (ImageView) convertView.findViewById(R.id.imge));
        // Set again on each bind, so a recycled row opens the good it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainEntity mainEntity = new MainEntity();
                mainEntity.setFragment(new IntegralGoodDetailFragment());
                mainEntity.setIndex(ProPerty.INTEGRAL_GOOD_DETAIL_NUM);
                // The good's id travels in anyString.
                mainEntity.setAnyString(good.getId());
                TinyBus.send(mainEntity);
            }
        });
        return convertView;
    }
}
