package cn.melrirex.android.coshop.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.loonandroid.pc.annotation.InLayer;
import com.loonandroid.pc.ioc.Injector;
import com.loonandroid.pc.ioc.PullLayout;

import java.util.List;

/**
 * Base of the app's fragments: each view creation inflates the @InLayer layout and injects (new
 * @InBean instances); @Init runs once the activity is there, a first pull-down refresh once the
 * view state is restored, so a screen reopened by Back loads the tab it marks.
 */
public class BaseFragment extends Fragment {
    protected final String TAG = getClass().getSimpleName();
    protected FragmentActivity mActivity;
    private ProgressDialog loadingDialog;
    private List<PullLayout> pulls;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getClass().getAnnotation(InLayer.class).value(), container, false);
        pulls = Injector.inject(this, mActivity, root);
        // A root that is itself a pull view is now inside its container.
        return root.getParent() == null ? root : (View) root.getParent();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Injector.init(this);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Injector.pullDown(pulls);
    }

    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(mActivity);
            loadingDialog.setMessage("加载中...");
        }
        loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
