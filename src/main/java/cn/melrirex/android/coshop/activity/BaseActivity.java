package cn.melrirex.android.coshop.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.loonandroid.pc.annotation.InLayer;
import com.loonandroid.pc.ioc.Injector;
import com.loonandroid.pc.ioc.PullLayout;
import com.loonandroid.pc.tinybus.TinyBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's activities: shows the @InLayer layout, injects, registers on TinyBus, runs @Init
 * and a first pull-down refresh; keeps the loading dialog and the list of open activities.
 */
public class BaseActivity extends FragmentActivity {
    private static final List<BaseActivity> openActivities = new ArrayList<>();
    protected final String TAG = getClass().getSimpleName();
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openActivities.add(this);
        setContentView(getClass().getAnnotation(InLayer.class).value());
        List<PullLayout> pulls = Injector.inject(this, this, findViewById(android.R.id.content));
        TinyBus.register(this);
        Injector.init(this);
        Injector.pullDown(pulls);
    }

    @Override
    protected void onDestroy() {
        TinyBus.unregister(this);
        openActivities.remove(this);
        super.onDestroy();
    }

    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage("加载中...");
        }
        loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /** Finishes every open activity of the app. */
    public void closeAll() {
        for (BaseActivity activity : new ArrayList<>(openActivities)) {
            activity.finish();
        }
    }
}
