// Replacement for LoonAndroid's request result, written from this app's calls: status 0 is a 2xx
// answer with its body, 1 any failure.
package com.loonandroid.pc.plug.net;

public class ResponseEntity {
    int status = 1;
    int key;
    String content;

    public int getStatus() {
        return status;
    }

    public int getKey() {
        return key;
    }

    public String getContentAsString() {
        return content;
    }
}
