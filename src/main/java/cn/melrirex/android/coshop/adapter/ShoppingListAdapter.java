/*
 * Shows the shopping cart goods as rows of a list. getView reuses a recycled row together with its
 * ViewHolder, fills in the name, count, price and image, and tags the checkbox, increment,
 * decrement and delete controls with the row position. The shared listeners passed in from outside
 * read that tag to find the good. listMode picks the row layout: 0 shows only the checkbox, and 1
 * (toggled by switchEditMode) shows the count buttons and delete. The good type is read once from
 * SPUtils at construction and decides whether integral or price is shown.
 */
package cn.melrirex.android.coshop.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melrirex.android.coshop.Conf.Conf;
import cn.melrirex.android.coshop.R;
import cn.melrirex.android.coshop.entity.ShoppingGoodsEntity;
import cn.melrirex.android.coshop.utils.SPUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车适配器
 */
public class ShoppingListAdapter extends BaseAdapter {

    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Rows cache downloaded images on disc and draw them with corners rounded by 3.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
        .cacheOnDisc(true)
        .displayer(new RoundedBitmapDisplayer(3))
        .build();
    /**
     * The constructor replaces this with the caller's list. getCount treats a null list as empty,
     * but getItem and getView index it directly.
     */
    private List<ShoppingGoodsEntity> drugShoppingEntities = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Attached only when a new row holder is created, so it must be set before the list first asks
     * for views.
     */
    private CompoundButton.OnCheckedChangeListener itemCheckedListener;
    /**
     * Shared by the increment, decrement and delete controls of every row. Each of those views
     * carries its row position as its tag.
     */
    private View.OnClickListener onCountChangedListener;
    /**
     * Starts at 0, the int default. Only switchEditMode changes it, flipping between 0 and 1.
     */
    private int listMode;
    private String goodType;
    private Context context;

    public ShoppingListAdapter(Context context,List<ShoppingGoodsEntity> drugShoppingEntities) {
        if (inflater == null) {
            // 初始化布局填充器,把xml里的布局文件转化成view对象
            inflater = LayoutInflater.from(context);
        }
        this.drugShoppingEntities = drugShoppingEntities;
        this.context = context;
        // A missing key falls back to "". The value is not read again later, so a change in
        // preferences after construction does not affect this adapter.
        goodType = SPUtils.get(context, "coshop_good_type", "").toString();
    }


    public void setItemCheckedListener(
            CompoundButton.OnCheckedChangeListener itemCheckedListener) {
        this.itemCheckedListener = itemCheckedListener;
    }

    public void setOnCountChangedListener(View.OnClickListener onCountChangedListener) {
        this.onCountChangedListener = onCountChangedListener;
    }

