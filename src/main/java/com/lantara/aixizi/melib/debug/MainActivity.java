/*
 * Debug screen that only shows the melib_activity_main layout; it holds no state and calls nothing
 * else.
 */
package com.lantara.aixizi.melib.debug;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lantara.aixizi.melib.R;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.melib_activity_main);
    }
}
