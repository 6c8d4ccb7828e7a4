/*
 * Adds action-bar behavior on top of the drawer-based activity: the title, a drawer toggle tied to
 * the home button, a shared options menu plus an optional subclass menu, and routing of menu
 * selections. Subclasses supply the title, the extra menu resource (-1 for none), a menu type and
 * a navigation callback. The menu type goes to the drawer's MenuFragment as an ordinal argument
 * and is also recorded when settings opens. findDrawerViews builds drawerToggle, so it must run
 * before onConfigurationChanged or the default branch of onOptionsItemSelected use the toggle.
 */
package com.galvidex.textfree.activities.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;

import com.actionbarsherlock.app.ActionBarDrawerToggle;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.galvidex.textfree.R;
import com.galvidex.textfree.activities.Options;
import com.galvidex.textfree.misadex.activities.MisadexMainFragmentActivity;

import common.DrawerNavigationListener;
import common.MenuFragment;
import common.PollingManager;
import common.AppUtils;

public abstract class BaseActionBarFragmentActivity extends MisadexMainFragmentActivity
{
    /**
     * Return -1 for no extra menu; both menu callbacks check for that value before using it.
     */
    protected abstract int getOptionsMenuResId();
    public abstract String getActionBarTitle();
    public abstract MenuFragment.MenuType getFragmentType();
    protected abstract void onNavigationItemSelected(int id);

    /**
     * Stays null when hasNavigationDrawer() returns false, which is why every use is guarded by
     * that same check.
     */
    public ActionBarDrawerToggle drawerToggle;

    /**
     * Override to return false and skip both inflating and adjusting the options menu.
     */
    protected boolean hasOptionsMenu()
    {
        return true;
    }

    @Override
    protected void configureActionBar()
    {
        super.configureActionBar();
        getSupportActionBar().setTitle(getActionBarTitle());
    }

    @Override
    protected void findDrawerViews()
    {
        super.findDrawerViews();

        if (hasNavigationDrawer())
        {
            // ties the action bar home button to the navigation drawer
            drawerToggle = new ActionBarDrawerToggle(this, getSupportActionBar(), getDrawerLayout(), R.drawable.menu_slide_bars, R.string.opened_drawer, R.string.closed_drawer);

            // Matches the home indicator to the drawer's current state right after the toggle is
            // created.
            drawerToggle.syncState();

            // forward drawer events to the navigation listener
            addDrawerListener(new DrawerNavigationListener(this));
        }
    }

    protected boolean hasNavigationDrawer()
    {
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        if (hasOptionsMenu())
        {
            MenuInflater menuInflater = getSupportMenuInflater();

            // The shared menu is inflated first, so settings and help appear on every screen and
            // subclass items are appended after them.
            menuInflater.inflate(R.menu.main_options, menu);

            if (getOptionsMenuResId() != -1)
            {
                menuInflater.inflate(getOptionsMenuResId(), menu);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        if (hasOptionsMenu())
        {
            if (getOptionsMenuResId() != -1)
            {
                // Only runs when a subclass menu exists; e.g. with isMenuOpen() true every item
                // except settings and help is hidden, and all reappear once it is false. With no
                // subclass menu nothing is toggled.
                for (int i = 0; i < menu.size(); i++)
                {
                    MenuItem it = menu.getItem(i);

                    if (it.getItemId() != R.id.settings && it.getItemId() != R.id.help)
                    {
                        it.setVisible(!isMenuOpen());
                    }
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        if (hasNavigationDrawer())
        {
            // Keeps the toggle's indicator in step with the new configuration; relies on
            // drawerToggle having been built in findDrawerViews.
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        Intent intent = null;

        switch (item.getItemId())
        {
            case R.id.settings:
                AppUtils.trackEvent("Clicks on Settings", "", 1);
                // Records which menu type opened settings before the Options screen starts.
                PollingManager.setSettingsSource(getFragmentType());
                intent = new Intent(this, Options.class);
                startActivity(intent);
                return true;

            case R.id.help:
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtils.getHelpUrl(this)));
                startActivity(browserIntent);
                return true;

            default:
                // The subclass hook sees every other item, home button included, before the toggle
                // gets a chance to consume it.
                onNavigationItemSelected(item.getItemId());
                if (hasNavigationDrawer() && drawerToggle.onOptionsItemSelected(item))
                    return true;
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected SherlockFragment createMenuFragment()
    {
        Bundle args = new Bundle(1);
        // Passed by ordinal, so reordering the MenuType constants changes which type the fragment
        // reads back.
        args.putInt("type", getFragmentType().ordinal());

        MenuFragment fragment = new MenuFragment();
        fragment.setArguments(args);
        return fragment;
    }
    
}
