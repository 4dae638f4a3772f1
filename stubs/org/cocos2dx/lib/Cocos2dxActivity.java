package org.cocos2dx.lib;

import android.app.Activity;

/** Stand-in for the cocos2d-x engine's activity: the real one draws the game and loads its native library. */
public class Cocos2dxActivity extends Activity {
}
