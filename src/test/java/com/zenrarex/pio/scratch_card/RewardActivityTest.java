/*
 * Checks the scratch-card rewards screen. It checks the grid rows, the point total and the no-data
 * state for a dealer without cards, and the minimum-points toast when redeeming from zero. It then
 * scratches a card by dispatching a drag of touch events over its scratch layer. That must play a
 * sound, close the dialog, add the card's score to the total, stamp today's date on the row and
 * block a second claim on the same card.
 */
package com.zenrarex.pio.scratch_card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrarex.pio.AppTestBase;
import com.zenrarex.pio.MainActivity;
import com.zenrarex.pio.R;
import com.zenrarex.pio.util.SharedPref;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

public class RewardActivityTest extends AppTestBase {

    private static RewardActivity open(Intent intent) {
        RewardActivity rewards = Robolectric.buildActivity(RewardActivity.class, intent).setup().get();
        // Waits for either outcome of the load, the no-data label or a filled RewardList, so the
        // helper works for dealers with and without cards.
        waitFor(() -> rewards.findViewById(R.id.txtNodata).getVisibility() == View.VISIBLE || !rewards.RewardList.isEmpty());
        return rewards;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Row i of the grid: its score, its scratch date, and whether it shows as scratched. */
    private static String card(RewardActivity rewards, int i) {
        View row = ((RecyclerView) rewards.findViewById(R.id.RView)).getChildAt(i);
        // The newline in "You've won\n50" becomes a space; an unscratched row ends in " | " with
        // an empty date and no "scratched" suffix.
        return text(row, R.id.txtNewScore).replace('\n', ' ') + " | " + text(row, R.id.txtIsScratchDate)
                + (row.findViewById(R.id.imgScratch).getVisibility() == View.GONE ? " | scratched" : "");
    }

    @Test
    public void listShowsTheDealersCardsAndTotalOrNoData() {
        logIn("D-1001", "pass1001");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(home, R.id.viewReward);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(RewardActivity.class.getName(), intent.getComponent().getClassName());
        RewardActivity rewards = open(intent);
        // The total 75 is the sum of the two scratched cards, 50 + 25; the unscratched 40 and 15
        // are not counted.
        assertEquals("75", text(rewards.getWindow().getDecorView(), R.id.txtRewardPoints));
        assertEquals(4, ((RecyclerView) rewards.findViewById(R.id.RView)).getChildCount());
        assertEquals("You've won 50 | 03 Oct 26 | scratched", card(rewards, 0));
        assertEquals("You've won 25 | 06 Nov 26 | scratched", card(rewards, 1));
        assertEquals("You've won 40 | ", card(rewards, 2));
        assertEquals("You've won 15 | ", card(rewards, 3));
        assertEquals(View.GONE, rewards.findViewById(R.id.txtNodata).getVisibility());

        // a dealer the server holds no cards for
        SharedPref.write("UserName", "D-3003");
        // A new screen is built after the dealer code is changed, because the code is read when
        // the screen loads its cards.
        RewardActivity none = open(new Intent());
        assertEquals("0", text(none.getWindow().getDecorView(), R.id.txtRewardPoints));
        assertEquals(View.VISIBLE, none.findViewById(R.id.txtNodata).getVisibility());
        assertEquals(0, ((RecyclerView) none.findViewById(R.id.RView)).getChildCount());
        // With a total of 0, below the minimum of 10, tapping redeem shows a toast and starts
        // nothing.
        click(none, R.id.txtRedeemPoints);
        assertNull(shadowOf(none).getNextStartedActivity());
        assertEquals("Redeem points must be at least 10", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scratchingACardByTouchClaimsItAndRaisesTheTotal() {
        // the device's media framework knows the sound file (a minute long)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        logIn("D-1001", "pass1001");
        RewardActivity rewards = open(new Intent());
        RecyclerView grid = rewards.findViewById(R.id.RView);
        // Row 2 is the unscratched 40 card; idling the main looper lets its click open the scratch
        // dialog.
        grid.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("You've won\n40", text(dialog.getWindow().getDecorView(), R.id.txtWon));

        // a finger drags across the scratch layer, row by row, from top to bottom
        View scratch = dialog.findViewById(R.id.scratch_view);
        View window = dialog.getWindow().getDecorView();
        // The scratch view's window position is needed because the events go to the dialog's decor
        // view in window coordinates.
        int[] at = new int[2];
        scratch.getLocationInWindow(at);
        int w = scratch.getWidth(), h = scratch.getHeight();
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        // The finger sweeps right then left at steps of h/8; with h of 800, y takes 0, 100, … 800,
        // so nine sweeps cover the layer from top to bottom.
        for (int y = 0; y <= h; y += h / 8) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, at[0] + w, at[1] + y, 0));
            window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, at[0], at[1] + y, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, at[0], at[1] + h, 0));
        // The sound starts as the scratch completes; it can only prepare because the media info
        // for the file was registered at the start.
        assertTrue(rewards.mp.isPlaying());
        waitFor(() -> !dialog.isShowing());

        // Moving the clock on 500 ms lets the dialog's delayed hiding of the layout run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.relativeLayout).getVisibility());
        // The total rises from 75 to 75 + 40 = 115 once the server confirms the claim.
        waitFor(() -> text(rewards.getWindow().getDecorView(), R.id.txtRewardPoints).equals("115"));
        String today = new SimpleDateFormat("dd MMM yy", Locale.getDefault()).format(new Date());
        assertEquals("You've won 40 | " + today + " | scratched", card(rewards, 2));
        assertEquals("You've won 15 | ", card(rewards, 3));

        // Counting the shown dialogs before the second tap proves that a scratched card opens no
        // new dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        grid.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }
}
