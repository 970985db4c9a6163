/*
 * Runnable that calls populateScorecard on the fragment held by the ScorecardLoader it was given.
 */
package com.allavik.app2222.fragment;

class ScorecardUpdater implements Runnable {
    final PlayingXiFragment.ScorecardLoader task;

    ScorecardUpdater(PlayingXiFragment.ScorecardLoader scorecardloader)
    {
        task = scorecardloader;
    }

    public void run()
    {
        task.fragment.populateScorecard();
    }
}
