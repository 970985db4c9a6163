/*
 * Adds a LiveScoreFragment to the container on first creation and routes the refresh button to it.
 * The public setRefreshEnabled lets other code toggle the button.
 */
package com.allavik.app2222.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.allavik.app2222.R;
import com.allavik.app2222.fragment.LiveScoreFragment;

/**
 * Hosts the live scores under a refresh button that is disabled while they load.
 */
public class LiveScoreActivity extends FragmentActivity {
    private View refreshButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_score);
        refreshButton = findViewById(R.id.btn_refresh);
        // The click looks the fragment up each time instead of keeping a reference, so it also
        // reaches the instance restored after recreation.
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((LiveScoreFragment) getSupportFragmentManager().findFragmentById(R.id.container)).refresh();
            }
        });
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new LiveScoreFragment()).commit();
        }
    }

    /**
     * refreshButton is assigned in onCreate, so this call works only after onCreate has run.
     */
    public void setRefreshEnabled(boolean enabled) {
        refreshButton.setEnabled(enabled);
    }
}
