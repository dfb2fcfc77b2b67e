/*
 * Shows a screen that only inflates the more_music layout and holds no logic or state of its own.
 */
package com.android.ooch.qupai;

import android.app.Activity;
import android.os.Bundle;

import com.android.ooch.R;

public class MoreMusicActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_music);
    }

}
