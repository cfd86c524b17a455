/*
 * Base activity for dashboard screens; subclasses choose through showContentAd and hideActionBar
 * what onCreate sets up. When hideActionBar is false, onCreate stores this activity's position in
 * getActivityClassNames in currentIndex. The options menu is the inflated dashboard menu plus a
 * share item, and selections go to sharing, then PhotoSizing, then the superclass.
 */
package com.mivorio.dev623845.app649906;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioRecyclerActivity {
    /**
     * Position of this class in getActivityClassNames, or -1 when absent or not yet looked up;
     * onCreate searches only while it is still -1.
     */
    int currentIndex = -1;
    private ImageView backgroundImage;

    /**
     * Determines if the current activity shows a content advertisement.
     *
     * @return Return true if a content advertisement should be shown.
     */
    protected abstract boolean showContentAd();

    /**
     * Determines if the current activity should change its action bar (if provided).
     *
     * @return Return true to change the action bar; otherwise return false.
     */
    protected abstract boolean hideActionBar();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A true result only turns off the up button and skips the lookup below, so currentIndex
        // keeps its value.
        if(hideActionBar()) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null)
                actionBar.setDisplayHomeAsUpEnabled(false);
        }
        else if (currentIndex == -1) {
            String[] activities = getActivityClassNames();
            String current = getClass().getName();
            // Entries are relative to the application package: with package a.b and entry Gallery,
            // the match is a.b.Gallery.
            String packagePrefix = getPackageName() + '.';
            int i = 0;
            for (int len = activities.length; i < len; i++) {
                if (current.equals(packagePrefix + activities[i])) {
                    break;
                }
            }
            // The loop ends with i equal to the length when nothing matched, which becomes -1; an
            // empty array also gives -1.
            if (i == activities.length) {
                i = -1;
            }
            currentIndex = i;
        }

        if (showContentAd()) {
            LinearLayout adLayout = findViewById(R.id.contentAdLayout);
            AdHelper.addContentAd(this, adLayout);
        }

        AdHelper.onActivityCreated();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        if (inflater != null)
            inflater.inflate(R.menu.dashboard_options_menu, menu);

        // Added in code after inflation and always shown in the action bar; R.id.share is the id
        // onOptionsItemSelected checks first.
        MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE,
                R.string.options_menu_share);
        if (shareItem != null) {
            shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            shareItem.setIcon(R.drawable.ic_share_black_24dp);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (backgroundImage != null) {
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.share) {
            startActivity(FeatureCheck.shareIntent(this));
            return true;
        }

        // Reached only when the item is not share; if this also returns false, the superclass
        // handles it.
        if (PhotoSizing.handleMenuItem(this, item))
            return true;

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
