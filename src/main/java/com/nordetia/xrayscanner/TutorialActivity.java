/*
 * Displays the tutorial layout as its content and has no other behavior of its own.
 */
package com.nordetia.xrayscanner;

import android.app.Activity;
import android.os.Bundle;

public class TutorialActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutorial);
    }
}
