/*
 * Shows the in-class practice homework list screen. It inflates the layout, makes the toolbar's
 * back area close the activity and sets the title, then runs the shared SDK version check with
 * this activity as context.
 */
package com.lantara.xizhi_homework.business.homeworklist;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lantara.xizhi_common.utils.CheckUpdateUtil;
import com.lantara.xizhi_homework.R;

public class HomeworkListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xizhi_hw_activity_homeworks_list);
        setToolBar();

        CheckUpdateUtil.INSTANCE.checkSDKVersion(this);
    }

    private void setToolBar(){
        RelativeLayout backView = findViewById(R.id.rl_back);
        backView.setOnClickListener(v -> finish());
        TextView titleText = findViewById(R.id.tv_title);
        // The title is set in code, so it replaces whatever text the layout gives this view.
        titleText.setText("随堂练");
    }

}
