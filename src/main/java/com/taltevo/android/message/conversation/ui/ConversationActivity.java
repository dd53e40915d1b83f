/*
 * Opens one chat screen for a message session picked by a numeric type and an id, and hands the
 * rest of the work to a Console. The static launchers pack type, id and either intent flags or a
 * back-to-main switch into extras, and conversation() turns those extras into the Intent. onCreate
 * resolves the session from the MessageSessionManager, wraps it in a ConversationConfig, and
 * builds the Console. The title and the list adapter both come from that Console, and it also
 * drives the options menu. The Console is torn down in onDestroy, so it lives exactly as long as
 * this activity.
 */
package com.taltevo.android.message.conversation.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.entity.EntityHelper;
import com.taltevo.android.message.client.MessageSession;
import com.taltevo.android.message.conversation.Console;
import com.taltevo.android.message.conversation.ConversationConfig;
import com.taltevo.android.message.conversation.MessageSessionManager;
import com.taltevo.android.preferences.LocalPreferences;

/**
 * Chat screen. type: 2 a group (a family or company group too), 5 a user, 6 another family from
 * the user's own (group to group).
 */
public class ConversationActivity extends BaseFragmentActivity {

    /**
     * Extra keys shared by the launchers and onCreate; "intentFlag" is used as a literal instead
     * of a constant.
     */
    private static final String KEY_TYPE = "type";
    private static final String KEY_ID = "id";
    private static final String KEY_BACK2MAIN = "back2main";

    private Console mConsole;
    /**
     * When true, Back first brings the app's launch screen to the front.
     */
    private boolean mBack2Main;

    public static void actionConversation(Context context, int type, long id) {
        // Passing 0 as flags leaves the intent's flags unchanged when conversation() adds them.
        actionConversation(context, type, id, 0);
    }

    public static void actionConversation(Context context, int type, long id, int flags) {
        Bundle extras = new Bundle();
        extras.putInt(KEY_TYPE, type);
        extras.putLong(KEY_ID, id);
        // Read back in conversation(); the back2main overload never sets it, so there it defaults
        // to 0.
        extras.putInt("intentFlag", flags);
        conversation(context, extras);
    }

    public static void actionConversation(Context context, int type, long id, boolean back2main) {
        Bundle extras = new Bundle();
        extras.putInt(KEY_TYPE, type);
        extras.putLong(KEY_ID, id);
        // No intentFlag is stored here, so this path adds no extra intent flags.
        extras.putBoolean(KEY_BACK2MAIN, back2main);
        conversation(context, extras);
    }

    /** Route conversation/open: type, id, intentFlag, back2main. */
    public static void conversation(Context context, Bundle extras) {
        Intent intent = new Intent(context, ConversationActivity.class);
        intent.putExtras(extras);
        // addFlags ORs into the flags already on the intent, so a value of 0 changes nothing.
        intent.addFlags(extras.getInt("intentFlag", 0));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing id becomes 0 and is still passed on to the session lookup.
        long id = getIntent().getLongExtra(KEY_ID, 0);
        mBack2Main = getIntent().getBooleanExtra(KEY_BACK2MAIN, false);
        MessageSessionManager manager = TaltevoApp.getUserMessageApp().getMessageSessionManager();
        MessageSession session;
        // A missing type reads as 0, which reaches the default branch and closes the screen.
        switch (getIntent().getIntExtra(KEY_TYPE, 0)) {
            case 2:
                session = manager.getGroupSession(id);
                break;
            case 5:
                // User-to-user sessions are keyed by the local user's uid plus the peer id.
                session = manager.getUserSession(LocalPreferences.getUid(this), id);
                break;
            case 6:
                // Group-to-group sessions are keyed by the current entity context id plus the
                // other group's id.
                session = manager.getG2GSession(EntityHelper.getEntityContextId(), id);
                break;
            default:
                // The return skips building mConsole, so it stays null for an unknown type.
                finish();
                return;
        }
        ConversationConfig config = new ConversationConfig();
        config.messageSession = session;
        mConsole = new Console(this, config);
        // The Console has to exist before this line, because the title is read from its
        // conversation.
        setTitle(mConsole.getConversation().getTitle());
        ListView listView = new ListView(this);
        // The rows come from the Console's message package provider, not from an adapter of this
        // class.
        listView.setAdapter(mConsole.getMessagePackageProvider());
        setContentView(listView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // mConsole is null when onCreate finished early on an unknown type, so no menu is built
        // then.
        if (mConsole != null) mConsole.createMenu(getMenuInflater(), menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        mConsole.onMenuSelected(item);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (mBack2Main) {
            // The launch intent of this app's own package; getLaunchIntentForPackage can return
            // null, and that case is skipped.
            Intent main = getPackageManager().getLaunchIntentForPackage(getPackageName());
            // CLEAR_TOP drops any activities that sit above an existing instance of the launch
            // screen.
            if (main != null) startActivity(main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
        // Still runs in every case, so this screen is finished after the main screen is started.
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Guarded for the same early-finish case as the menu.
        if (mConsole != null) mConsole.destroy();
        super.onDestroy();
    }
}
