package evvolia.Bingo;

/** Represents the result of an in-app billing operation.
 * A result is composed of a response code (an integer) and possibly a
 * message (String). You can get those by calling
 * {@link getResponse} and {@link getMessage()}, respectively. You
 * can also inquire whether a result is a success or a failure by
 * calling {@link isSuccess()} and {@link isFailure()}. */
public class IabResult {
    /**
     * Only a response of 0 counts as success; any other value is a failure.
     */
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        // A null, empty or whitespace-only message falls back to the plain description of the
        // response code.
        if (message == null || message.trim().length() == 0) {
            mMessage = IabHelper.getResponseDesc(response);
        }
        else {
            // Caller text keeps the code description appended, as "msg (response: desc)".
            mMessage = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
        }
    }
    public int getResponse() { return mResponse; }
    public String getMessage() { return mMessage; }
    
    /** True if this result represents a successful operation (no error). */
    public boolean isSuccess() { return mResponse == 0; }
    
    /** True if this result represents a failed operation (error). */
    public boolean isFailure() { return !isSuccess(); }

    public String toString() {
        return "IabResult: " + getMessage();
    }
}
