/*
 * Shows a read-only suggestion screen. onPostInit reads the "data" string extra from the launching
 * intent, and initViews puts that string into tv_suggestion, so the extra must already be read
 * when initViews runs. The title bar's back view is the only click this class handles, and it
 * closes the screen.
 */
package com.weldania.smsdk.activity;

import android.view.View;
import android.widget.TextView;

import com.weldania.smsdk.R;

public class SpeedSuggestActivity extends X7BaseAct2SDK {
    private TextView tv_suggestion;
    private String suggestionData;
    private TextView x7title_back;
    @Override
    public int getLayoutResId() {
        return R.layout.x7_activity_speed_suggest;
    }

    @Override
    public void onPostInit() {
        super.onPostInit();
        // A missing extra leaves this null, and TextView.setText(null) then shows an empty text.
        suggestionData = getIntent().getStringExtra("data");
    }

    @Override
    public void initViews() {
        super.initViews();
        x7title_back = (TextView) findViewById(R.id.x7title_back);
        TextView x7title_center = (TextView) findViewById(R.id.x7title_center);
        x7title_center.setText(getString(R.string.x7_suggestion));
        tv_suggestion = (TextView) findViewById(R.id.tv_suggestion);
        tv_suggestion.setText(suggestionData);
    }

    @Override
    public void setClickListeners() {
        super.setClickListeners();
        x7title_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == x7title_back){
            finishActivity(this);
        }
    }

    @Override
    protected void onFinishing() {

    }
}
