/*
 * Splash screen that slides its image in from the left, then opens MainActivity and finishes the
 * host activity once the same delay has passed. The delayed start runs on a fragment-owned Handler
 * that onDestroy clears.
 */
package cn.melrirex.android.coshop.fragment;

import android.content.Intent;
import android.os.Handler;
import android.widget.ImageView;

import cn.melrirex.android.coshop.R;
import cn.melrirex.android.coshop.activity.MainActivity;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.loonandroid.pc.annotation.InAll;
import com.loonandroid.pc.annotation.InLayer;
import com.loonandroid.pc.annotation.Init;

@InLayer(R.layout.fragment_first_page)
public class FirstPageFragment extends BaseFragment {

	@InAll
	Views views;
	/**
	 * The same value sets both the animation length and the post delay, so the slide ends as the
	 * main screen opens.
	 */
	private static int SPLASH_DISPLAY_LENGHT = 4000;
	private Handler handler = new Handler();

	@Init
	public void init() {
		YoYo.with(Techniques.SlideInLeft).duration(SPLASH_DISPLAY_LENGHT).playOn(views.first_page_img);
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent mainIntent = new Intent(mActivity, MainActivity.class);
				startActivity(mainIntent);
				// Finishing the host keeps back navigation from returning to the splash.
				mActivity.finish();
			}
		}, SPLASH_DISPLAY_LENGHT);
	}

	/**
	 * A splash left before the delay ends opens no main screen.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// A null token removes every pending callback and message on this handler.
		handler.removeCallbacksAndMessages(null);
	}

	static class Views {
		ImageView first_page_img;
	}
}
