package theoremreach.com.theoremreach;

/** Stand-in for the Theorem Reach SDK's reward listener. */
public interface TheoremReachRewardListener {
    void onReward(int quantity);
}
