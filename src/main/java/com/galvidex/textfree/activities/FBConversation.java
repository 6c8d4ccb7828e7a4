/*
 * Shows one chat thread with the friend named by the "friend_id" extra, lists that friend's stored
 * messages oldest to newest, and sends the typed text through the app connection. toggleRectAd
 * rebuilds the list from FBMessageStore, capped by messageLimit, and runs on resume, on load-more
 * clicks and on store events. sendMessage locks the input and shows progress; a 2032 message later
 * unlocks it through handleKeyboardVisibility and refills the input through loadDraft. The
 * sendEnabled flag gates sending, and the send button's ready and not-ready looks are captured
 * once in onCreate and swapped by handleKeyboardVisibility.
 */
package com.galvidex.textfree.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvidex.textfree.AppHolder;
import com.galvidex.textfree.AdLogger;
import com.galvidex.textfree.AdEvent;
import com.galvidex.textfree.R;
import com.galvidex.textfree.TextFreeApp;
import com.galvidex.textfree.ChatThread;
import com.galvidex.textfree.ChatMessage;
import com.galvidex.textfree.Suggestion;
import com.galvidex.textfree.DelayedTouchFix;
import com.galvidex.textfree.MessageLoaderThread;
import com.galvidex.textfree.DraftTextWatcher;
import com.galvidex.textfree.SuggestionAdapter;
import com.galvidex.textfree.ConversationAdapter;
import com.galvidex.textfree.BlockingInputFilter;
import com.galvidex.textfree.MaxLengthFilter;
import com.galvidex.textfree.FriendManager;
import com.galvidex.textfree.DialogUtil;
import com.galvidex.textfree.store.FBMessageStore;
import com.galvidex.textfree.ui.SmartListView;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

public class FBConversation extends TFRectAdActivity implements DialogInterface.OnClickListener, MenuItem.OnMenuItemClickListener, View.OnClickListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener
{
    /**
     * Character cap enforced twice: by the MaxLengthFilter that setInputEnabled installs, and by
     * the check in onItemClick before a suggestion is inserted.
     */
    private static final int MAX_MESSAGE_LENGTH = 320;

    private TextView friendNameView;
    private Button sendButton;
    private AlertDialog deleteDialog;
    private ChatThread friend;
    private ChatMessage selectedMessage;
    private Dialog suggestionDialog;

    private TextView hintView;
    private EditText messageInput;
    private ProgressBar progressBar;
    private ImageView statusIcon;
    private ConversationAdapter adapter;
    private LayoutInflater inflater;

    /**
     * Gate checked by sendMessage; in this class it is set only through handleKeyboardVisibility,
     * which sendMessage calls with false and a 2032 message in handleAdMessage calls with true. It
     * starts false, so sending does nothing until that call has run.
     */
    private boolean sendEnabled;
    /**
     * The four look fields below hold the send button's normal and disabled appearance, read in
     * onCreate so handleKeyboardVisibility can swap looks without actually disabling the button.
     */
    private Drawable enabledBackground;
    private Drawable disabledBackground;
    private int enabledTextColor;
    private int disabledTextColor;
    /**
     * Upper bound on messages toggleRectAd shows; starts at 25, grows by 25 per loadMore click and
     * is never lowered while the activity lives.
     */
    private int messageLimit = 25;

    /**
     * Static accessors that hand this conversation's private views to other code holding the
     * instance.
     */
    public static Button getSendButton(FBConversation conversation)
    {
        return conversation.sendButton;
    }

    public static LayoutInflater getInflater(FBConversation conversation)
    {
        return conversation.inflater;
    }

    public static EditText getMessageInput(FBConversation conversation)
    {
        return conversation.messageInput;
    }

    public static TextView getHintView(FBConversation conversation)
    {
        return conversation.hintView;
    }

