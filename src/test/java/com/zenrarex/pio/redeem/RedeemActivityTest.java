/*
 * Walks the redeem flow from the rewards screen into the redeem form and through its checks on the
 * points value and the payment fields. It then places a request, reads it back in the history list
 * and confirms the reward total has dropped. A second test holds back the server's redeem reply
 * and checks the form sends the request only once. Login state comes from logIn, and the server's
 * counters and delay come from AppTestBase.
 */
package com.zenrarex.pio.redeem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrarex.pio.AppTestBase;
import com.zenrarex.pio.R;
import com.zenrarex.pio.scratch_card.RewardActivity;
import com.zenrarex.pio.view_redeem_history.RedeemHistoryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RedeemActivityTest extends AppTestBase {

    /**
     * The reward total loads after the screen starts, so the helper waits until the label is
     * filled before handing the screen back.
     */
    private static RewardActivity rewards() {
        RewardActivity rewards = Robolectric.buildActivity(RewardActivity.class).setup().get();
        waitFor(() -> !((TextView) rewards.findViewById(R.id.txtRewardPoints)).getText().toString().isEmpty());
        return rewards;
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    /** Submits and checks that the form refused: the code's toast, the field's error, no next screen. */
    private static void refused(RedeemActivity redeem, int field) {
        // The toast count is compared before and after the click so an older toast with the same
        // text cannot pass the check; exactly one new toast must appear.
        int toasts = ShadowToast.shownToastCount();
        click(redeem, R.id.btnSubmit);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("Please Fill All The Details....!!!", ShadowToast.getTextOfLatestToast());
        assertEquals("required", ((EditText) redeem.findViewById(field)).getError().toString());
        assertNull(shadowOf(redeem).getNextStartedActivity());
    }

    @Test
    public void redeemChecksLimitsAndPayFieldsThenSendsAndOpensHistory() {
        logIn("D-1001", "pass1001");
        RewardActivity rewards = rewards();
        click(rewards, R.id.txtRedeemPoints);
        Intent intent = shadowOf(rewards).getNextStartedActivity();
        assertEquals(RedeemActivity.class.getName(), intent.getComponent().getClassName());
        RedeemActivity redeem = Robolectric.buildActivity(RedeemActivity.class, intent).setup().get();
        // The form opens with the dealer's 75 points carried over from the rewards screen.
        assertEquals("75", text(redeem.findViewById(R.id.PointsCount)));
        assertEquals("Shree Ganesh Computers", text(redeem.findViewById(R.id.edtDealerName)));

        // Both 9 and 1001 leave the rupee value at 0, so submit is refused on the rupee field; 50
        // shows as 50 rupees.
        type(redeem, R.id.edtRedeemPoints, "9");
        assertEquals("0", text(redeem.findViewById(R.id.edtRedeemRupee)));
        refused(redeem, R.id.edtRedeemRupee);
        type(redeem, R.id.edtRedeemPoints, "1001");
        assertEquals("0", text(redeem.findViewById(R.id.edtRedeemRupee)));
        refused(redeem, R.id.edtRedeemRupee);
        // This value is beyond the int range; the rupee field still shows 0.
        type(redeem, R.id.edtRedeemPoints, "99999999999");
        assertEquals("0", text(redeem.findViewById(R.id.edtRedeemRupee)));
        type(redeem, R.id.edtRedeemPoints, "50");
        assertEquals("50", text(redeem.findViewById(R.id.edtRedeemRupee)));
        // In bank mode, with the bank name and account filled but the IFSC empty, the refusal
        // lands on the IFSC field; switching to UPI with no id moves it to the UPI field.
        click(redeem, R.id.rbBank);
        type(redeem, R.id.edtBankName, "State Bank");
        type(redeem, R.id.edtAccountNumber, "123456789");
        refused(redeem, R.id.edtIFSCCode);
        click(redeem, R.id.rbUpi);
        refused(redeem, R.id.edtUPIID);

        type(redeem, R.id.edtUPIID, "shree@upi");
        click(redeem, R.id.btnSubmit);
        // The form finishes only after the server accepts, and the toast carries the first request
        // number, RD00001.
        waitFor(() -> redeem.isFinishing());
        assertEquals("Redeem request RD00001 placed", ShadowToast.getTextOfLatestToast());
        intent = shadowOf(redeem).getNextStartedActivity();
        assertEquals(RedeemHistoryActivity.class.getName(), intent.getComponent().getClassName());

        RedeemHistoryActivity history = Robolectric.buildActivity(RedeemHistoryActivity.class, intent).setup().get();
        RecyclerView list = history.findViewById(R.id.RView);
        // History rows load after the screen starts, so the rows are read only once at least one
        // exists.
        waitFor(() -> list.getChildCount() > 0);
        assertEquals("Record : 1", text(history.findViewById(R.id.txtRecords)));
        assertEquals("Payment Type : UPI", text(list.getChildAt(0).findViewById(R.id.txtPayType)));
        assertEquals("shree@upi", text(list.getChildAt(0).findViewById(R.id.txtUpiId)));
        assertEquals("50", text(list.getChildAt(0).findViewById(R.id.txtRedeemScore)));

        // A fresh rewards screen shows 75 − 50 = 25 points after the redeem.
        assertEquals("25", text(rewards().findViewById(R.id.txtRewardPoints)));
    }

    @Test
    public void aLateAnswerDoesNotSendTheRedeemAgain() {
        logIn("D-1001", "pass1001");
        rewards();
        RedeemActivity redeem = Robolectric.buildActivity(RedeemActivity.class).setup().get();
        type(redeem, R.id.edtRedeemPoints, "50");
        // Holds the redeem reply back by 6500 ms, so the answer arrives late; after the first
        // toast the server must have counted exactly one redeem request.
        server.redeemDelay = 6500;
        int toasts = ShadowToast.shownToastCount();
        click(redeem, R.id.btnSubmit);
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(1, server.redeemRequests);
    }
}
