/*
 * Launch activity that runs the agreement check from the task root. Once the user has agreed, it
 * starts AppActivity after a 100 ms delay and then finishes itself.
 */
package org.cocos2dx.cpp.xieyi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import java.util.List;

import org.cocos2dx.cpp.AppActivity;

public class MyFirstActivity extends FirstActivityBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If another activity already sits at the bottom of this task, this copy finishes at once,
        // so the check and the game start do not run twice.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        CheckEnterGame();
    }



    private List<String> permissionList = null;

    public void jumpMain() {
        // Handler() binds to the looper of the thread calling onCreate or the click callback,
        // which is the main thread here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MyFirstActivity.this, AppActivity.class);
                startActivity(intent);
                finish();
            }
        }, 100);
    }


}