    /**
     * Order matters: views are found before the friend lookup, and the friend is looked up before
     * loadDraft, which writes friend.name into friendNameView. A missing extra gives id -1, which
     * is passed to getFriend unchanged.
     */
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        adapter = new ConversationAdapter(this);
        setContentView(R.layout.fb_conversation);
        friendNameView = (TextView)findViewById(R.id.friendName);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        hintView = (TextView)findViewById(R.id.charactersLeft);
        sendButton = (Button)findViewById(R.id.send);
        messageInput = (EditText)findViewById(R.id.messageInput);
        // listView is inherited from the base activity; toggleRectAd and handleAdMessage call
        // refresh on it.
        listView = (SmartListView)findViewById(R.id.list);
        statusIcon = (ImageView)findViewById(R.id.statusIcon);

        Intent intent = getIntent();
        long friendId = intent.getLongExtra("friend_id", -1);
        friend = FriendManager.getInstance().getFriend(friendId);

        AdLogger.getLogger().info("FB Chat with: " + friendId + "(" + friend + ")");
        
        listView.setHeaderDividersEnabled(true);

        // The normal look is read while the button is enabled. Disabling it briefly makes
        // getCurrent() return the disabled-state drawable and the disabled text colour, after
        // which it is enabled again for clicks.
        enabledBackground = sendButton.getBackground();
        enabledTextColor = sendButton.getCurrentTextColor();
        sendButton.setEnabled(false);
        disabledBackground = sendButton.getBackground().getCurrent();
        disabledTextColor = sendButton.getCurrentTextColor();
        sendButton.setEnabled(true);

        sendButton.setOnClickListener(this);
        messageInput.addTextChangedListener(new DraftTextWatcher(this));
        messageInput.setOnEditorActionListener(this);

        // Installs the 320-character filter before loadDraft puts any text into the box.
        setInputEnabled(true);
        loadDraft();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        // Long-pressing the input builds the emoticons entry in onCreateContextMenu.
        registerForContextMenu(messageInput);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setItemsCanFocus(true);

