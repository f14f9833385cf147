/*
 * Shows a share screen with a tab bar and a share button. Tab taps post a MainEntity that carries
 * the target fragment over TinyBus. The share button opens a one-key share sheet when a user id is
 * stored, and otherwise may open a log-in prompt. init() loads the stored user id and phone once,
 * and these decide whether sharing is allowed and what the share title and link contain. A logo
 * JPEG is written to external storage, or to the app's files dir when storage is not mounted, and
 * its path in the static TEST_IMAGE is the image the share sheet attaches.
 */
package cn.melrirex.android.coshop.fragment;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;

import cn.melrirex.android.coshop.Conf.Conf;
import cn.melrirex.android.coshop.R;
import cn.melrirex.android.coshop.entity.MainEntity;
import cn.melrirex.android.coshop.utils.AlertDialog;
import cn.melrirex.android.coshop.utils.L;
import cn.melrirex.android.coshop.utils.SPUtils;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.loonandroid.pc.annotation.InAll;
import com.loonandroid.pc.annotation.InBean;
import com.loonandroid.pc.annotation.InLayer;
import com.loonandroid.pc.annotation.InListener;
import com.loonandroid.pc.annotation.Init;
import com.loonandroid.pc.listener.OnClick;
import com.loonandroid.pc.tinybus.TinyBus;

import java.io.File;
import java.io.FileOutputStream;

@InLayer(R.layout.fragment_share)
public class ShareFragment extends BaseFragment {
    /**
     * Injected fragments that the tab buttons and the log-in prompt switch to by posting them
     * inside a MainEntity.
     */
    @InBean
    private MainFragment fragment;
    @InBean
    private PartnerFragment partnerFragment;
    @InBean
    private ShoppingCartFragment shoppingCartFragment;
    @InBean
    private LogonFragment logonFragment;
    @InBean
    private MyFragment myFragment;
    @InAll
    Views views;

    /**
     * Holds the latest log-in prompt so its cancel button can dismiss it; it is assigned before
     * show(), so the listener never reads it unset.
     */
    private AlertDialog mDialog;

    /**
     * An empty string means not logged in. Both values are read only in init(), so a log-in made
     * later is not seen until init() runs again.
     */
    private String userName = "";
    private String userId = "";

    @Init
    void init() {
        userId = SPUtils.get(mActivity, "coshop__register_return_id", "").toString();
        userName = SPUtils.get(mActivity, "coshop_phone", "").toString();
        // ShareSDK is set up here and again in onkeyShare() before each share.
        ShareSDK.initSDK(mActivity);
        initImagePath();
    }

    /**
     * 各种按钮点击功能
     *
     * @param view
     */
    @InListener(ids = {R.id.homepage, R.id.shopping, R.id.partner, R.id.my, R.id.shareOneKey}, listeners = OnClick.class)
    private void click(View view) {
        // A new entity for each tap; the tab cases set only the fragment, with no index or extra
        // string.
        MainEntity mainEntity = new MainEntity();
        switch (view.getId()) {
            case R.id.homepage:
                mainEntity.setFragment(fragment);
                TinyBus.send(mainEntity);
                break;
            case R.id.partner:
                mainEntity.setFragment(partnerFragment);
                TinyBus.send(mainEntity);
                break;
            case R.id.shopping:
                mainEntity.setFragment(shoppingCartFragment);
                TinyBus.send(mainEntity);
                break;
            case R.id.my:
                mainEntity.setFragment(myFragment);
                TinyBus.send(mainEntity);
                break;
            case R.id.shareOneKey:
                //当ID不为空才分享
                if (!"".equals(userId)) {
                    onkeyShare();
                } else {
                    // Reads the phone again from preferences instead of using userName; with an id
                    // missing but phone and password both stored, the tap does nothing.
                    String phone = SPUtils.get(mActivity, "coshop_phone", "").toString();
                    String password = SPUtils.get(mActivity, "coshop_password", "").toString();
                    L.e(TAG + "------>>" + phone);
                    // The login prompt opens only when the stored phone or log-in mark is empty.
                    if ("".equals(phone) || "".equals(password)) {
                        checkLogonStatus();
                    }
                }
                break;
        }
    }

    /**
     * Alterdiarlog 弹出框
     */
    public void checkLogonStatus() {
        // The dialog can't be closed by back or an outside touch, so the user must pick confirm,
        // which posts logonFragment, or cancel.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("提示").setMessage("您还未登录，去登录？")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 跳转
                        MainEntity mainEntity = new MainEntity();
                        mainEntity.setFragment(logonFragment);
                        TinyBus.send(mainEntity);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 取消这个Dialog
                        mDialog.dismiss();
                    }
                });
        mDialog = builder.create();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.show();
    }

    /**
     * Starts with a slash because it is appended to an absolute directory path, giving
     * "<dir>/share_pic.jpg".
     */
    private static final String FILE_NAME = "/share_pic.jpg";
    /**
     * Static and public, so every instance shares one path; it is null after any failure in
     * initImagePath().
     */
    public static String TEST_IMAGE;
    private void initImagePath() {
        try {
            // External storage is used only when it is mounted and its root directory exists.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    && Environment.getExternalStorageDirectory().exists()) {
                TEST_IMAGE = Environment.getExternalStorageDirectory().getAbsolutePath()
                        + FILE_NAME;
            } else {
                TEST_IMAGE = mActivity.getFilesDir().getAbsolutePath()
                        + FILE_NAME;
            }
            File file = new File(TEST_IMAGE);
            // An existing file is reused as it is, so a changed logo resource does not replace a
            // file already written.
            if (!file.exists()) {
                file.createNewFile();
                Bitmap pic = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
                FileOutputStream fos = new FileOutputStream(file);
                // Writes the logo as JPEG at quality 100.
                pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            }
        } catch (Throwable t) {
            // Any Throwable, including errors while decoding the bitmap, ends here; TEST_IMAGE
            // becomes null and onkeyShare() passes that null to setImagePath.
            t.printStackTrace();
            TEST_IMAGE = null;
        }
    }

    /**
     * 一键分享方法
     */
    public void onkeyShare() {
        // Every link in the share is Conf.ONE_KEY_SHARE + "?id=" + userId; for id 42 it ends with
        // "?id=42". The same string is used for titleUrl, url and siteUrl.
        L.e(TAG + "------->>" + Conf.ONE_KEY_SHARE + "?id=" + userId);
        // 初始化ShareSDK
        ShareSDK.initSDK(mActivity);
        // The title takes the last four characters of the stored phone: "12345678901" gives
        // "8901".
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
        oks.setTitle("手机尾号：" + userName.substring(userName.length()-4) + " 的用户给你分享");
        // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
        oks.setTitleUrl(Conf.ONE_KEY_SHARE + "?id=" + userId);
        // text是分享文本，所有平台都需要这个字段
        oks.setText("沾沾乐，乐不停...");
        // imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
        oks.setImagePath(TEST_IMAGE);//确保SDcard下面存在此张图片
        L.e("------>>" + TEST_IMAGE);
        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl(Conf.ONE_KEY_SHARE + "?id=" + userId);
        // comment是我对这条分享的评论，仅在人人网和QQ空间使用
        oks.setComment("沾沾乐，乐不停...");
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl(Conf.ONE_KEY_SHARE + "?id=" + userId);

        // 启动分享GUI
        oks.show(mActivity);
    }

    static class Views {

    }
}
