/*
 * Reads the device contacts, takes the first phone number of each contact that has one, and shows
 * how many were collected. If the contacts query returns no cursor, it shows a not-found message
 * instead. The skip button and Back both open MainActivity and close this screen.
 */
package com.quavovio.android.activity.start;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavovio.android.MainActivity;
import com.quavovio.android.R;
import com.quavovio.android.adapters.UsersListAdapter;
import com.quavovio.android.models.UserItem;
import com.quavovio.android.utils.Settings;

import java.util.ArrayList;

public class SelectFriendsActivity extends AppCompatActivity {
    private static final String TAG = "SelectFriendsActivity";

    @BindView(R.id.count_frend)
    TextView uiFriendsCountView;
    @BindView(R.id.listView)
    ListView uiFriendsList;
    @BindView(R.id.subscribe_for_all)
    Button uiSkipActionButton;
    private ArrayList<String> contactsList;

    private ArrayList<UserItem> usersList;
    private UsersListAdapter usersListAdapter;

    private Settings.UserPreferences userPrefs;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_friends_activity);

        ButterKnife.bind(this);

        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        userPrefs = Settings.getInstance(this).getCurrentUser();
        usersList = new ArrayList<>();
        usersListAdapter = new UsersListAdapter(this);
        uiFriendsList.setAdapter(usersListAdapter);

        // Runs on the main thread inside onCreate, so every contacts query finishes before
        // onCreate returns.
        fetchFriends();
    }

    private void fetchFriends() {
        ContentResolver contentResolver = getContentResolver();

        // Null projection, selection and sort order return every column of every contact.
        Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        if (cursor == null) {
            uiFriendsCountView.setText(R.string.warn_users_not_founded);
            return;
        }

        contactsList = new ArrayList<>();

        try {
            // When moveToFirst is false there are no contacts, so the list stays empty and the
            // count shown is 0.
            if (cursor.moveToFirst()) {
                do {
                    String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    // HAS_PHONE_NUMBER is read as a string and parsed; contacts where it is 0 are
                    // skipped without a second query.
                    if (Integer.parseInt(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                        // One extra query per contact, filtered by its ID through a bound
                        // argument.
                        Cursor cursorInfo = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                new String[]{id}, null);

                        // Only the first matching row is kept, so a contact with three numbers
                        // adds one entry.
                        if (cursorInfo.moveToNext()) {
                            String phone = cursorInfo.getString(cursorInfo.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            contactsList.add(phone);
                        }
                        cursorInfo.close();
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            // The finally block closes the outer cursor even if parsing or a nested query throws.
            cursor.close();
        }

        // The count equals the contacts with at least one phone row; for example, 5 contacts of
        // which 3 have numbers shows 3.
        displayText(contactsList.size());
    }

    private void displayText(int nCount) {
        // The count fills the format argument of the your_friends_in_quavovio string.
        String text = getResources().getString(R.string.your_friends_in_quavovio, nCount);
        uiFriendsCountView.setText(text);
    }

    @OnClick(R.id.subscribe_for_all)
    public void onSkipAction() {
        // Opens MainActivity and finishes, so Back from there does not return to this screen.
        startActivity(new Intent(this, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
        finish();
    }

    public void backButtonClick(View v) {
        // Back behaves like skip and goes forward to MainActivity rather than to the previous
        // screen.
        startActivity(new Intent(this, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
        finish();
    }
}