    @Override
    public int getCount() {
        return drugShoppingEntities != null ? drugShoppingEntities.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return drugShoppingEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View ret;
        if (convertView != null) {
            ret = convertView;
        } else {
            ret = inflater.inflate(R.layout.shopping_list_item, parent, false);
        }

        // For a freshly inflated row the tag is null, and the block below creates and stores the
        // holder. A recycled row already carries its holder.
        ViewHolder holder = (ViewHolder) ret.getTag();
        if (convertView == null) {
            holder = new ViewHolder();
            holder.shopping_image = (ImageView) ret
                    .findViewById(R.id.shopping_image);
            holder.shopping_checkBox = (CheckBox) ret
                    .findViewById(R.id.shopping_checkBox);
            holder.shopping_name = (TextView) ret
                    .findViewById(R.id.shopping_name);
            holder.shopping_num = (TextView) ret.findViewById(R.id.shopping_num);
            holder.shopping_price = (TextView) ret
                    .findViewById(R.id.shopping_price);
            holder.shopping_delet = (TextView) ret
                    .findViewById(R.id.shopping_delet);
            holder.btnInc = (ImageView) ret
                    .findViewById(R.id.cart_item_inc);
            holder.btnDec = (ImageView) ret
                    .findViewById(R.id.cart_item_dec);
            // 列表项中的勾选框和加减、删除按钮共用外部传入的监听器
            holder.shopping_checkBox
                    .setOnCheckedChangeListener(itemCheckedListener);
            holder.btnInc.setOnClickListener(onCountChangedListener);
            holder.btnDec.setOnClickListener(onCountChangedListener);
            holder.shopping_delet.setOnClickListener(onCountChangedListener);
            ret.setTag(holder);
        }
        ShoppingGoodsEntity shoppingEntity = drugShoppingEntities.get(position);
        String shoppingName = shoppingEntity.getGoodName();
        holder.shopping_name.setText(shoppingName);
        String shoppingNum = shoppingEntity.getGoodNum();
        holder.shopping_num.setText(shoppingNum);

        // Only the exact value "coshop_integral_good" shows the needed integral. Any other type,
        // including "", shows the good's price with the same red prefix.
        if("coshop_integral_good".equals(goodType)){
            String shoppingIntegral = shoppingEntity.getNeedIntgral();
            holder.shopping_price.setText(Html.fromHtml("<font color=\"#FB5858\"> ￥" + shoppingIntegral));
        }else{
            String shoppingPrice = shoppingEntity.getGoodPric();
            holder.shopping_price.setText(Html.fromHtml("<font color=\"#FB5858\"> ￥" + shoppingPrice));
        }

        String URL = shoppingEntity.getGoodImg();
        // The good's image path is appended to the common base URL.
        imageLoader.displayImage(Conf.url_common + URL, holder.shopping_image, options);
        holder.shopping_checkBox.setVisibility(View.VISIBLE);
        holder.shopping_num.setVisibility(View.VISIBLE);
        // Defaults are reset first because a recycled row may still show the other mode. The
        // listMode branch below then sets the final visibility.
        holder.btnDec.setVisibility(View.INVISIBLE);
        holder.btnInc.setVisibility(View.INVISIBLE);
        // 用Tag记录位置，监听器据此找到对应的商品
        holder.shopping_checkBox.setTag(position);
        holder.btnInc.setTag(position);
        holder.btnDec.setTag(position);
        holder.shopping_delet.setTag(position);
        // goodNum must be a decimal integer string. For example, "1" disables decrement so the
        // count cannot go below one, and "3" enables it.
        if(Integer.parseInt(shoppingEntity.getGoodNum()) <= 1) {
            holder.btnDec.setEnabled(false);
        }
        else
            holder.btnDec.setEnabled(true);
        boolean isCecked = shoppingEntity.isChecked();
        if (listMode == 0) {
            holder.shopping_delet.setVisibility(View.GONE);
            // The tag is already set, so if setChecked changes the state, itemCheckedListener sees
            // this row's position.
            holder.shopping_checkBox.setChecked(isCecked);
            holder.btnDec.setVisibility(View.INVISIBLE);
            holder.btnInc.setVisibility(View.INVISIBLE);
            holder.shopping_checkBox.setVisibility(View.VISIBLE);
        } else if (listMode == 1) {
            // Edit mode hides the checkbox but still syncs its checked state, so the selection is
            // shown correctly when the row returns to mode 0.
            holder.shopping_delet.setVisibility(View.VISIBLE);
            holder.btnDec.setVisibility(View.VISIBLE);
            holder.btnInc.setVisibility(View.VISIBLE);
            holder.shopping_checkBox.setChecked(isCecked);
            holder.shopping_checkBox.setVisibility(View.GONE);
        }
        return ret;
    }

    /**
     * Any listMode other than 0 or 1 is left unchanged. notifyDataSetChanged makes every visible
     * row rebind with the new mode.
     */
    public void switchEditMode() {
        if (listMode == 1) {
            listMode = 0;
        } else if (listMode == 0) {
            listMode = 1;
        }
        notifyDataSetChanged();
    }

    /**
     * Caches the row's child views so that findViewById runs only once per inflated row.
     */
    private class ViewHolder {
        public ImageView shopping_image;
        public CheckBox shopping_checkBox;
        public TextView shopping_num;
        public TextView shopping_name;
        public TextView shopping_price;
        public TextView shopping_delet;
        public ImageView btnInc;
        public ImageView btnDec;
    }
}
