/*
 * Adds a TeamListFragment and a PointTableFragment to two containers in one transaction, each with
 * its own copy of the series id. It also offers two independent progress views through public show
 * and hide methods.
 */
package com.allavik.app2222.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.allavik.app2222.R;
import com.allavik.app2222.fragment.PointTableFragment;
import com.allavik.app2222.fragment.TeamListFragment;

/**
 * Shows the teams and the points table of the series whose id the intent carries as "series_id",
 * each with a progress view of its own.
 */
public class TournamentDetailsActivity extends FragmentActivity {
    private View progressView;
    private View progressView2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tournament_details);
        progressView = findViewById(R.id.progress_view);
        progressView2 = findViewById(R.id.progress_view2);
        // Both fragments are added only on first creation; after recreation the fragment manager
        // restores them with their arguments.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.teams_container, withSeriesId(new TeamListFragment()))
                    .add(R.id.points_container, withSeriesId(new PointTableFragment()))
                    .commit();
        }
    }

    /**
     * Each call builds a fresh Bundle, so the two fragments never share one argument object.
     */
    private Fragment withSeriesId(Fragment fragment) {
        Bundle args = new Bundle();
        args.putString("series_id", getIntent().getStringExtra("series_id"));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * This pair drives progress_view and the pair below drives progress_view2. Each view can then
     * be hidden when its own load ends without hiding the other.
     */
    public void showProgressView() {
        progressView.setVisibility(View.VISIBLE);
    }

    public void hideProgressView() {
        progressView.setVisibility(View.GONE);
    }

    public void showProgressView2() {
        progressView2.setVisibility(View.VISIBLE);
    }

    public void hideProgressView2() {
        progressView2.setVisibility(View.GONE);
    }
}
