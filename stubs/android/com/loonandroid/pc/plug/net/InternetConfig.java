// Replacement for LoonAndroid's request settings, written from this app's calls: only the key.
package com.loonandroid.pc.plug.net;

public class InternetConfig {
    private int key;

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }
}
