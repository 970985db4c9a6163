/*
 * Wires six buttons to onClick, starts Audience Network initialisation and shows a
 * ScheduleFragment2 on first launch. Four buttons replace the fragment in the single container,
 * one starts LiveScoreActivity, and Refresh asks whichever fragment is in the container to reload,
 * if it implements RefreshListener. Each tap builds a new fragment instance in place of the old
 * one, so the tabs share no state.
 */
package com.allavik.app2222.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.allavik.app2222.R;
import com.allavik.app2222.Util.LogUtil;
import com.allavik.app2222.fragment.FixtureFragment;
import com.allavik.app2222.fragment.NewsFragment;
import com.allavik.app2222.fragment.ScheduleFragment;
import com.allavik.app2222.fragment.ScheduleFragment2;
import com.facebook.ads.AudienceNetworkAds;

/**
 * The launcher: tabs for live matches, fixtures, the schedule calendar and news in one container,
 * a button to the live scores and a Refresh button for the shown tab.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * A tab that can reload its data when the user asks.
     */
    public interface RefreshListener {
        /**
         * Called on the main thread when the Refresh button is tapped while this tab is shown.
         */
        void refresh();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // All six buttons share this activity's onClick, which tells them apart by view id.
        for (int id : new int[]{R.id.btn_live, R.id.btn_fixtures, R.id.btn_schedule, R.id.btn_news, R.id.btn_live_scores, R.id.btn_refresh}) {
            findViewById(id).setOnClickListener(this);
        }

        // The init callback only logs whether initialisation succeeded, together with its message.
        AudienceNetworkAds.buildInitSettings(this).withInitListener(new AudienceNetworkAds.InitListener() {
            @Override
            public void onInitialized(AudienceNetworkAds.InitResult result) {
                LogUtil.info("ads", ">>>audience network initialised: " + result.isSuccess() + ", " + result.getMessage());
            }
        }).initialize();

        // After recreation the fragment manager restores whichever tab was showing, so the default
        // tab is set only on first creation.
        if (savedInstanceState == null) {
            showFragment(new ScheduleFragment2());
        }
    }

    private void showFragment(Fragment fragment) {
        // replace removes the current tab before adding the new one, so the container holds one
        // tab at a time. No back-stack entry is added, so Back leaves the activity instead of
        // returning to the previous tab.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_live:
                // The live button and the first-launch default both show ScheduleFragment2.
                showFragment(new ScheduleFragment2());
                break;
            case R.id.btn_fixtures:
                showFragment(new ScheduleFragment());
                break;
            case R.id.btn_schedule:
                showFragment(new FixtureFragment());
                break;
            case R.id.btn_news:
                showFragment(new NewsFragment());
                break;
            case R.id.btn_live_scores:
                startActivity(new Intent(this, LiveScoreActivity.class));
                break;
            case R.id.btn_refresh:
                Fragment shown = getSupportFragmentManager().findFragmentById(R.id.container);
                // If the container is empty or holds a tab that does not implement
                // RefreshListener, the instanceof check fails and Refresh does nothing.
                if (shown instanceof RefreshListener) {
                    ((RefreshListener) shown).refresh();
                }
                break;
        }
    }
}
