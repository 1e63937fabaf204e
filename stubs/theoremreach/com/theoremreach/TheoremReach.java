package theoremreach.com.theoremreach;

import android.app.Activity;

/**
 * Stand-in for the Theorem Reach survey SDK, which no reachable registry serves: no survey is
 * available until a test's own call says otherwise, and the reward center opens in name only.
 */
public class TheoremReach {
    private static TheoremReach instance = new TheoremReach();

    private String apiKey;
    private String userId;
    private Activity activity;
    private String navigationBarText;
    private String navigationBarColor;
    private String navigationBarTextColor;
    private boolean surveyAvailable;
    private TheoremReachRewardListener rewardListener;
    private TheoremReachSurveyListener surveyListener;
    private TheoremReachSurveyAvailableListener surveyAvailableListener;

    public static TheoremReach initWithApiKeyAndUserIdAndActivityContext(String apiKey, String userId, Activity activity) {
        instance.apiKey = apiKey;
        instance.userId = userId;
        instance.activity = activity;
        return instance;
    }

    public static TheoremReach getInstance() {
        return instance;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getUserId() {
        return userId;
    }

    public void setNavigationBarText(String text) {
        navigationBarText = text;
    }

    public void setNavigationBarColor(String color) {
        navigationBarColor = color;
    }

    public void setNavigationBarTextColor(String color) {
        navigationBarTextColor = color;
    }

    public void setTheoremReachRewardListener(TheoremReachRewardListener listener) {
        rewardListener = listener;
    }

    public void setTheoremReachSurveyListener(TheoremReachSurveyListener listener) {
        surveyListener = listener;
    }

    public void setTheoremReachSurveyAvailableListener(TheoremReachSurveyAvailableListener listener) {
        surveyAvailableListener = listener;
    }

    public boolean isSurveyAvailable() {
        return surveyAvailable;
    }

    /**
     * This stub only tells the listener that the reward center opened. The Theorem Reach SDK
     * starts its reward center screen.
     */
    public void showRewardCenter() {
        if (surveyListener != null) {
            surveyListener.onRewardCenterOpened();
        }
    }

    public void onPause() {
    }

    public void onResume(Activity activity) {
    }

    /** For tests only: the server's answer on availability, told to the listener as the SDK does. */
    public void setSurveyAvailable(boolean available) {
        surveyAvailable = available;
        if (surveyAvailableListener != null) {
            surveyAvailableListener.theoremreachSurveyAvailable(available);
        }
    }

    /** For tests only: the user closes the reward center. */
    public void closeRewardCenter() {
        if (surveyListener != null) {
            surveyListener.onRewardCenterClosed();
        }
    }
}
