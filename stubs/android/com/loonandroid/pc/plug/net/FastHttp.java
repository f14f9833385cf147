// Replacement for LoonAndroid's FastHttp, written from this app's calls: a form POST on a worker
// thread, answered on the main thread.
package com.loonandroid.pc.plug.net;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class FastHttp {

    public static void ajax(String url, InternetConfig config, AjaxCallBack back) {
        ajax(url, new LinkedHashMap<String, Object>(), config, back);
    }

    public static void ajax(final String url, final LinkedHashMap<String, Object> params,
                            InternetConfig config, final AjaxCallBack back) {
        final Handler main = new Handler(Looper.getMainLooper());
        final ResponseEntity res = new ResponseEntity();
        res.key = config.getKey();
        new Thread(() -> {
            try {
                StringBuilder form = new StringBuilder();
                for (Map.Entry<String, Object> e : params.entrySet()) {
                    form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
                }
                HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
                con.setConnectTimeout(15000);
                con.setReadTimeout(30000);
                con.setRequestMethod("POST");
                con.setDoOutput(true);
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = con.getOutputStream()) {
                    out.write(form.toString().getBytes("UTF-8"));
                }
                if (con.getResponseCode() / 100 == 2) {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    try (InputStream in = con.getInputStream()) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            body.write(buf, 0, n);
                        }
                    }
                    res.content = body.toString("UTF-8");
                    res.status = 0;
                }
                con.disconnect();
            } catch (Exception e) {
                res.status = 1;
            }
            main.post(() -> {
                if (!back.stop()) {
                    back.callBack(res);
                }
            });
        }).start();
    }
}
