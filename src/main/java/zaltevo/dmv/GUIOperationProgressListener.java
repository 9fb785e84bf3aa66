package zaltevo.dmv;

import zaltevo.dmv.internal.OperationProgressEvent;
import zaltevo.dmv.internal.OperationProgressListener;

/**
 * Shows the progress reports of an operation in a progress bar. The bar never moves back while
 * the operation runs, and shows 100 percent when the operation reports its end.
 */
public class GUIOperationProgressListener implements OperationProgressListener
{
    private DMVProgressBar m_ProgressBar;
    private int            m_Percent = 0;

    public GUIOperationProgressListener(DMVProgressBar progressBar)
    {
        m_ProgressBar = progressBar;
    }

    public void operationProgressed(OperationProgressEvent event)
    {
        int percent = event.getPercentComplete();
        // An end report shows 100 whatever percent it carries.
        if (event.getPhase() == OperationProgressEvent.PHASE_END)
        {
            percent = 100;
        }
        // The bar may have been set ahead of the first report by the one who started the work.
        if (percent > Math.max(m_Percent, m_ProgressBar.getValue()))
        {
            // m_Percent only rises. It is kept because setProgressValue may be queued, so getValue
            // can lag behind what was last asked.
            m_Percent = percent;
            m_ProgressBar.setProgressValue(percent);
        }
    }
}
