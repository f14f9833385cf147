package cn.melrirex.android.coshop.utils;

import com.loonandroid.pc.plug.net.AjaxCallBack;
import com.loonandroid.pc.plug.net.FastHttp;
import com.loonandroid.pc.plug.net.InternetConfig;

import java.util.LinkedHashMap;

/**
 * Thin wrappers over FastHttp.ajax. The key set on InternetConfig is the value the callbacks read
 * back through ResponseEntity.getKey to tell requests apart.
 */
public class MyNetUtils {

    /**
     * 无参数的请求
     *
     * @param key  跳过对应处理的标识
     * @param URL  网址
     * @param back 请求结果回调
     */
    public static void noParamToNet(int key, String URL, AjaxCallBack back) {
        InternetConfig config = new InternetConfig();
        config.setKey(key);
        FastHttp.ajax(URL, config, back);
    }

    /**
     * 带参数的请求
     *
     * @param key    跳过对应处理的标识
     * @param URL    提交的网址
     * @param params 准备提交的参数
     * @param back   请求结果回调
     */
    public static void takeParmToNet(int key, String URL, LinkedHashMap<String, Object> params, AjaxCallBack back) {
        InternetConfig config = new InternetConfig();
        config.setKey(key);
        FastHttp.ajax(URL, params, config, back);
    }
}
