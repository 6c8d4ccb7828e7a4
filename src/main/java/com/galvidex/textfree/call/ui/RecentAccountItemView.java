/*
 * A list row that shows one RecentAccountItem and reports taps to a listener. Construction
 * inflates the row layout into this LinearLayout and caches its child views. setupView then fills
 * those views from an item and records the item's id. A tap anywhere on the row hands the listener
 * the opposite of the checkbox state but does not toggle the box itself, so the owner must call
 * setChecked to show the change.
 */
package com.galvidex.textfree.call.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.galvidex.textfree.R;
import com.galvidex.textfree.call.passwordrecovery.presentation.RecentAccountItem;

public class RecentAccountItemView extends LinearLayout implements View.OnClickListener {
    private View rootView;
    private AppCompatCheckBox checkBox;
    private TextView usernameLabel;
    private TextView usernameView;
    private TextView emailView;
    private TextView phoneView;
    private TextView lastLoginView;
    private OnRecentAccountClickListener listener;
    /**
     * Lets the owner map a checked row back to its account. It stays 0 until setupView runs.
     */
    private long accountId;

    public RecentAccountItemView(Context context) {
        this(context, null);
    }

    public RecentAccountItemView(Context context, AttributeSet attr) {
        this(context, attr, -1);
    }

    public RecentAccountItemView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // With this view as root, the layout's children are attached here and inflate returns this
        // view itself, so rootView is the whole row.
        rootView = LayoutInflater.from(context).inflate(R.layout.recent_account_item, this);
        checkBox = findViewById(R.id.cb_account);
        usernameView = findViewById(R.id.tv_username);
        usernameLabel = findViewById(R.id.tv_username_label);
        emailView = findViewById(R.id.tv_email);
        phoneView = findViewById(R.id.tv_phone);
        lastLoginView = findViewById(R.id.tv_last_login);

        rootView.setOnClickListener(this);
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    public long getAccountId() {
        return accountId;
    }

    @Override
    public void onClick(View v) {
        // Without a listener the tap is ignored. Example: with the box unchecked, a tap passes
        // checked = true.
        if (v.getId() == rootView.getId() && listener != null)
            listener.onItemChecked(rootView, !isChecked());
    }

    public void setRecentAccountListener(OnRecentAccountClickListener listener) {
        this.listener = listener;
    }

    public void setupView(RecentAccountItem item) {
        accountId = item.getId();
        emailView.setText(item.getEmail());
        lastLoginView.setText(item.getLastLogin());

        // Label and value are hidden together, so a row without a username shows no empty label.
        usernameLabel.setVisibility(item.getHasUsername() ? VISIBLE : GONE);
        usernameView.setVisibility(item.getHasUsername() ? VISIBLE : GONE);
        usernameView.setText(item.getUsername());

        phoneView.setText(item.getPhone());
        // phoneColor holds a color resource id, which is resolved here to an actual color value.
        phoneView.setTextColor(getResources().getColor(item.getPhoneColor()));
    }


    public interface OnRecentAccountClickListener {
        void onItemChecked(View itemView, boolean checked);
    }
}
