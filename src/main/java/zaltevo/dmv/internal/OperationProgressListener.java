package zaltevo.dmv.internal;

import java.util.EventListener;

/**
 * Hears the progress reports of a long operation, such as automatic discovery.
 */
public interface OperationProgressListener extends EventListener
{
    /**
     * Receives every report, including the one whose phase is PHASE_END.
     */
    public void operationProgressed(OperationProgressEvent event);
}
