/*
 * Hosts each screen inside a drawer layout: onCreate installs the drawer layout as the real
 * content view, and the overridden setContentView methods then place subclass layouts into its
 * content frame. Drawer events reach the layout through one dispatcher, which fans them out to
 * listeners added with addDrawerListener. The drawer's fragment comes from the subclass's
 * createMenuFragment and is added only on a fresh start.
 */
package com.galvidex.textfree.activities.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.actionbarsherlock.app.SherlockFragment;
import com.galvidex.textfree.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSlidingFragmentActivity extends TFActivity
{

    private DrawerLayout drawerLayout;
    private FrameLayout contentFrame;
    private List<DrawerLayout.DrawerListener> drawerListeners;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls super explicitly because this class's own setContentView overrides write into
        // contentFrame, which is not looked up yet.
        super.setContentView(R.layout.drawer_layout);
        // Created before findDrawerViews so overrides of that method can already register
        // listeners.
        drawerListeners = new ArrayList<DrawerLayout.DrawerListener>();
        findDrawerViews();
        initMenuFragment(null == savedInstanceState);
    }

    @Override
    public void setContentView(int id) {
        // Inflated with no parent, so the root's layout_ attributes from XML are not applied
        // before it goes into the frame.
        setContentView(LayoutInflater.from(this).inflate(id, null));
    }

    @Override
    public void setContentView(View v) {
        // Replaces any earlier content; requires findDrawerViews to have run, otherwise
        // contentFrame is still null.
        contentFrame.removeAllViews();
        contentFrame.addView(v);
    }

    protected abstract SherlockFragment createMenuFragment();

    protected DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    protected void findDrawerViews() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        contentFrame = (FrameLayout) findViewById(R.id.content_frame);

        // The layout holds a single listener, so the dispatcher is installed once and everything
        // else registers through addDrawerListener.
        drawerLayout.setDrawerListener(new DrawerDispatcher());
    }

    protected void initMenuFragment(final boolean firtTime) {
        // On recreation the fragment manager restores the existing fragment, so a new one is
        // created only when there is no saved state.
        if (firtTime) {
            /* create the menu fragment */
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.drawer_frame, createMenuFragment());
            transaction.commit();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null){
            // Closes the drawer only when the extra is present, is true, and the drawer layout's
            // check for getDrawerGravity() passes.
            boolean shouldCloseNavigation = intent.hasExtra("hide_slidig_menu")
                    && intent.getBooleanExtra("hide_slidig_menu", false)
                    && getDrawerLayout().Ą(getDrawerGravity());

            if (shouldCloseNavigation){
                closeMenu();
            }
        }
    }

    public void addDrawerListener(DrawerLayout.DrawerListener drawerListener) {
        drawerListeners.add(drawerListener);
    }

    public boolean isMenuOpen() {
        return getDrawerLayout().Ą(getDrawerGravity());
    }

    public void closeMenu() {
        getDrawerLayout().ȃ(getDrawerGravity());
    }

    /**
     * Left edge by default; overriding it changes the edge used by isMenuOpen, closeMenu and
     * onNewIntent together.
     */
    protected int getDrawerGravity() {
        return Gravity.LEFT;
    }

    // Forwards every drawer event to all registered listeners
    private class DrawerDispatcher implements DrawerLayout.DrawerListener {

        @Override
        public void onDrawerClosed(View drawerView) {
            for (DrawerLayout.DrawerListener listener : drawerListeners) {
                // Null entries are skipped, so a null passed to addDrawerListener does not break
                // dispatch.
                if (listener != null) {
                    listener.onDrawerClosed(drawerView);
                }
            }
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            for (DrawerLayout.DrawerListener listener : drawerListeners) {
                if (listener != null) {
                    listener.onDrawerOpened(drawerView);
                }
            }
        }

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            for (DrawerLayout.DrawerListener listener : drawerListeners) {
                if (listener != null) {
                    listener.onDrawerSlide(drawerView, slideOffset);
                }
            }
        }

        @Override
        public void onDrawerStateChanged(int newState) {
            for (DrawerLayout.DrawerListener listener : drawerListeners) {
                if (listener != null) {
                    listener.onDrawerStateChanged(newState);
                }
            }
        }

    }

}
