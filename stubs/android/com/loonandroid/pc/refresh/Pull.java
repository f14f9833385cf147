// Replacement for LoonAndroid's pull direction, written from this app's calls: DOWN reloads, UP loads more.
package com.loonandroid.pc.refresh;

public enum Pull {
    UP, DOWN
}
