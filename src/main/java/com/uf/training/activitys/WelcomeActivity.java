/*
 * Splash screen that waits three seconds and then opens the login screen when no token is stored,
 * or the main screen otherwise. It closes itself in either case.
 */
package com.uf.training.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.uf.basiclibrary.base.BaseActivity;
import com.uf.basiclibrary.http.user.UserRoleUtils;
import com.uf.training.R;

public class WelcomeActivity extends BaseActivity {
    /**
     * A Handler built with no argument uses the main thread's looper here, so the delayed routing
     * runs on the main thread.
     */
    private Handler handler = new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The splash stays for 3000 ms before routing; onDestroy cancels it if the user leaves
        // earlier.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                goToNextPage();
            }
        }, 3000);
    }

    private void goToNextPage() {
        Intent i = new Intent();
        // A null or empty token counts as logged out.
        if (TextUtils.isEmpty(UserRoleUtils.getToken())) {
            i.setClass(this, LoginActivity.class);
        } else {
            i.setClass(this, MainActivity.class);
        }
        startActivity(i);
        // The splash closes itself so that Back from the next screen does not return to it.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending callback, so the delayed routing cannot start a
        // screen after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void initTitleBar() {
        // The title bar is made transparent and hidden so the splash layout fills the screen.
        titleBar.setBackgroundColor(Color.TRANSPARENT);
        setTitleBarVisible(false);
    }
}
