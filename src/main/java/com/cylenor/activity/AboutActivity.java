/*
 * Shows an about screen with a version label taken from a string resource, followed by the
 * version, and closes when the back image is tapped.
 */
package com.cylenor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private ImageView aboutImageViewBack;
    private ImageView aboutImageView;
    private TextView aboutTextView;
    private String updateUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // getVersion is inherited from the base class. The label and this value are joined with
        // one space, so label L and version V display as "L V".
        String version = getVersion();

        aboutImageViewBack = (ImageView) findViewById(R.id.aboutImageViewBack);
        aboutImageView = (ImageView) findViewById(R.id.aboutImageView);
        aboutTextView = (TextView) findViewById(R.id.aboutTextView);
        aboutTextView.setText(getResources().getString(R.string.string_version) + " " + version);

        // Only the back image is given this listener, so views set up here never reach the default
        // branch in onClick.
        aboutImageViewBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.aboutImageViewBack:
                finish();
                break;

            default:
                break;
        }
    }
}
