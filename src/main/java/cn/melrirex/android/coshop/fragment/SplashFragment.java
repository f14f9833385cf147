/*
 * Plays a banner of three local splash images and, once the last image is reached, opens
 * MainActivity and closes the host activity. init stores a preference value, fills localImages
 * through a reflection lookup of drawable ids, and hands them to the banner. onResume and onPause
 * start and stop the banner's automatic paging, and onPageSelected watches for the final index.
 */
package cn.melrirex.android.coshop.fragment;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;

import cn.melrirex.android.coshop.R;
import cn.melrirex.android.coshop.activity.MainActivity;
import cn.melrirex.android.coshop.utils.SPUtils;
import cn.melrirex.android.coshop.view.LocalImageHolderView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.loonandroid.pc.annotation.InAll;
import com.loonandroid.pc.annotation.InBean;
import com.loonandroid.pc.annotation.InLayer;
import com.loonandroid.pc.annotation.Init;

import java.lang.reflect.Field;
import java.util.ArrayList;

@InLayer(R.layout.fragment_splash)
public class SplashFragment extends BaseFragment implements AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener, OnItemClickListener {
    @InAll
    Views views;
    private ArrayList<Integer> localImages = new ArrayList<Integer>();
    @InBean
    public LogonFragment fragment;

    static class Views {
        ConvenientBanner convenientBanner;//顶部广告栏控件
    }

    @Init
    void init() {
        SPUtils.put(mActivity, "coshop_just_go", "coshop_go_first_page");
        // Guarded so a repeated init on the same instance does not add the three ids again.
        if (localImages.size() <= 0) {
            loadTestDatas();
        }

        //本地图片例子
        views.convenientBanner.setPages(
                new CBViewHolderCreator<LocalImageHolderView>() {
                    @Override
                    public LocalImageHolderView createHolder() {
                        return new LocalImageHolderView();
                    }
                }, localImages)
                .setOnPageChangeListener(this).setOnItemClickListener(this);
    }

    /**
     * Reads a static int field by name through reflection, e.g. "splash2" on R.drawable gives that
     * drawable's id; the argument to getInt is ignored for a static field. Any failure, such as no
     * field of that name, is printed and yields -1.
     */
    public static int getResId(String variableName, Class<?> c) {
        try {
            Field idField = c.getDeclaredField(variableName);
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Delay in milliseconds between reaching the last image and starting MainActivity.
     */
    private static int SPLASH_DISPLAY_LENGHT = 1000; //延时1秒

    //开始自动翻页
    @Override
    public void onResume() {
        super.onResume();
        //开始自动翻页
        views.convenientBanner.startTurning(4000);
    }

    //停止自动翻页
    @Override
    public void onPause() {
        super.onPause();

        //停止翻页
        views.convenientBanner.stopTurning();
    }

    /**
     * Loop bounds 1 to 3 give the names splash1, splash2 and splash3.
     */
    private void loadTestDatas() {
        //本地图片集合
        for (int position = 1; position < 4; position++)
            localImages.add(getResId("splash" + position, R.drawable.class));
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onItemClick(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int currentPosition) {
        // With three images the last index is 2. Reaching it stops paging and looping so the
        // banner stays there during the one-second wait before the switch.
        if (currentPosition == localImages.size() - 1) {
            views.convenientBanner.stopTurning();
            views.convenientBanner.setCanLoop(false);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    startActivity(new Intent(mActivity, MainActivity.class));
                    mActivity.finish();
                }
            }, SPLASH_DISPLAY_LENGHT);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
