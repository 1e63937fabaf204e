package com.gameobjects;

import android.app.Activity;
import android.os.Bundle;

import poll.pay.cash.Interop;

/**
 * The launcher activity: loads the native engine and hands its lifecycle on to Interop.
 */
public class GOActivity extends Activity {
    static {
        System.loadLibrary("gameobjects");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Constructing Interop is what makes Interop.getInstance() non-null, which onPause and
        // onResume below depend on.
        new Interop(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Interop.getInstance().pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Interop.getInstance().resume();
    }
}
