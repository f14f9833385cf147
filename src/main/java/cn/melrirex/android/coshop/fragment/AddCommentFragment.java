/*
 * Collects a star rating and text for a merchant and posts them as a new comment. init wires the
 * rating bar so each change is stored in sorce, reads the saved user id, and takes the merchant id
 * from the host MainActivity the first time. On submit, the click handler checks user, text and
 * rating in that order, sends merId, score, content and userId under request key 0, and shows a
 * loading dialog. The callback hides the dialog and, on a reply whose msg contains "ok", posts a
 * MainEntity carrying mainFragment on TinyBus.
 */
package cn.melrirex.android.coshop.fragment;

import android.view.View;
import android.widget.EditText;

import cn.melrirex.android.coshop.Conf.Conf;
import cn.melrirex.android.coshop.R;
import cn.melrirex.android.coshop.activity.MainActivity;
import cn.melrirex.android.coshop.entity.MainEntity;
import cn.melrirex.android.coshop.entity.MsgEntity;
import cn.melrirex.android.coshop.utils.L;
import cn.melrirex.android.coshop.utils.MyNetUtils;
import cn.melrirex.android.coshop.utils.SPUtils;
import cn.melrirex.android.coshop.utils.T;

import com.alibaba.fastjson.JSON;
import com.hedgehog.ratingbar.RatingBar;
import com.loonandroid.pc.annotation.InAll;
import com.loonandroid.pc.annotation.InBean;
import com.loonandroid.pc.annotation.InLayer;
import com.loonandroid.pc.annotation.InListener;
import com.loonandroid.pc.annotation.Init;
import com.loonandroid.pc.listener.OnClick;
import com.loonandroid.pc.plug.net.AjaxCallBack;
import com.loonandroid.pc.plug.net.ResponseEntity;
import com.loonandroid.pc.tinybus.TinyBus;

import java.util.LinkedHashMap;

/**
 * 添加评论页面
 */
@InLayer(R.layout.fragment_add_comment)
public class AddCommentFragment extends BaseFragment {
	/**
	 * Injected fragment that is sent over TinyBus once a comment is accepted.
	 */
	@InBean
	MainFragment mainFragment;
	
	/**
	 * Stays empty until init copies it from the activity; init only replaces an empty value, so a
	 * repeated init on the same instance keeps the first merchant id.
	 */
	private String merID = "";
	private String commentContent = "";
	private String userId = null;    //用戶ID
	//評分
	private int sorce = -1;

	@InAll
	Views views;

	static class Views {
		EditText input_comment_content;    //评论输入框
		RatingBar ratingbar;
	}

	@Init
	void init() {
		// Stores the whole star count the bar reports; until the user touches the bar, sorce stays
		// -1 and submit refuses to send.
		views.ratingbar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
			@Override
			public void onRatingChange(int RatingCount) {
				sorce = RatingCount;
			}
		});
		views.ratingbar.setStar(5);
		views.ratingbar.setmClickable(true);
		views.ratingbar.setStarImageSize(16);
		views.ratingbar.setStarEmptyDrawable(getResources().getDrawable(R.mipmap.ic_star_empty));
		views.ratingbar.setStarFillDrawable(getResources().getDrawable(R.mipmap.ic_star_fill));

		// The empty default keeps userId non-null when nothing is saved under this key, and an
		// empty value is what submit treats as no user.
		userId = SPUtils.get(mActivity, "coshop__register_return_id", "").toString();
		if("".equals(merID)) {
			merID = ((MainActivity)getActivity()).getAnyString();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

	}

		/*添加评论回调*/

	AjaxCallBack back = new AjaxCallBack() {

		@Override
		public boolean stop() {

			return false;
		}

		@Override
		public void callBack(ResponseEntity responseEntity) {
			// 网络访问回调
			dismissLoadingDialog();
			// Status 0 carries a response body and 1 a network failure; any other status does
			// nothing here.
			switch (responseEntity.getStatus()) {
				case 0:

					String result = null;

					result = responseEntity.getContentAsString().trim();
					// The key is the 0 passed to takeParmToNet in click, so only the add-comment
					// reply is handled.
					switch (responseEntity.getKey()) {

						case 0:

							// A body of the literal text null shows no message at all.
							if (result != null && !"null".equals(result)) {
								MsgEntity msgEntity = JSON.parseObject(result,MsgEntity.class);
								// Any msg containing "ok" counts as success, e.g. "submit ok";
								// every other msg shows the failure toast.
								if(msgEntity != null && msgEntity.getMsg().contains("ok")){
									T.showShort(mActivity, "评价成功");
									MainEntity mainEntity = new MainEntity();
									mainEntity.setFragment(mainFragment);
									// Navigation is left to whichever subscriber handles
									// MainEntity; nothing is posted on failure.
									TinyBus.send(mainEntity);

								}else{
									T.showShort(mActivity, "评价失败");
								}
							}

							break;

					}
					break;

				case 1:

					T.showShort(mActivity, "访问网络异常");
					break;

			}
		}
	};

	@InListener(ids = { R.id.shut_down,R.id.submit_comment }, listeners = OnClick.class)
	private void click(View v) {
		switch (v.getId()) {
			case R.id.shut_down:
				mActivity.onBackPressed();    //关闭Activity
				break;
			case R.id.submit_comment:
				commentContent = views.input_comment_content.getText().toString();
				// Checks run user, then text, then rating; only the first one that fails shows a
				// toast and nothing is sent.
				if ("".equals(userId)) {
				T.showShort(mActivity, "用戶不存在");    //用戶不存在

			} else if("".equals(commentContent) || commentContent.length() <= 0){
				T.showShort(mActivity, "请填写评价内容");
			} else if (sorce == -1){
				T.showShort(mActivity, "请给个评价呗");
			} else {

				LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
				params.put("merId",merID); //商家id
				// The score is sent as a string, e.g. three stars sends "3".
				params.put("score",String.valueOf(sorce));
				params.put("content",commentContent);    //评论内容
				params.put("userId",userId); //用户id

				MyNetUtils.takeParmToNet(0,Conf.ADD_VS_TO_MER,
                        params, back);    //添加评论
				// The dialog is shown after the request is issued and stays until the callback
				// dismisses it.
				showLoadingDialog();    //显示需要对话框

			}
				break;
			default:
				break;
		}
	}

	/**
	 * Logs the platform RatingBar's rating and star count through L.e on each change.
	 */
	private class RatingBarListener implements android.widget.RatingBar.OnRatingBarChangeListener {

		@Override
		public void onRatingChanged(android.widget.RatingBar ratingBar,
									float rating, boolean fromUser) {
			L.e(TAG + "------等级：" + rating);
			L.e(TAG + "------星星："
					+ ratingBar.getNumStars());
		}

	}

}
