package zaltevo.versioned.sam.advanced.statecapture;

/**
 * What a StateCapture reports to: its progress (with a message for the log) and a request to
 * close when the capture cannot go on.
 */
public interface StateCaptureRequester
{
    /** Called from the capture thread; 100 means the capture is complete. */
    public void updateProgress(int percentage, String msg);

    /** Called from the capture thread when the capture stops on an error. */
    public void cancel();
}
