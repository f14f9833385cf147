// Replacement for AutoLayout's AutoUtils, written from this app's calls: this build's layouts give their sizes
// in dp, so there is nothing to scale.
package com.zhy.autolayout.utils;

import android.view.View;

public class AutoUtils {
    public static void autoSize(View view) {
    }
}
