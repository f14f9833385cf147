/*
 * Binds order-detail rows for a list view that switches between a checkable mode and an edit mode.
 * getView reuses or inflates a row and caches its child views in a ViewHolder kept as the view's
 * tag. It parses the entity's product JSON to show the name, price and image. It writes the row
 * position into the holder and into the tag of every clickable child, so the shared listeners can
 * tell which row fired. A watcher on the quantity text compares it with the original order list
 * stored in preferences and enables or disables the plus and minus buttons. switchEditMode flips
 * listMode between 0 and 1 and redraws, which changes which controls each row shows.
 */
package cn.melrirex.android.coshop.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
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
import cn.melrirex.android.coshop.entity.OrderDetailsEntity;
import cn.melrirex.android.coshop.entity.PayOrUnpayOrderDetailListEntity;
import cn.melrirex.android.coshop.entity.ProductsJSONEntity;
import cn.melrirex.android.coshop.utils.SPUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PayedOrderDetailListAdapter extends BaseAdapter {
    /**
     * Shared by every getView call and reassigned on each one, so it refers to the most recently
     * bound row, not to any row in particular.
     */
    ViewHolder holder;
    private LayoutInflater inflater;
    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Images are cached on disk and drawn with corners rounded to radius 3.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(3))
            .build();

    /**
     * The constructor replaces this list with the caller's list reference.
     */
    private List<PayOrUnpayOrderDetailListEntity> entities = new ArrayList<PayOrUnpayOrderDetailListEntity>();

    /**
     * 0 is the normal checkable mode and 1 is the edit mode. The field starts at 0, and only
     * switchEditMode changes it.
     */
    private int listMode;
    private Context context;
    private String goodType;

    /**
     * The listener is attached only to rows inflated after this call, because getView wires
     * listeners only when it creates a new view. Call this before the list first draws.
     */
    public void setItemCheckedListener(
            CompoundButton.OnCheckedChangeListener itemCheckedListener) {
        this.itemCheckedListener = itemCheckedListener;
    }

    private CompoundButton.OnCheckedChangeListener itemCheckedListener;

    /**
     * One listener serves the plus, minus and delete controls of every row. Each control's tag
     * holds its row position as an Integer. As with the checkbox listener, it reaches only rows
     * inflated after this call.
     */
    public void setOnCountChangedListener(View.OnClickListener onCountChangedListener) {
        this.onCountChangedListener = onCountChangedListener;
    }

    private View.OnClickListener onCountChangedListener;

    public PayedOrderDetailListAdapter(Context context,
                                       List<PayOrUnpayOrderDetailListEntity> entities) {
        super();

        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        this.entities = entities;
        this.context = context;
        goodType = SPUtils.get(context, "coshop_good_type", "").toString();
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, giving a count of 0.
        return entities != null ? entities.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // There is no null guard here. The list must be non-null and the position in range.
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when the data changes.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView != null) {
            view = convertView;
        } else {
            // attachToRoot is false because the list view adds the row itself. The parent is
            // passed only to supply layout parameters.
            view = inflater.inflate(R.layout.shopping_list_item, parent, false);
        }
        // A freshly inflated view has no tag yet, so this gives null, and the block below creates
        // the holder.
        holder = (ViewHolder) view.getTag();
        // 如果之前没有创建过就再创建一个，并且填充各种View Item
        if (convertView == null) {
            holder = new ViewHolder();

            holder.shopping_image = (ImageView) view
                    .findViewById(R.id.shopping_image);
            holder.shopping_checkBox = (CheckBox) view
                    .findViewById(R.id.shopping_checkBox);
            holder.shopping_name = (TextView) view
                    .findViewById(R.id.shopping_name);
            holder.shopping_num = (TextView) view
                    .findViewById(R.id.shopping_num);
            holder.shopping_price = (TextView) view
                    .findViewById(R.id.shopping_price);
            holder.shopping_delet = (TextView) view
                    .findViewById(R.id.shopping_delet);
            holder.btnInc = (ImageView) view.findViewById(R.id.cart_item_inc);
            holder.btnDec = (ImageView) view.findViewById(R.id.cart_item_dec);
            // Listeners are set once per inflated row. A recycled row keeps the listeners it had
            // when it was created.
            holder.shopping_checkBox.setOnCheckedChangeListener(itemCheckedListener);
            holder.btnInc.setOnClickListener(onCountChangedListener);
            holder.btnDec.setOnClickListener(onCountChangedListener);
            holder.shopping_delet.setOnClickListener(onCountChangedListener);
            // The watcher captures this final reference instead of the shared holder field, which
            // later getView calls reassign to other rows.
            final ViewHolder rowHolder = holder;
            // 根据原始订单数量启用或禁用加减按钮
            holder.shopping_num.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each text change re-reads the whole stored JSON string and re-parses it into
                    // OrderDetailsEntity objects.
                    String originalOrderEntitie = SPUtils.get(context, "originalOrderString", "").toString();
                    int myCount;
                    Type listType = new TypeToken<ArrayList<OrderDetailsEntity>>() {
                    }.getType();
                    Gson gson = new Gson();
                    List<OrderDetailsEntity> originalOrderEntities = gson.fromJson(originalOrderEntitie, listType);
                    if (originalOrderEntities != null) {
                        // This lookup sits outside the try. The stored list must have at least as
                        // many entries as this adapter has rows, in the same order, or an
                        // IndexOutOfBoundsException escapes.
                        String originalCount = originalOrderEntities.get(rowHolder.position).getTnorootl();
                        // If either value is not an integer, the exception is swallowed and both
                        // buttons keep their previous enabled state.
                        try {
                            myCount = Integer.parseInt(originalCount);
                            int textContext = Integer.parseInt(String.valueOf(s));
                            // Example with an original count of 3: text "1" disables minus and
                            // enables plus, "2" enables both, and "3" enables minus and disables
                            // plus.
                            if (textContext <= 1) {
                                rowHolder.btnDec.setEnabled(false);
                            } else {
                                rowHolder.btnDec.setEnabled(true);
                            }
                            if (textContext >= myCount) {
                                rowHolder.btnInc.setEnabled(false);
                            } else {
                                rowHolder.btnInc.setEnabled(true);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            });

            // The tag is set only on new views; recycled views already carry their holder.
            view.setTag(holder);
        }
        // Set before the quantity text below, whose watcher reads it.
        holder.position = position;
        // 根据不同的数据传入值
        PayOrUnpayOrderDetailListEntity detailListEntity = entities.get(position);
        // Name and image come from the parsed product JSON, while quantity and price come from the
        // entity itself.
        String orderDetailString = detailListEntity.getProductsJSON();
        ProductsJSONEntity productsJSON = JSON.parseObject(orderDetailString, ProductsJSONEntity.class);
        String shoppingName = productsJSON.getName();
        holder.shopping_name.setText(shoppingName);
        String shoppingNum = detailListEntity.getTnorootl();
        // setText fires the watcher above. That is why holder.position must already hold this
        // row's index.
        holder.shopping_num.setText(shoppingNum);
        String shoppingPrice = detailListEntity.getOutPrice();
        // Html.fromHtml renders the price in a coloured font, prefixed with the yuan sign.
        holder.shopping_price.setText(Html.fromHtml("<font color=\"#FB5858\"> ￥" + shoppingPrice));
        String URL = productsJSON.getImageURL();
        // The image URL is Conf.url_common followed by the relative path from the product JSON.
        imageLoader.displayImage(Conf.url_common + URL, holder.shopping_image,
                options);
        // These defaults are reset on every bind because a recycled row still shows the previous
        // row's visibility state.
        holder.shopping_checkBox.setVisibility(View.VISIBLE);
        holder.shopping_num.setVisibility(View.VISIBLE);
        holder.btnDec.setVisibility(View.INVISIBLE);
        holder.btnInc.setVisibility(View.INVISIBLE);
        // The tags are written before setChecked below. A listener fired by that call therefore
        // reads this row's position, not the recycled row's old one.
        holder.shopping_checkBox.setTag(position);
        holder.btnInc.setTag(position);
        holder.btnDec.setTag(position);
        holder.shopping_delet.setTag(position);
        // Normal mode restores the checkbox from the entity's flag and hides delete and the count
        // buttons. If the state differs, setChecked fires itemCheckedListener.
        if (listMode == 0) {
            boolean isCecked = detailListEntity.isChecked();
            holder.shopping_delet.setVisibility(View.GONE);
            holder.shopping_checkBox.setChecked(isCecked);
            holder.btnDec.setVisibility(View.INVISIBLE);
            holder.btnInc.setVisibility(View.INVISIBLE);
            holder.shopping_checkBox.setVisibility(View.VISIBLE);
        } else if (listMode == 1) {
            // Edit mode unchecks both the view and the entity. Returning to mode 0 therefore shows
            // every row redrawn in edit mode as unchecked.
            holder.shopping_delet.setVisibility(View.VISIBLE);
            holder.btnDec.setVisibility(View.VISIBLE);
            holder.btnInc.setVisibility(View.VISIBLE);
            holder.shopping_checkBox.setChecked(false);
            detailListEntity.setChecked(false);
            holder.shopping_checkBox.setVisibility(View.GONE);
        }

        return view;
    }

    // 在普通模式(0)和编辑模式(1)之间切换
    public void switchEditMode() {
        // Only 0 and 1 are toggled; any other value would be left unchanged.
        if (this.listMode == 1) {
            this.listMode = 0;
        } else if (this.listMode == 0) {
            this.listMode = 1;

        }
        // Redraws the visible rows so getView applies the new mode's visibility rules.
        this.notifyDataSetChanged();
    }

    /**
     * Caches a row's child views together with the position currently bound to it, which the
     * quantity watcher reads.
     */
    private class ViewHolder {
        public int position;
        public ImageView shopping_image;
        public CheckBox shopping_checkBox;
        public TextView shopping_name;
        public TextView shopping_num;
        public TextView shopping_price;
        public TextView shopping_delet;
        public ImageView btnInc;
        public ImageView btnDec;


    }

}
