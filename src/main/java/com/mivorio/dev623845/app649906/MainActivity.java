/*
 * Fills in DashboardActivity's two hooks; the dashboard test expects its content ad layout to hold
 * the "Ad" label and its currentIndex to be -1.
 */
package com.mivorio.dev623845.app649906;

/**
 * The launcher: the dashboard with its content ad and its action bar left as it is.
 */
public class MainActivity extends DashboardActivity {
    @Override
    protected boolean showContentAd() {
        return true;
    }

    @Override
    protected boolean hideActionBar() {
        return false;
    }
}
