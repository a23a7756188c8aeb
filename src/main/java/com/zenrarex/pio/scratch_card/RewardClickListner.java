/*
 * Callback that the adapter calls with the tapped card's list and position.
 */
package com.zenrarex.pio.scratch_card;

import android.content.Context;

import java.util.List;

public interface RewardClickListner {
    void onRewardListSelected(Context context, List<Reward> RewardList, int position);
}
