/*
 * Inflates a static help layout; tapping the back control finishes the activity, so the user
 * returns to the screen that launched it.
 */
package com.example.shb_landlord.activity;

import android.os.Bundle;
import android.view.View;

import com.example.shb_landlord.R;
import com.example.shb_landlord.globe.BaseActivity;

/**
 * Shows the text of strings.xml; back closes it.
 */
public class UserHelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_help);
        // The layout has to be set before this lookup, otherwise findViewById returns null.
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
