package theoremreach.com.theoremreach;

/** Stand-in for the Theorem Reach SDK's reward center listener. */
public interface TheoremReachSurveyListener {
    void onRewardCenterOpened();

    void onRewardCenterClosed();
}
