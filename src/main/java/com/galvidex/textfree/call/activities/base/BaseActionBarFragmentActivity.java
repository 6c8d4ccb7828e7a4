package com.galvidex.textfree.call.activities.base;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.galvidex.textfree.R;
import com.galvidex.textfree.call.activities.HelpActivity;
import com.galvidex.textfree.call.activities.Options;
import com.galvidex.textfree.call.misadex.activities.MisadexMainFragmentActivity;

import common.Analytics;
import common.AnalyticsProviders;

/**
 * Activity that has an action bar with a title. The main menu is shown as it's menu.
 * Can show an additional option menu (See {@link #getOptionsMenuResId}).
 */
public abstract class BaseActionBarFragmentActivity extends MisadexMainFragmentActivity {
    @Override
    protected void configureActionBar() {
        super.configureActionBar();
        getSupportActionBar().setTitle(getActionBarTitle());
    }

    /**
     * Decides whether or not to show the main option menu. Default is true.
     *
     * @return true if the main options should be shown
     */
    protected boolean shouldShowMainOptions() {
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // When this returns false, neither the main menu nor the extra menu is inflated.
        if (shouldShowMainOptions()) {
            MenuInflater menuInflater = getMenuInflater();
            menuInflater.inflate(R.menu.main_options, menu);

            // only show other menu items if we have them
            if (getOptionsMenuResId() != -1) {
                menuInflater.inflate(getOptionsMenuResId(), menu);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Inflates the given menu.
     *
     * @param menu       the {@link Menu} object into which it should be inflated
     * @param menuResId  the menu layout resource ID
     * @return true if the menu should be displayed, false otherwise
     */
    protected boolean inflateMenu(Menu menu, int menuResId) {
        getMenuInflater().inflate(menuResId, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // When an extra menu exists, every item except settings and help is forced visible,
        // including items hidden in the menu XML.
        if (shouldShowMainOptions() && getOptionsMenuResId() != -1) {
            for (int i = 0; i < menu.size(); i++){
                MenuItem item = menu.getItem(i);
                if(item.getItemId() != R.id.settings && item.getItemId() != R.id.help){
                    item.setVisible(true);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        Intent intent;

        switch (item.getItemId()) {
            case R.id.settings:
                Analytics.event("Clicks on Settings").to(AnalyticsProviders.DEFAULT).log();
                intent = new Intent(this, Options.class);
                startActivity(intent);
                handled = true;
                break;
            case R.id.help:
                intent = new Intent(this, HelpActivity.class);
                startActivity(intent);
                // Help opens its screen and reports the event as handled.
                handled = true;
                break;
            default:
                // handleExtraMenuItem runs for every other item id before super gets its chance.
                handleExtraMenuItem(item.getItemId());
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    /**
     * Handles a specific {@link MenuItem} click.
     *
     * @param id  the item's ID
     */
    public abstract void handleExtraMenuItem(int id);

    /**
     * @return the resource ID of the activity's options menu or -1 if none
     */
    public abstract int getOptionsMenuResId();

    /**
     * Gets the action bar's title.
     *
     * @return the action bar's title
     */
    public abstract String getActionBarTitle();
}
