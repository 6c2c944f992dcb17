/*
 * Base for the gallery screens. onCreate applies detail theme overrides before the superclass
 * creates the window, lets the subclass set its content, and then shows the up arrow when the
 * subclass reports a reachable parent. Tapping up starts the first listed parent class that loads
 * and clears the activities above it. If no listed class loads, the event goes to the superclass.
 */
package com.mivorio.dev221180.app653354;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the gallery screens: theme, content, action bar with "up" to the first parent screen
 * that exists.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /** Tells whether a screen named by the activity's parent class names exists. */
    static class ParentChecker {
        /**
         * Reachable when any of the activity's parent class names loads.
         */
        boolean isReachable(MivorioActivity activity, String themeName) {
            return firstParentClass(activity) != null;
        }
    }

    /**
     * Returns the first name, in list order, that Class.forName resolves; names that fail are
     * skipped, and an empty list or no loadable name gives null.
     */
    private static Class<?> firstParentClass(MivorioActivity activity) {
        for (String className : activity.getParentClassNamesArray()) {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException e) {
                // try the next name
            }
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The style overrides must reach the theme before super.onCreate, because the window and
        // its views read theme attributes when they are created.
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        ActionBar actionBar = getSupportActionBar();
        // A screen without a toolbar, or without an action bar, never gets the up arrow.
        if (isToolbarEnabled() && actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Class<?> parent = firstParentClass(this);
            if (parent != null) {
                // CLEAR_TOP brings back an existing instance of the parent in the task instead of
                // stacking a new one.
                ActivityLauncher.start(this, new Intent(this, parent).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /** Called when the screen's ads may be loaded again. */
    public void onDelayedAdLoad() {
    }

    protected abstract void setContentView();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();
}
