// Replacement for LoonAndroid's request callback, written from this app's calls.
package com.loonandroid.pc.plug.net;

public interface AjaxCallBack {
    /** Runs on the main thread once the request is over. */
    void callBack(ResponseEntity responseEntity);

    /** True drops the answer; the app always returns false. */
    boolean stop();
}
