// Stand-in for the cocos2d-x game activity (Cocos2dxActivity and the native game), which is not
// rebuilt here: an empty screen that MyFirstActivity can open once the agreement is accepted.
package org.cocos2dx.cpp;

import android.app.Activity;

public class AppActivity extends Activity {
}
