/*
 * Shows each activity as a numbered line, then runs AutoUtils.autoSize on the row; the class is
 * abstract, so a subclass supplies the rest of BaseAdapter.
 */
package cn.melrirex.android.coshop.adapter;

import android.view.View;
import android.widget.BaseAdapter;

import cn.melrirex.android.coshop.R;
import cn.melrirex.android.coshop.entity.SharkListEntity;

import com.loonandroid.pc.adapter.ViewHolder;
import com.loonandroid.pc.interfaces.LoonAdapter;
import com.zhy.autolayout.utils.AutoUtils;

public abstract class SharkListAdapter extends BaseAdapter implements LoonAdapter<SharkListEntity>{
    View.OnClickListener l;
    @Override
    public boolean dealView(SharkListEntity entity, ViewHolder viewHolder) {
        // The numbers are added before the string is joined, so position 0 becomes "1." and then
        // the event name, as in "1.name".
        viewHolder.setData(R.id.activity_content,viewHolder.getPosition()+1+"."+entity.getEvent_name());
        AutoUtils.autoSize(viewHolder.getConvertView());
        return true;
    }

    public void setL(View.OnClickListener l) {
        this.l = l;
    }
}
