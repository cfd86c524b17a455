/*
 * Base for screens that must apply a theme before their window exists and then build their views
 * through abstract hooks. onCreate only sets the theme from getThemeStyle and calls super; it
 * builds no views. Subclasses call initializeViews for that, which sets the content layout, then
 * the title, then reloads ads unless isNoneSelected returns true.
 */
package com.mivorio.dev623845.app649906;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the gallery screens: sets the theme, then builds the screen through the hooks below.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * @return The activity class names, relative to the package, of the app's screens.
     */
    public abstract String[] getActivityClasses();

    /**
     * @return The kind of screen, such as "Photo".
     */
    protected abstract String getActivityType();

    /**
     * @return The title shown for the screen.
     */
    protected abstract String getActivityTitle();

    /**
     * @return True when the screen shows a single photo's content.
     */
    protected abstract boolean isContentActivity();

    /**
     * @return True when no ad network is selected, so no ads are loaded.
     */
    protected abstract boolean isNoneSelected();

    /**
     * Sets the screen's content view.
     */
    protected abstract void setContentLayout();

    /**
     * Subclasses may override this to use another style; it is read once per onCreate, before
     * super.onCreate.
     */
    protected int getThemeStyle() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /**
     * Called once the content is set, unless no ad network is selected; subclasses place their
     * ads in their own layouts.
     */
    public void reloadAds() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before the window is created in super.onCreate.
        setTheme(getThemeStyle());
        super.onCreate(savedInstanceState);
    }

    /**
     * The content goes first, so reloadAds finds the layouts it fills; the base reloadAds does
     * nothing.
     */
    protected void initializeViews() {
        setContentLayout();
        setTitle(getActivityTitle());
        if (!isNoneSelected())
            reloadAds();
    }
}
