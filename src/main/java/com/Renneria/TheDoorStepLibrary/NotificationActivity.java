/*
 * Shows the signed-in user's notifications in a list. onCreate wires up the views and clears the
 * shared anyNotification flag. getNotificationData then posts a GetUserNotifications request,
 * carrying the user's Firebase UID, to the URL held in remote config under UserURL. On success,
 * setNotificationData parses the JSON array reply into NotificationObject entries, and
 * populateAdaptor hands them to the RecyclerView. A network failure or a malformed reply instead
 * opens the shared AlertBox with an error message.
 */
package com.Renneria.TheDoorStepLibrary;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Renneria.TheDoorStepLibrary.Adaptors.NotificationsListAdaptor;
import com.Renneria.TheDoorStepLibrary.CustomViews.AlertBox;
import com.Renneria.TheDoorStepLibrary.Listeners.AlertBoxButtonListener;
import com.Renneria.TheDoorStepLibrary.Misc.ErrorsAndMessages;
import com.Renneria.TheDoorStepLibrary.Misc.MyApplicationClass;
import com.Renneria.TheDoorStepLibrary.Objects.NotificationObject;
import com.Renneria.TheDoorStepLibrary.VolleyHelper.VolleyDownloadClass;
import com.Renneria.TheDoorStepLibrary.VolleyHelper.VolleyListener;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActivity extends AppCompatActivity {

    private RecyclerView rv;
    /**
     * Backing list for the adaptor. Only setNotificationData fills it, and it is passed to
     * NotificationsListAdaptor as the same list object.
     */
    private ArrayList<NotificationObject> notificationObjects;
    private NotificationsListAdaptor notificationsListAdaptor;
    private FirebaseAuth mAuth;
    private AlertBox alertBox;
    private ProgressBar pb;
    private TextView noNotificationTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        // Cleared on entry, before any reply arrives, so the application-wide flag is reset even
        // if the fetch later fails.
        MyApplicationClass.anyNotification = false;
        pb = findViewById(R.id.pb);
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        mAuth = FirebaseAuth.getInstance();
        notificationObjects = new ArrayList<>();
        alertBox = findViewById(R.id.custom_alert_box);
        noNotificationTextView = findViewById(R.id.no_notification_textview);

        getNotificationData();
    }

    private void getNotificationData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("op", "GetUserNotifications");
        params.put("UID", mAuth.getUid());

        VolleyDownloadClass vdc = new VolleyDownloadClass(NotificationActivity.this);
        vdc.doVolleyPostRequest(MyApplicationClass.remoteConfig.getString("UserURL"), params);

        vdc.volleyListener = new VolleyListener() {
            @Override
            public void onSuccess(String response) {
                // Both callbacks hide the progress bar first, so it disappears whether the reply
                // is used or rejected.
                pb.setVisibility(View.INVISIBLE);
                setNotificationData(response);
            }

            @Override
            public void onError(String error) {
                pb.setVisibility(View.INVISIBLE);
                showNetWorkError();
            }
        };
    }

    /**
     * Only the centre OK button acts, and it just hides the dialog. No adaptor has been set on the
     * RecyclerView at that point.
     */
    private void showUnknownError() {
        alertBox.setDialogType(true);
        alertBox.setDialogMessage(ErrorsAndMessages.unknownError);
        alertBox.showDialog();
        alertBox.alertBoxButtonListener = new AlertBoxButtonListener() {
            @Override
            public void cancelButtonLeftClick() {

            }

            @Override
            public void okButtonCentreClick() {
                alertBox.hideDialog();
            }

            @Override
            public void okButtonRightClick() {

            }
        };
    }

    private void showNetWorkError() {
        alertBox.setDialogType(true);
        alertBox.setDialogMessage(ErrorsAndMessages.networkError);
        alertBox.showDialog();
        alertBox.alertBoxButtonListener = new AlertBoxButtonListener() {
            @Override
            public void cancelButtonLeftClick() {

            }

            @Override
            public void okButtonCentreClick() {
                alertBox.hideDialog();
            }

            @Override
            public void okButtonRightClick() {

            }
        };
    }

    /**
     * Expects a JSON array of objects, each holding Title, Type, Text, image, Redirect and a
     * numeric Date. org.json's getString and getLong throw JSONException when a key is missing or
     * unconvertible. One bad entry therefore aborts the whole parse, skips populateAdaptor and
     * shows the unknown-error dialog, although entries parsed before it remain in
     * notificationObjects.
     */
    private void setNotificationData(String response) {
        Log.i("res", response);
        try {
            JSONArray notificationArray = new JSONArray(response);
            for (int i = 0; i < notificationArray.length(); i++) {
                JSONObject notificationObj = notificationArray.getJSONObject(i);
                NotificationObject obj = new NotificationObject();
                obj.setTitle(notificationObj.getString("Title"));
                obj.setType(notificationObj.getString("Type"));
                // Every description gets a trailing line break, so Text "Due soon" is stored as
                // "Due soon" followed by a newline.
                obj.setDescription(notificationObj.getString("Text") + "\n");
                obj.setImageLink(notificationObj.getString("image"));
                obj.setRedirect(notificationObj.getString("Redirect"));
                obj.setDate(notificationObj.getLong("Date"));
                notificationObjects.add(obj);
            }
            // An empty reply such as [] still reaches populateAdaptor. The result is an empty list
            // with the placeholder text made visible.
            if (notificationArray.length() == 0) noNotificationTextView.setVisibility(View.VISIBLE);
            else noNotificationTextView.setVisibility(View.INVISIBLE);
            populateAdaptor();
        } catch (JSONException e) {
            showUnknownError();
            pb.setVisibility(View.INVISIBLE);
        }
    }

    private void populateAdaptor() {
        notificationsListAdaptor = new NotificationsListAdaptor(notificationObjects, NotificationActivity.this);
        rv.setAdapter(notificationsListAdaptor);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed so the transition applies to the finish it triggers:
        // fakeanim for the screen returned to, slide_down for this one leaving.
        overridePendingTransition(R.anim.fakeanim, R.anim.slide_down);
    }
}
