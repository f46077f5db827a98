package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for the Cocos2d-x bridge from Java to the JS engine, which can't be had here: where the
 * engine would run the JS, it logs it under the tag "JS".
 */
public class Cocos2dxJavascriptJavaBridge {
	public static void evalString(String js) {
		Log.i("JS", js);
	}
}
