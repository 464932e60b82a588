// Stand-in for the cocos2d-x engine's host activity. The engine is not rebuilt: this is a plain
// Activity, so that the game activity built on it can run without the native game.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
}
