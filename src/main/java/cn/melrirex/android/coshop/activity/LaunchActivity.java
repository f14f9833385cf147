package cn.melrirex.android.coshop.activity;

import android.support.v4.app.Fragment;

import cn.melrirex.android.coshop.R;
import cn.melrirex.android.coshop.fragment.FirstPageFragment;
import cn.melrirex.android.coshop.fragment.SplashFragment;
import cn.melrirex.android.coshop.utils.SPUtils;

import com.loonandroid.pc.annotation.InLayer;
import com.loonandroid.pc.annotation.Init;

/**
 * 启动页: the splash on the first run, the first page afterwards. Both open MainActivity.
 */
@InLayer(R.layout.activity_main)
public class LaunchActivity extends BaseActivity {

    @Init
    void init() {
        // SplashFragment writes "coshop_go_first_page" when it starts.
        Fragment fragment = "coshop_go_first_page".equals(SPUtils.get(this, "coshop_just_go", ""))
                ? new FirstPageFragment() : new SplashFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_layout_container, fragment).commit();
    }
}
