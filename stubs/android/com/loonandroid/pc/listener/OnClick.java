// Replacement for LoonAndroid's OnClick marker, written from this app's calls (used only as a class literal).
package com.loonandroid.pc.listener;

public interface OnClick {}
