package theoremreach.com.theoremreach;

/** Stand-in for the Theorem Reach SDK's survey availability listener. */
public interface TheoremReachSurveyAvailableListener {
    void theoremreachSurveyAvailable(boolean available);
}
