package com.evrotia.go.music.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evrotia.go.music.BaseActivity;
import com.evrotia.go.music.R;
import com.evrotia.go.music.l.RateManager;
import com.evrotia.go.music.mainmusic.view.MainMusicManager;

/**
 * The rating prompt RateManager opens: "type" 1 the first prompt, 2 the second, which RateManager
 * offers a day after the first was shown. "Rate" opens the app's store page.
 */
public class RateActivity extends BaseActivity implements View.OnClickListener {

    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.transparent_dialog);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate);
        type = getIntent().getIntExtra("type", 1);
        TextView title = (TextView) findViewById(R.id.rate_tv_title);
        TextView content = (TextView) findViewById(R.id.rate_tv_content);
        if (type == 2) {
            title.setText(R.string.rate_second_title);
            content.setText(R.string.rate_second_content);
        } else {
            title.setText(R.string.rate_first_title);
            content.setText(R.string.rate_first_content);
            // The second prompt waits a day from now.
            RateManager.getInstance().saveFirstRateTime();
        }
        findViewById(R.id.rate_btn_rate).setOnClickListener(this);
        findViewById(R.id.rate_btn_later).setOnClickListener(this);
        setFinishOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rate_btn_rate) {
            MainMusicManager.getInstance().rateApp();
        }
        finish();
    }
}
