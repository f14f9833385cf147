/*
 * Fills one comment row from a ShowCommentEntity with its creation time, text and star rating,
 * then passes the row to AutoUtils.autoSize.
 */
package cn.melrirex.android.coshop.adapter;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.RatingBar;

import cn.melrirex.android.coshop.R;
import cn.melrirex.android.coshop.entity.ShowCommentEntity;

import com.loonandroid.pc.adapter.ViewHolder;
import com.loonandroid.pc.interfaces.LoonAdapter;
import com.zhy.autolayout.utils.AutoUtils;

public abstract class GetCommentAdapter extends BaseAdapter implements
		LoonAdapter<ShowCommentEntity> {

	View.OnClickListener l;

	private RatingBar bar = null;

	public boolean dealView(ShowCommentEntity model, ViewHolder holder) {

		holder.setData(R.id.comment_time, model.getCreateTime());
		holder.setData(R.id.comment_context, model.getContent());
		RatingBar bar = (RatingBar) holder.getConvertView().findViewById(
				R.id.ratingBar);
		// getScore must hold a number string such as "4.5". Float.parseFloat throws on null or
		// non-numeric text, so the row is not filled.
		bar.setRating(Float.parseFloat(model.getScore()));

		AutoUtils.autoSize(holder.getConvertView());
		return true;

	}

	public void setL(View.OnClickListener l) {
		this.l = l;
	}

}
