/*
 * Tests the feedback screen: typing a mobile number and a message and pressing send stores the
 * feedback locally, uploads it to the base class's server and marks it sent, or keeps it unsent
 * when there is no network. The helpers open a fresh screen, type into its fields, or switch the
 * network off for one send; stored() reads every local feedback row, both sent and unsent, in
 * stored order.
 */
package com.zenrarex.pio.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zenrarex.pio.AppTestBase;
import com.zenrarex.pio.R;
import com.zenrarex.pio.helper.DataBaseHelper;
import com.zenrarex.pio.login.LoginActivity;
import com.zenrarex.pio.model.Feedback;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class FeedBackActivityTest extends AppTestBase {

    private static FeedBackActivity open() {
        return Robolectric.buildActivity(FeedBackActivity.class).setup().get();
    }

    private static void send(FeedBackActivity fb, String mobile, String comment) {
        type(fb, R.id.txtMobile, mobile);
        type(fb, R.id.edtComment, comment);
        click(fb, R.id.btnSend);
    }

    private static List<Feedback> stored() {
        return new DataBaseHelper(app()).getDataFromDatabaseFeedbackList();
    }

    /** Sends with no network, then gives the network back. */
    private static void sendOffline(FeedBackActivity fb, String comment) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be put back after the offline send.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        send(fb, "9800020020", comment);
        // Offline, the send shows a toast and leaves the screen open with the feedback stored but
        // unsent.
        assertEquals("No Internet Connection...!!!", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(network);
    }

    @Test
    public void sendStoresSendsAndMarksSent() {
        logIn("D-1001", "pass1001");
        FeedBackActivity fb = open();
        // After login the dealer code field is filled with the logged-in dealer.
        assertEquals("D-1001", ((EditText) fb.findViewById(R.id.txtDlrCode)).getText().toString());
        ((RatingBar) fb.findViewById(R.id.ratingBar)).setRating(4f);
        send(fb, "9800010010", "Scanner is slow");
        waitFor(fb::isFinishing);
        assertEquals("Thank you, your feedback has been sent", ShadowToast.getTextOfLatestToast());
        // The server receives the message type, rating, mobile, the dealer's state and city,
        // message and dealer code.
        JsonObject got = server.feedbacks().get(0);
        // Index 0 of the type spinner sends "Issue"; the second send picks index 1, "Suggestion".
        assertEquals("Issue", got.get("MessageType").getAsString());
        // A rating of 4 stars is sent as the text "4.0".
        assertEquals("4.0", got.get("Rating").getAsString());
        assertEquals("9800010010", got.get("MobileNo").getAsString());
        assertEquals("Maharashtra", got.get("State").getAsString());
        assertEquals("Pune", got.get("City").getAsString());
        assertEquals("Scanner is slow", got.get("Message").getAsString());
        assertEquals("D-1001", got.get("ToDlrCode").getAsString());

        FeedBackActivity again = open();
        ((Spinner) again.findViewById(R.id.spin_type)).setSelection(1);
        send(again, "9800010010", "Add a dark theme");
        waitFor(again::isFinishing);
        assertEquals(2, server.feedbacks().size());
        assertEquals("Suggestion", server.feedbacks().get(1).get("MessageType").getAsString());
        // Both local rows carry sync status 2 once sent, and the second row got id 2.
        assertEquals(2, stored().get(0).getFSyncStatus());
        assertEquals(2, stored().get(1).getFbId());
        // No unsent feedback is left for the dealer.
        assertTrue(new DataBaseHelper(app()).getDataFromDatabaseFeedback("D-1001").isEmpty());
    }

    @Test
    public void shortMobileOrEmptyCommentSendsNothing() {
        FeedBackActivity fb = open();
        // Five digits is too short for a mobile number, so the field shows an error and nothing is
        // sent.
        send(fb, "98000", "Scanner is slow");
        assertEquals("Mobile is Required", ((EditText) fb.findViewById(R.id.txtMobile)).getError().toString());
        send(fb, "9800010010", "");
        assertEquals("Message is Required", ((EditText) fb.findViewById(R.id.edtComment)).getError().toString());
        // Neither invalid send stored a row, showed a dialog or closed the screen.
        assertTrue(stored().isEmpty());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(fb.isFinishing());
    }

    @Test
    public void listShowsEarlierFeedbackAndItsMessageOnTap() {
        // No login happens here, so the feedback screen is reached from the login screen's link.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.txtFeedback);
        assertEquals(FeedBackActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        sendOffline(open(), "Cannot log in");

        // A newly opened screen lists the stored feedback, the unsent one with the clock icon.
        RecyclerView list = open().findViewById(R.id.img_recycle);
        View row = list.getChildAt(0);
        assertEquals("Cannot log in", ((TextView) row.findViewById(R.id.txtFeeddback)).getText().toString());
        ImageView icon = row.findViewById(R.id.imgStatus);
        assertEquals(R.drawable.clock, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // Tapping a row shows its full message in a dialog that the cancel button closes.
        row.findViewById(R.id.linearLayout).performClick();
        Dialog message = ShadowDialog.getLatestDialog();
        assertEquals("Cannot log in", ((TextView) message.findViewById(R.id.txtMessage)).getText().toString());
        message.findViewById(R.id.btnCancel).performClick();
        assertFalse(message.isShowing());
    }

    @Test
    public void unsentFeedbackGoesWithTheNextSend() {
        FeedBackActivity fb = open();
        sendOffline(fb, "Cannot log in");
        assertFalse(fb.isFinishing());
        // The next online send uploads the earlier unsent feedback along with the new one, so the
        // server gets two, the new message second.
        send(fb, "9800020020", "Still cannot log in");
        waitFor(fb::isFinishing);
        assertEquals(2, server.feedbacks().size());
        assertEquals("Still cannot log in", server.feedbacks().get(1).get("Message").getAsString());
        // Both stored rows end with sync status 2.
        assertEquals(2, stored().get(0).getFSyncStatus());
        assertEquals(2, stored().get(1).getFSyncStatus());
    }
}