        initAdViews();
    }

    @Override
    protected final String getScreenName()
    {
        return "fb_conversation";
    }
    
    /**
     * Bit 2 is checked first, so a clear bit 2 means inactive whatever bit 1 holds. Examples:
     * status 3 shows online, 2 shows away, 1 and 0 show inactive.
     */
    private void forceInitAdView()
    {
        // pick the status icon from the friend's status bits
        if ((friend.status & 2) == 0)
            statusIcon.setImageResource(R.drawable.fb_conversation_friend_inactive);
        else if ((friend.status & 1) == 0)
            statusIcon.setImageResource(R.drawable.fb_conversation_friend_away);
        else
            statusIcon.setImageResource(R.drawable.fb_conversation_friend_online);
    }

    /**
     * Only code 2032 gets the friend-offline alert here; every other code goes to the base
     * handler.
     */
    @Override
    public final boolean showErrorMessage(Message message)
    {
        switch (message.what)
        {
            case 2032:
            {
                DialogUtil.showAlert(this, (CharSequence)getString(R.string.fb_friend_offline_error), getString(R.string.app_tab_name));
                return true;
            }
        }
        return super.showErrorMessage(message);
    }

    /**
     * 2032 puts the signature text back into the input. 3001 to 3003 carry an AdEvent: a store
     * event reloads the message list, and a friend-manager event refreshes the status icon only
     * when this friend, compared with equals, is among the changed items. All three codes count as
     * handled whatever the source.
     */
    @Override
    public final boolean handleRectAdMessage(Message message)
    {
        boolean handled = false;
        switch (message.what)
        {
            case 2032:
            {
                loadDraft();
                handled = true;
                break;
            }
            case 3001:
            case 3002:
            case 3003:
            {
                AdEvent event = (AdEvent)message.obj;
                if (event.source == FBMessageStore.getInstance())
                    toggleRectAd();
                else if (event.source == FriendManager.getInstance())
                {
                    ChatThread foundFriend = null;
                    for (ChatThread thread : (Collection<ChatThread>)event.items)
                    {
                        if (thread.equals(friend))
                            foundFriend = friend;
                    }

                    if (foundFriend != null)
                    {
                        forceInitAdView();
                    }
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

    /**
     * Reloading on every resume also marks newly shown state-1 messages as state 2.
     */
    protected void onResume()
    {
        super.onResume();
        toggleRectAd();
    }

    /**
     * Only on one device model running API level 8, message 1032 posts a DelayedTouchFix runnable
     * on the send button's parent, and 1033 clears that parent's touch delegate. Every message
     * still reaches the base handler.
     */
    public boolean handleMessage(Message message)
    {
        switch (message.what)
        {
            case 1032:
            {
                if (android.os.Build.MODEL.equals("HTC Glacier") && Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO)
                {
                    AdLogger.getLogger().log(Level.WARNING, "Buggy device encountered");
                    View view = (View)sendButton.getParent();
                    view.post(new DelayedTouchFix(this, view));
                }
                break;
            }
            case 1033:
            {
                if (android.os.Build.MODEL.equals("HTC Glacier") && Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO)
                {
                    View view = (View)sendButton.getParent();
                    view.setTouchDelegate(null);
                }
                break;
            }
        }
        return super.handleMessage(message);
    }

    /**
     * When the app asks for the inbox, Inbox is started with finish_all before this screen closes.
     * Resend calls super.finish() directly and so skips this step.
     */
    public void finish()
    {
        if (((TextFreeApp)AppHolder.app).shouldShowInbox())
        {
            Intent intent = new Intent(this, Inbox.class);
            intent.putExtra("finish_all", true);
            startActivity(intent);
        }
        super.finish();
    }

    /**
     * Takes up to messageLimit messages from the friend's set in iteration order and marks each
     * state-1 message as state 2, saving it as it is shown. Example: 30 stored and a limit of 25
     * give count 25, indices 24 down to 0 filled, and hasMore true.
     */
    private void toggleRectAd()
    {
        forceInitAdView();
        AdLogger.getLogger().info("Conversation Refresh !");

        FBMessageStore store = FBMessageStore.getInstance();
        Set messages = store.filterByFriend(friend);
        int count = Math.min(messageLimit, messages.size());
        // Arrays.asList over a fixed-size array supports set but not add, so every index up to
        // count is filled by the loop.
        List<ChatMessage> newMessages = Arrays.asList(new ChatMessage[count]);
        Iterator iterator = messages.iterator();
        // the newest messages come first, so fill the list from its end
        for (int i = count - 1; i >= 0; i--)
        {
            ChatMessage message = (ChatMessage)iterator.next();
            if (message.getState() == 1)
            {
                message.setState(2);
                FBMessageStore.getInstance().update(message, true);
            }
            newMessages.set(i, message);
        }

        boolean hasMore = messages.size() > newMessages.size();
        // The loader thread gets the same list object and the adapter's cache before the adapter
        // is pointed at that list.
        new MessageLoaderThread(newMessages, adapter.cache).start();
        adapter.messages = newMessages;
        adapter.hasMore = hasMore;
        adapter.notifyDataSetChanged();
        listView.refresh();
    }

    /**
     * event is null for soft-keyboard action buttons, so either a null event or a key-down sends.
     * Key-up returns false. The textBox case only moves focus to the message input.
     */
    public boolean onEditorAction(TextView veiw, int actionId, KeyEvent event)
    {
        switch (veiw.getId())
        {
            case R.id.messageInput:
            {
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    sendMessage();
                    return true;
                }
                break;
            }
            case R.id.textBox:
            {
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    messageInput.requestFocus();
                    return true;
                }
                break;
            }
        }
        return false;
    }
    
    /**
     * The menu is cleared and inflated again each time it is shown.
     */
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        menu.clear();
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.fb_conversation_menu, menu);
        return true;
    }

    /**
     * Both buttons of the clear dialog route to onClick(DialogInterface, int), which recognises it
     * through the deleteDialog field.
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

            case R.id.clear:
            {
                deleteDialog = new AlertDialog.Builder(this).create();
                deleteDialog.setTitle(R.string.clearMessages);
                deleteDialog.setMessage(getString(R.string.fb_clear_messages));
                deleteDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.yes), this);
                deleteDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.no), this);
                deleteDialog.show();
                return true;
            }

            case R.id.emoticons:
            {
                showSuggestionDialog();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * selectedMessage is taken from the pressed view's tag and read later by
     * onContextItemSelected.
     */
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, view, menuInfo);
        switch (view.getId())
        {
            case R.id.messageInput:
            {
                menu.add(0, R.id.emoticons, 0, R.string.emoticons);
                break;
            }

            case R.id.message:
            case R.id.message2:
            {
                selectedMessage = (ChatMessage)view.getTag();
                MenuInflater inflater = getMenuInflater();
                inflater.inflate(R.menu.fb_messages_context_menu, menu);
                menu.setHeaderTitle(getString(R.string.options));
                break;
            }
        }
    }

    /**
     * Copy, resend and delete all read selectedMessage, so they rely on onCreateContextMenu having
     * set it from a message view. Only delete clears it afterwards.
     */
    public boolean onContextItemSelected(MenuItem item)
    {
        ClipboardManager cm = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
        switch (item.getItemId())
        {
            case R.id.copy:
            {
                cm.setText(selectedMessage.getText());
                return true;
            }
            case R.id.resend:
            {
                super.finish();
                Intent intent = new Intent(this, Conversation.class);
                intent.putExtra("text", selectedMessage.getText());
                startActivity(intent);
                return true;
            }

            case R.id.delete:
            {
                FBMessageStore store = FBMessageStore.getInstance();
                store.remove(selectedMessage);
                // The screen closes once the store holds no messages with this friend.
                if (store.filterByFriend(friend).isEmpty())
                    finish();
                selectedMessage = null;
                return true;
            }

            case R.id.emoticons:
            {
                showSuggestionDialog();
                return true;
            }
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Hides the keyboard, restores the friend's name over the "sending" title, and fills the input
     * with a newline plus the saved signature. The cursor goes to position 0 so typing lands above
     * the signature. An empty or null signature just clears the input.
     */
    private void loadDraft()
    {
        InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);

        friendNameView.setText(friend.name);
        String draft = ((TextFreeApp)AppHolder.app).getPreferences().signature;
        if (!TextUtils.isEmpty(draft))
        {
            messageInput.setText("\n" + draft);
            Selection.setSelection(messageInput.getText(), 0);
        }
        else
            messageInput.setText("");
    }

    /**
     * The dialog's list sends item clicks back to this activity's onItemClick, which tells them
     * apart by the R.id.smartList id.
     */
    private void showSuggestionDialog()
    {
        InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
        suggestionDialog = new Dialog(this);
        suggestionDialog.setContentView(R.layout.suggestion_dialog_layout);
        suggestionDialog.setTitle(2131034169);
        ListView listView = (ListView)suggestionDialog.findViewById(R.id.smartList);
        SuggestionAdapter suggestionAdapter = new SuggestionAdapter(this, null);
        listView.setAdapter(suggestionAdapter);
        listView.setOnItemClickListener(this);
        suggestionDialog.show();
    }

    /**
     * Each loadMore click raises the cap by 25 and rebuilds the list, for example from 25 to 50
     * messages.
     */
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.send:
            {
                sendMessage();
                break;
            }
            case R.id.loadMore:
            {
                messageLimit += 25;
                toggleRectAd();
                break;
            }
        }
    }

    /**
     * 1032 shows the hint and allows 3 lines, 1033 hides it and allows 2, and 2032 restores the
     * send look and input and hides progress. Every message is then passed on to the base handler.
     */
    @Override
    public final boolean handleAdMessage(Message message)
    {
        switch (message.what)
        {
            case 1032:
            {
                setInputExpanded(false);
                listView.refresh();
                break;
            }
            case 1033:
            {
                setInputExpanded(true);
                listView.refresh();
                break;
            }
            case 2032:
            {
                handleKeyboardVisibility(true);
                progressBar.setVisibility(View.GONE);
                break;
            }
        }

        return super.handleAdMessage(message);
    }

    private void setInputExpanded(boolean state)
    {
        if (state)
        {
            hintView.setVisibility(View.GONE);
            messageInput.setMaxLines(2);
        }
        else
        {
            hintView.setVisibility(View.VISIBLE);
            messageInput.setMaxLines(3);
        }
    }

    /**
     * Checks run in this order: app connected, sendEnabled, then the friend's bit 2. The first
     * failure returns, alerting only for the first and third. The whole input text is sent,
     * including any signature loadDraft put there.
     */
    private void sendMessage()
    {
        TextFreeApp app = (TextFreeApp)AppHolder.app;
        if (!app.connected)
        {
            DialogUtil.showAlert(FBConversation.this, getString(R.string.textfree_offline_error));
            return;
        }

        if (!sendEnabled)
            return;

        if ((friend.status & 2) == 0)
        {
            DialogUtil.showAlert(FBConversation.this, String.format(getString(R.string.fb_friend_inactive_error), friend.name));
            return;
        }

        handleKeyboardVisibility(false);
        setInputEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        friendNameView.setText(R.string.sending);
        ((TextFreeApp)AppHolder.app).connection.sendMessage(friend, messageInput.getText().toString());
    }

    /**
     * Only the positive button of the delete dialog removes the thread and closes the screen; the
     * negative button just dismisses it.
     */
    public void onClick(DialogInterface dialogInterface, int which)
    {
        if (dialogInterface == deleteDialog)
        {
            dialogInterface.dismiss();
            switch (which)
            {
                case DialogInterface.BUTTON_POSITIVE:

                    FBMessageStore fbMessageStore = FBMessageStore.getInstance();
                    fbMessageStore.deleteThread(friend);
                    finish();
                    break;
            }
        }
    }

    /**
     * Replaces the selection with the suggestion, or inserts it at the cursor when nothing is
     * selected. The length check adds the full current length even when a selection would be
     * replaced. Example: "hi there" (8 chars), selection 3..8, suggestion ":)" gives "hi :)" with
     * the cursor at 5.
     */
    public void onItemClick(AdapterView adapterView, View view, int i, long l)
    {
        switch (adapterView.getId())
        {
            case R.id.smartList:

                Suggestion chatSuggestion = (Suggestion)adapterView.getItemAtPosition(i);
                if (messageInput.getText().length() + chatSuggestion.text.length() <= MAX_MESSAGE_LENGTH)
                {
                    // Selection start can exceed end after a backwards selection, so min and max
                    // restore the order.
                    int selectionStart = Math.min(messageInput.getSelectionStart(), messageInput.getSelectionEnd());
                    int selectionEnd = Math.max(messageInput.getSelectionStart(), messageInput.getSelectionEnd());
                    StringBuffer sb = new StringBuffer();
                    String source = messageInput.getText().toString();
                    if (selectionStart > 0)
                        sb.append(source.substring(0, selectionStart));
                    sb.append(chatSuggestion.text);
                    if (selectionEnd < source.length())
                    {
                        sb.append(source.substring(selectionEnd));
                    }
                    messageInput.setText(sb);
                    messageInput.setSelection(selectionStart + chatSuggestion.text.length());
                }
                // The dialog is dismissed and the keyboard requested whether or not the text fit.
                suggestionDialog.dismiss();
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                break;
        }
    }

    /**
     * Returning false leaves menu clicks to the normal item handlers.
     */
    public boolean onMenuItemClick(MenuItem menuItem)
    {
        return false;
    }

    /**
     * Replaces the whole filter array each time: on installs the 320-character limit, off installs
     * BlockingInputFilter alongside disabling the field.
     */
    private void setInputEnabled(boolean on)
    {
        messageInput.setEnabled(on);
        InputFilter[] filters;
        if (on)
            filters = new InputFilter[] { new MaxLengthFilter(this, MAX_MESSAGE_LENGTH) };
        else
            filters = new InputFilter[] { new BlockingInputFilter(this) };
        messageInput.setFilters(filters);
    }

    /**
     * The true case restores the saved normal look and calls setInputEnabled(true). The false case
     * only applies the disabled look, so it leaves the input in whatever state it had.
     */
    public final void handleKeyboardVisibility(boolean visible)
    {
        sendEnabled = visible;
        if (visible)
        {
            sendButton.setBackgroundDrawable(enabledBackground);
            sendButton.setTextColor(enabledTextColor);
            setInputEnabled(true);
        }
        else
        {
            sendButton.setBackgroundDrawable(disabledBackground);
            sendButton.setTextColor(disabledTextColor);
        }
    }
}
