/*
 * Runs auto discovery on its own thread and mirrors its progress into a MainViewProgress view.
 * Before starting, it sets the bar to 10 and attaches a property listener and an operation
 * progress listener to the shared factory. The property listener rewrites the label for each
 * discovered item and at the end. Whether startAutoDiscovery returns or throws, the finally block
 * detaches both listeners and calls operationComplete, which lets the view enable its close
 * control.
 */
package zaltevo.dmv;

import zaltevo.dmv.internal.CFWDeviceFactory;
import zaltevo.trace.Trace;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;

public class CFWAutoDiscoveryThread extends Thread {

    private DMVProgressLabel    m_ProgressLabel;
    private DMVProgressBar      m_ProgressBar;
    private MainViewProgress    m_MainView;
    private CFWDeviceFactory    m_CFWDeviceFactory;

    public CFWAutoDiscoveryThread(MainViewProgress theMainView,
                                  CFWDeviceFactory theCFWFactory)
    {
        m_MainView = theMainView;
        // The label and bar are captured once here, so the view must have created them before this
        // thread is constructed.
        m_ProgressLabel = m_MainView.getProgressLabel();
        m_ProgressBar = m_MainView.getProgressBar();
        m_CFWDeviceFactory = theCFWFactory;

        // Names the thread after its class, which makes it identifiable among running threads.
        setName(getClass().getName());
    }


    public void run() {

        AutoDisPropertyChangeListener autoDisPropertyChangeListener = new AutoDisPropertyChangeListener();
        GUIOperationProgressListener  progressListener              = new GUIOperationProgressListener(m_ProgressBar);
        // Perform autodiscover
        m_ProgressLabel.setProgressing(true);
        m_ProgressLabel.setMessage(SalsaResource.getString("GUI_DISCOVERY_PERFORMING_AUTO_DISCOVERY"));

        // Starting value shown before the factory reports any progress.
        m_ProgressBar.setProgressValue(10);

        // Add listener to listen for discoveries
        m_CFWDeviceFactory.addPropertyChangeListener(autoDisPropertyChangeListener);
        m_CFWDeviceFactory.addOperationProgressListener(progressListener);
        // The listeners are removed as soon as this call returns or throws, so only events raised
        // during the call reach them.
        try {
            m_CFWDeviceFactory.startAutoDiscovery();
        }
        catch(Exception startAutoDiscoverException) {
            // Trace output is written only while Trace reports tracing active for this id.
            if(Trace.isTracing(79)) {
                Trace.println(79, "Auto-dis-thread: startAutoDiscovery produced exception: " + startAutoDiscoverException.toString());
                Trace.printStackTrace(79, startAutoDiscoverException);
            }
            // Replaces the label with a failure message; the return still runs the finally block.
            m_ProgressLabel.setMessage(SalsaResource.getString("GUI_MESSAGE_EXCEPTION_START_AUTO_DISCOVER_LABEL"));
            return;
        }
        finally {
            // Runs on success and on failure alike, so the listeners never stay attached to the
            // shared factory and the view always gets operationComplete.
            m_ProgressLabel.setProgressing(false);

            // Remove listeners
            m_CFWDeviceFactory.removePropertyChangeListener(autoDisPropertyChangeListener);
            m_CFWDeviceFactory.removeOperationProgressListener(progressListener);

            m_MainView.operationComplete();
        }

    }


    // PRIVATE CLASS AUTO DISCOVERY PROPERTY CHANGE LISTENER

    private class AutoDisPropertyChangeListener
            implements PropertyChangeListener
    {
        /**
         * Property names are compared case-insensitively; events with any other name are ignored.
         */
        public void propertyChange(PropertyChangeEvent discoveryEvent) {
            Object[] discoveryArgument = new Object[1];

            String localPropertyName = discoveryEvent.getPropertyName();

            if (localPropertyName.equalsIgnoreCase("DISC_ARRAY_AUTO_DISCOVERED")) {
                // Update label to indicate which device last discovered.
                CFWDeviceFactory.AutoDisResponseAttributes responseAttributes
                        = (CFWDeviceFactory.AutoDisResponseAttributes)discoveryEvent.getOldValue();
                // Selects the server or the device message template; both receive the array label
                // as argument 0.
                boolean isFromAgent = responseAttributes.getIsFromAgent();

                String discoveredString = null;
                String discoveryString = null;
                discoveryArgument[0] = responseAttributes.getArrayLabel();
                if (isFromAgent) {
                    discoveryString = SalsaResource.getString("GUI_DISCOVERY_DISCOVERED_SERVER");
                    discoveredString = MessageFormat.format(discoveryString, discoveryArgument);
                    m_ProgressLabel.setMessage(discoveredString);
                }
                else {
                    discoveryString = SalsaResource.getString("GUI_DISCOVERY_DISCOVERED_DEVICE");
                    discoveredString = MessageFormat.format(discoveryString, discoveryArgument);
                    m_ProgressLabel.setMessage(discoveredString);
                }
            }
            if (localPropertyName.equalsIgnoreCase("DISC_AUTO_DISCOVERY_END")) {
                // For the end event, the event's old value itself is the format argument.
                discoveryArgument[0] = discoveryEvent.getOldValue();
                String discoveredString = SalsaResource.getString("GUI_DISCOVERY_AUTO_DISCOVERY_COMPLETED");
                discoveredString = MessageFormat.format(discoveredString, discoveryArgument);
                m_ProgressLabel.setMessage(discoveredString);
            }
        }
    }




}
