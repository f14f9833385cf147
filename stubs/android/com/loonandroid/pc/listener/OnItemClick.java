// Replacement for LoonAndroid's OnItemClick marker, written from this app's calls (used only as a class literal).
package com.loonandroid.pc.listener;

public interface OnItemClick {}
