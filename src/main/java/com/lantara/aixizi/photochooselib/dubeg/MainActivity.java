/*
 * A debug screen that launches PhotoChooseActivity as soon as it is created, staying on the back
 * stack beneath it because it never finishes itself.
 */
package com.lantara.aixizi.photochooselib.dubeg;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lantara.aixizi.photochooselib.activity.PhotoChooseActivity;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(MainActivity.this, PhotoChooseActivity.class));
    }
}
