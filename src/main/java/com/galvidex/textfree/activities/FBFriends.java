/*
 * Shows the friends FriendManager returns for FriendFilter(2), sorted, and opens FBConversation
 * with the tapped friend's id. forceInitAdView is the single refresh routine: it rebuilds the
 * adapter list, shows a progress bar instead of the avatar while a login task runs, shows the
 * friend-count badge only for an authenticated session, and switches between the list and the
 * empty view. It runs on create, on resume, on message 8007, on 2029 to 2031, and on
 * friend-manager events 3001 to 3003.
 */
package com.galvidex.textfree.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.galvidex.textfree.activities.base.TFAdActivity;
import com.galvidex.textfree.AppHolder;
import com.galvidex.textfree.AdManager;
import com.galvidex.textfree.AdEvent;
import com.galvidex.textfree.R;
import com.galvidex.textfree.TextFreeApp;
import com.galvidex.textfree.ChatThread;
import com.galvidex.textfree.ConnectionState;
import com.galvidex.textfree.FriendsAdapter;
import com.galvidex.textfree.FriendManager;
import com.galvidex.textfree.FriendFilter;
import com.galvidex.textfree.AvatarTouchListener;
import com.galvidex.textfree.ui.FBFriendsImageView;

import java.util.Collections;
import java.util.List;

public class FBFriends extends TFAdActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
    private FBFriendsImageView avatarView;
    private FriendsAdapter friendsAdapter;
    private ListView listView;
    private ProgressBar progressBar;
    /**
     * Plain spacer the height of a list divider, drawn in the divider colour; forceInitAdView
     * hides it when the adapter is empty.
     */
    private View headerDivider;
    private View emptyView;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fb_main_tab);

        ImageView friendsIcon = (ImageView)findViewById(R.id.friendsIcon);
        // The layout may lack this icon, hence the null check.
        if (friendsIcon != null)
            friendsIcon.setOnTouchListener(new AvatarTouchListener(this, null));
        ImageButton switchButton = (ImageButton)findViewById(R.id.switchBtn);
        progressBar = (ProgressBar)findViewById(2131361853);

        switchButton.setOnClickListener(this);

        avatarView = (FBFriendsImageView)findViewById(R.id.fbIcon);
        avatarView.setOnClickListener(this);
        avatarView.setBadgeVisibility(true);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Only high-density screens set the avatar's high-density flag; all others clear it.
        if (displayMetrics.densityDpi == DisplayMetrics.DENSITY_HIGH)
            avatarView.setDensityHigh(true);
        else
            avatarView.setDensityHigh(false);

        listView = (ListView)findViewById(android.R.id.list);
        headerDivider = new View(this);
        headerDivider.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, listView.getDividerHeight()));
        headerDivider.setBackgroundColor(getResources().getColor(R.color.app_list_divider));

        // adPosition 1 puts the spacer above the list and any other value below it; both
        // placements are unselectable.
        if (AdManager.getInstance().adPosition == 1)
            listView.addHeaderView(headerDivider, null, false);
        else
            listView.addFooterView(headerDivider, null, false);
        listView.setOnItemClickListener(this);

        emptyView = findViewById(R.id.emptyView);

        friendsAdapter = new FriendsAdapter(this);
        // The list is filled before setAdapter so the first layout already shows friends.
        forceInitAdView();
        listView.setAdapter(friendsAdapter);

        initAdViews();
    }

    protected void onResume()
    {
        super.onResume();

        // Connection states below 3 close this screen; otherwise the list is refreshed.
        int days = ((TextFreeApp)AppHolder.app).connection.getState();
        if (days < 3)
        {
            finish();
        }
        else
            forceInitAdView();
    }

    @Override
    protected final String getScreenName()
    {
        return "tfa_buddy_list";
    }

    public boolean handleMessage(Message message)
    {
        switch (message.what)
        {
            case 8007:
            {
                forceInitAdView();
                break;
            }
        }
        return super.handleMessage(message);
    }

    private void forceInitAdView()
    {
        List<ChatThread> chatList = FriendManager.getInstance().filterItems(new FriendFilter(2));
        for (ChatThread chat : chatList)
        {
            // sortKey joins status and name, for example status 3 and "Ann" give "3Ann";
            // Collections.sort then orders by ChatThread's own compareTo.
            chat.sortKey = chat.status + chat.name;
        }
        Collections.sort(chatList);
        friendsAdapter.friends = chatList;
        friendsAdapter.notifyDataSetChanged();

        ConnectionState conn = ((TextFreeApp)AppHolder.app).connection;
        // A running login task replaces the avatar with the progress bar, and the badge is left as
        // it was.
        if (conn.loginTask != null && conn.loginTask.running)
        {
            avatarView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
        else
        {
            avatarView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            conn = ((TextFreeApp)AppHolder.app).connection;
            if (conn.session != null && conn.session.isAuthenticated())
            {
                avatarView.setFriendCount(chatList.size());
                avatarView.setBadgeVisibility(true);
                avatarView.invalidate();
            }
            else
            {
                avatarView.setBadgeVisibility(false);
            }
        }

        if (chatList.size() > 0)
        {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        else
        {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.invalidate();
        }

        // Depends on the adapter having just been given chatList, so the spacer hides exactly when
        // there are no friends.
        int showFooter = friendsAdapter.getCount() > 0 ? View.VISIBLE : View.GONE;

        headerDivider.setVisibility(showFooter);
    }

    public void onItemClick(AdapterView adapterView, View view, int i, long l)
    {
        switch (adapterView.getId())
        {
            case android.R.id.list:

                ChatThread aFriend = (ChatThread)adapterView.getItemAtPosition(i);
                Intent intent = new Intent(this, FBConversation.class);
                // FBConversation reads this with -1 as its default.
                intent.putExtra("friend_id", aFriend.id);
                startActivity(intent);

                break;
        }
    }

    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.fb_friends_menu, menu);
        return true;
    }

    /**
     * Options returns with request 1004. SMS mode opens Conversation with force_inbox false under
     * request 1010, the same as the switch button.
     */
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.options:
            {
                Intent intent = new Intent(this, Options.class);
                startActivityForResult(intent, 1004);
                return true;
            }

            case R.id.smsmode:
            {
                Intent intent = new Intent(this, Conversation.class);
                intent.putExtra("force_inbox", false);
                startActivityForResult(intent, 1010);
                return true;
            }

            case R.id.quit:
            {
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final boolean handleAdMessage(Message message)
    {
        switch (message.what)
        {
            case 2029:
            case 2030:
            case 2031:
                forceInitAdView();
                break;
            default:
                break;
        }
        return super.handleAdMessage(message);
    }

    /**
     * 3001 to 3003 refresh only for friend-manager events but are reported handled for any source;
     * other codes go to the base handler.
     */
    @Override
    public final boolean handleRectAdMessage(Message message)
    {
        boolean handled = false;
        switch (message.what)
        {
            case 3001:
            case 3002:
            case 3003:
            {
                AdEvent event = (AdEvent)message.obj;
                if (event.source == FriendManager.getInstance())
                {
                    forceInitAdView();
                }
                handled = true;
                break;
            }
            default:
            {
                handled = super.handleRectAdMessage(message);
                break;
            }
        }
        return handled;
    }

    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.switchBtn:

                Intent intent = new Intent(this, Conversation.class);
                intent.putExtra("force_inbox", false);
                startActivityForResult(intent, 1010);
                break;

            // Tapping the avatar closes this screen.
            case R.id.fbIcon:

                finish();
                break;
        }
    }
}
