/* Stand-in for the Cocos2d-x JavaScript engine's native library (libcocos2djs.so), which can't be
 * had here: an empty library, so that GameActivity's System.loadLibrary("cocos2djs") loads. */
