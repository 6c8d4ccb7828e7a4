package com.galvidex.textfree.call.activities.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

/**
 * A main screen with a toolbar and an options menu. A subclass names its menu
 * ({@link #getActionMenuId}), its title ({@link #getTitleResId}) and whether the toolbar shows
 * ({@link #isToolbarVisible}); a selected menu item reaches {@link #onOptionSelected} and
 * {@link #onActionButtonClicked}. Each intent the screen gets, the launching one and later ones,
 * goes to {@link #handleIntent}.
 */
public abstract class OptionsMenuActivity extends TFActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isToolbarVisible()) {
            setToolbarVisibility(View.GONE);
        }
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void configureActionBar() {
        super.configureActionBar();
        if (getSupportActionBar() != null && getTitleResId() != 0) {
            getSupportActionBar().setTitle(getTitleResId());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (getActionMenuId() != -1) {
            return inflateMenu(menu, getActionMenuId());
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id != android.R.id.home) {
            onOptionSelected(id);
            onActionButtonClicked(id);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSuccessMessage(Message message) {
        return onMessage(message) || super.onSuccessMessage(message);
    }

    /**
     * Inflates the given menu into {@code menu}.
     *
     * @return true when the menu should be shown
     */
    protected boolean inflateMenu(Menu menu, int menuResId) {
        getMenuInflater().inflate(menuResId, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The resource id of the screen's menu, or -1 for none.
     */
    public int getActionMenuId() {
        return -1;
    }

    /**
     * The resource id of the toolbar title, or 0 to keep the default title.
     */
    protected int getTitleResId() {
        return 0;
    }

    /**
     * Whether the toolbar is shown.
     */
    public boolean isToolbarVisible() {
        return true;
    }

    /**
     * The name this screen is known by in analytics and logs.
     */
    public String getScreenName() {
        return getClass().getSimpleName();
    }

    /**
     * The store category of the screen's products.
     */
    protected String getSkuCategory() {
        return "";
    }

    /**
     * Whether the screen is opened from another one rather than being a top-level screen.
     */
    protected boolean isSecondaryScreen() {
        return true;
    }

    /**
     * Whether the screen uses its wide layout.
     */
    public boolean isTabletLayout() {
        return false;
    }

    /**
     * Handles the intent that started or was sent to the screen.
     */
    protected void handleIntent(Intent intent) {
    }

    /**
     * Called when a menu item other than up is selected.
     */
    protected void onOptionSelected(int optionId) {
    }

    /**
     * Called when a menu item other than up is selected.
     */
    public void onActionButtonClicked(int id) {
    }

    /**
     * A request message that succeeded.
     *
     * @return true when the message was handled here
     */
    public boolean onMessage(Message message) {
        return false;
    }

    /**
     * Called before the toolbar is hidden.
     */
    protected void onToolbarHidden() {
    }

    /**
     * Called before the toolbar is shown.
     */
    protected void onToolbarShown() {
    }

    /**
     * Brings the screen's views up to date.
     */
    protected void refreshViews() {
    }
}
