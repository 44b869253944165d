package store;

/**
 * Where the survey page's JavaScript bridge keeps what the page hands over: the answers, saved as
 * complete or incomplete, the answer order the page publishes, and the participant's attributes it
 * asks for.
 */
public interface ResultStore {
    /**
     * @param result     the answers as JSON (a list of QuestionResult)
     * @param page the page as it stands, reloaded when the response is continued
     */
    void saveIncomplete(String result, String page);

    /**
     * @param result the answers as JSON (a list of QuestionResult)
     */
    void saveOffline(String result);

    String getParticipantAttribute(String schema);

    void setAltSchema(String schema);
}
