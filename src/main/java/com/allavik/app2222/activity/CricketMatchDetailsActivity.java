/*
 * Hosts PlayingXiFragment and passes on the intent's "match_datapath" extra as the fragment's
 * argument under the same key.
 */
package com.allavik.app2222.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.allavik.app2222.R;
import com.allavik.app2222.fragment.PlayingXiFragment;

/**
 * Shows the playing XIs of the match whose data path the intent carries as "match_datapath".
 */
public class CricketMatchDetailsActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cricket_match_details);
        // On recreation the fragment manager restores the fragment with its arguments. The
        // fragment is therefore added only on first creation, because adding it again would stack
        // a second copy.
        if (savedInstanceState == null) {
            PlayingXiFragment fragment = new PlayingXiFragment();
            Bundle args = new Bundle();
            args.putString("match_datapath", getIntent().getStringExtra("match_datapath"));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }
}
