package zaltevo.versioned.sam.recoveryguru;

import zaltevo.versioned.sam.jal.ControllerInfo;
import zaltevo.versioned.sam.jal.InterconnectCRUInfo;
import zaltevo.versioned.sam.jal.LocationInfo;
import zaltevo.versioned.sam.jal.ManagementOperationFailedException;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.sam.jal.SupportCRUInfo;
import zaltevo.versioned.sam.util.BackgroundTaskAdapter;
import zaltevo.versioned.shared.BusyWindow;
import zaltevo.versioned.shared.MessageBox;
import zaltevo.versioned.symbol.FailureTypeEntry;
import zaltevo.versioned.symbol.RTRType;
import zaltevo.versioned.symbol.RTRTypeRef;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The Recovery Guru's pane: the array's failures (summary list), the selected failure's details,
 * and the recovery actions: place a controller offline or online (PlaceControllerOfflineTask and
 * PlaceControllerOnlineTask) and turn a CRU's ready-to-remove indicator on or off
 * (ReadyToRemoveOnTask and ReadyToRemoveOffTask). The controller and CRU
 * that the actions work on are chosen below the details; selecting a controller failure chooses
 * its controller. After each action the array and its failures are read anew.
 *
 * This class declares no anonymous classes: each action is one of the named nested tasks above.
 */
public class RecoveryGuruEditorPane extends JPanel implements ActionListener, ListSelectionListener
{
    /** The failure type of an offline controller (RecoveryUtil). */
    private static final int OFFLINE_CTL = 28;
    /** Controller states: optimal, failed. */
    private static final int CONTROLLER_OPTIMAL = 1;
    private static final int CONTROLLER_FAILED = 2;
    /** Ready-to-remove kinds (RTRType): an interconnect CRU, a support CRU. */
    private static final int RTR_INTERCONNECT = 1;
    private static final int RTR_SUPPORT = 2;

    StorageArrayFacade m_Facade;
    /** The controller that the controller actions work on. */
    ControllerInfo m_ControllerInfo;
    /** The CRU that the indicator actions work on. */
    RTRTypeRef m_RTRTypeRef;

    /**
     * Starts empty rather than null, so getFailures has an array to return before the first read.
     */
    private FailureTypeEntry[] m_Failures = new FailureTypeEntry[0];
    private JList m_SummaryList;
    private JTextPane m_DetailsPane;
    private StyledDetailedInfo m_DetailedInfo;
    private JComboBox m_ControllerComboBox;
    private JComboBox m_CRUComboBox;
    private JButton m_OfflineButton;
    private JButton m_OnlineButton;
    private JButton m_RTROnButton;
    private JButton m_RTROffButton;
    private BusyWindow m_BusyWindow;

    public RecoveryGuruEditorPane(StorageArrayFacade facade)
    {
        super(new BorderLayout(10, 10));
        m_Facade = facade;
        setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));

        m_SummaryList = new JList();
        m_SummaryList.setCellRenderer(new SummaryListCellRenderer());
        m_SummaryList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        m_SummaryList.addListSelectionListener(this);
        JPanel summary = new JPanel(new BorderLayout(0, 4));
        summary.add(new JLabel(RecGuruResource.getString("SUMMARY_LABEL")), BorderLayout.NORTH);
        JScrollPane summaryScroll = new JScrollPane(m_SummaryList);
        summaryScroll.setPreferredSize(new Dimension(240, 260));
        summary.add(summaryScroll, BorderLayout.CENTER);

        m_DetailsPane = new JTextPane();
        m_DetailsPane.setEditable(false);
        JPanel details = new JPanel(new BorderLayout(0, 4));
        details.add(new JLabel(RecGuruResource.getString("DETAILS_LABEL")), BorderLayout.NORTH);
        JScrollPane detailsScroll = new JScrollPane(m_DetailsPane);
        detailsScroll.setPreferredSize(new Dimension(380, 260));
        details.add(detailsScroll, BorderLayout.CENTER);

        JPanel lists = new JPanel(new BorderLayout(10, 0));
        lists.add(summary, BorderLayout.WEST);
        lists.add(details, BorderLayout.CENTER);
        add(lists, BorderLayout.CENTER);

        ComponentRenderer renderer = new ComponentRenderer();
        m_ControllerComboBox = new JComboBox();
        m_ControllerComboBox.setRenderer(renderer);
        // Every selection change, including those made by select, runs updateActions and so moves
        // the actions' controller.
        m_ControllerComboBox.addActionListener(this);
        m_OfflineButton = button("PLACE_OFFLINE_BUTTON");
        m_OnlineButton = button("PLACE_ONLINE_BUTTON");
        m_CRUComboBox = new JComboBox();
        m_CRUComboBox.setRenderer(renderer);
        // The same applies to the CRU combo: a changed selection rebuilds m_RTRTypeRef.
        m_CRUComboBox.addActionListener(this);
        m_RTROnButton = button("RTR_ON_BUTTON");
        m_RTROffButton = button("RTR_OFF_BUTTON");
        JPanel actions = new JPanel(new GridLayout(2, 1));
        actions.setBorder(BorderFactory.createTitledBorder(RecGuruResource.getString("ACTIONS_LABEL")));
        actions.add(actionRow("CONTROLLER_LABEL", m_ControllerComboBox, m_OfflineButton, m_OnlineButton));
        actions.add(actionRow("CRU_LABEL", m_CRUComboBox, m_RTROnButton, m_RTROffButton));
        add(actions, BorderLayout.SOUTH);
        // The combos are still empty here, so every action starts disabled until the first read
        // fills them.
        updateActions();
    }

    /** Reads the array and its failures anew in the background, then shows them. */
    public void readFailures()
    {
        // The busy window goes up before the task starts; the task closes it on success, on
        // failure and on a cancelled password.
        showBusyWindow();
        new ReadFailuresTask().start();
    }

    /** The failures shown now. */
    FailureTypeEntry[] getFailures()
    {
        return m_Failures;
    }

    /** Shows the failures; the first one is selected. */
    void setFailures(FailureTypeEntry[] failures)
    {
        m_Failures = failures;
        StorageArrayInfo info = m_Facade.getStorageArrayInfo();
        // The choices before the new models replace them (a new model selects its first item).
        byte[] controller = m_ControllerInfo == null ? null : m_ControllerInfo.getControllerRef().getRefToken();
        byte[] cru = m_RTRTypeRef == null ? null : cruToken(m_RTRTypeRef);
        m_ControllerComboBox.setModel(new DefaultComboBoxModel(info.getControllerInfos()));
        select(m_ControllerComboBox, controller);
        // Support CRUs come first, then interconnect CRUs: with 3 support and 2 interconnect CRUs,
        // indices 0-2 are support and 3-4 are interconnect, and the fallback in select picks a
        // support CRU when there is one.
        Object[] crus = new Object[info.getSupportCRUInfos().length + info.getInterconnectCRUInfos().length];
        System.arraycopy(info.getSupportCRUInfos(), 0, crus, 0, info.getSupportCRUInfos().length);
        System.arraycopy(info.getInterconnectCRUInfos(), 0, crus, info.getSupportCRUInfos().length, info.getInterconnectCRUInfos().length);
        m_CRUComboBox.setModel(new DefaultComboBoxModel(crus));
        select(m_CRUComboBox, cru);
        // The combos are as wide as their items: the window grows to keep the actions in view.
        if (getWidth() < getPreferredSize().width)
            getWindow().pack();
        // setListData clears the selection; setting index 0 then fires valueChanged, which fills
        // the details and may choose the first failure's controller.
        m_SummaryList.setListData(failures);
        if (failures.length > 0)
            m_SummaryList.setSelectedIndex(0);
        else
            m_DetailsPane.setText(RecGuruResource.getString("NO_FAILURES"));
        // Runs last, so the actions follow the final combo selections, including one made by the
        // first failure.
        updateActions();
    }

    /** The selected failure's details; a controller failure chooses its controller. */
    public void valueChanged(ListSelectionEvent event)
    {
        FailureTypeEntry entry = (FailureTypeEntry) m_SummaryList.getSelectedValue();
        // Null when the selection is cleared, e.g. by setListData; the details are then left as
        // they are.
        if (entry == null)
            return;
        // A new details object per selection, so nothing from an earlier failure carries into the
        // new document.
        m_DetailedInfo = new StyledDetailedInfo();
        m_DetailedInfo.buildInfo(entry, m_Facade);
        m_DetailsPane.setDocument(m_DetailedInfo.getStyleDocument());
        // Moves the caret to the start so a long details text is shown from its top.
        m_DetailsPane.setCaretPosition(0);
        if (entry.getRecFailureType().getValue() == OFFLINE_CTL)
            select(m_ControllerComboBox, entry.getObjectRef());
    }

    public void actionPerformed(ActionEvent event)
    {
        Object source = event.getSource();
        if (source == m_ControllerComboBox || source == m_CRUComboBox)
            updateActions();
        else if (source == m_OfflineButton)
            confirmOffline();
        else if (source == m_OnlineButton)
            runAction(new PlaceControllerOnlineTask(this, getWindow(), m_Facade));
        else if (source == m_RTROnButton)
            runAction(new ReadyToRemoveOnTask(this, getWindow(), m_Facade));
        else if (source == m_RTROffButton)
            runAction(new ReadyToRemoveOffTask(this, getWindow(), m_Facade));
    }

    /** Places the chosen controller offline once the user has said yes. */
    private void confirmOffline()
    {
        // The Offline button is enabled only while m_ControllerInfo is non-null, so its slot name
        // is available here.
        MessageBox box = new MessageBox(getWindow(), RecGuruResource.getString("CONFIRM_OFFLINE_TITLE"),
            MessageFormat.format(RecGuruResource.getString("CONFIRM_OFFLINE_TEXT"),
                                 new Object[] {m_ControllerInfo.getControllerSlotName()}), 2, 8, 16);
        // The task is started from windowClosed, once the box is gone and its response is set.
        box.addWindowListener(new ConfirmOfflineListener(box));
        box.setVisible(true);
    }

    /** Runs an action over a busy window; the failures are read anew after it. */
    void runAction(RecoveryGuruBackgroundTaskAdapter task)
    {
        // The task's success starts a ReadFailuresTask, which closes this same busy window after
        // the new read.
        showBusyWindow();
        task.start();
    }

    /**
     * The chosen controller and CRU become the actions' objects, and each action is enabled only
     * where it can change something: a controller goes offline only while the other one is
     * online.
     */
    private void updateActions()
    {
        // Null when the controller combo is empty.
        m_ControllerInfo = (ControllerInfo) m_ControllerComboBox.getSelectedItem();
        int onlineControllers = 0;
        // Counts the optimal controllers among all listed, the chosen one included: with A optimal
        // and B failed the count is 1, so A cannot go offline; with both optimal it is 2.
        for (int i = 0; i < m_ControllerComboBox.getItemCount(); i++)
        {
            if (((ControllerInfo) m_ControllerComboBox.getItemAt(i)).getStatus().getValue() == CONTROLLER_OPTIMAL)
                onlineControllers++;
        }
        // 0 matches neither state, so with no controller both controller buttons are off.
        int status = m_ControllerInfo == null ? 0 : m_ControllerInfo.getStatus().getValue();
        m_OfflineButton.setEnabled(status == CONTROLLER_OPTIMAL && onlineControllers > 1);
        m_OnlineButton.setEnabled(status == CONTROLLER_FAILED);

        Object cru = m_CRUComboBox.getSelectedItem();
        // Cleared first, so an empty combo or an item of another type disables both indicator
        // buttons.
        m_RTRTypeRef = null;
        boolean readyToRemove = false;
        if (cru instanceof SupportCRUInfo)
        {
            // A new reference is built on each change; its kind decides which CRU ref is set, and
            // cruToken reads the matching one.
            m_RTRTypeRef = new RTRTypeRef();
            m_RTRTypeRef.setRtrType(new RTRType(RTR_SUPPORT));
            m_RTRTypeRef.setSupportCruRef(((SupportCRUInfo) cru).getSupportCRURef());
            readyToRemove = ((SupportCRUInfo) cru).getReadyToRemove();
        }
        else if (cru instanceof InterconnectCRUInfo)
        {
            m_RTRTypeRef = new RTRTypeRef();
            m_RTRTypeRef.setRtrType(new RTRType(RTR_INTERCONNECT));
            m_RTRTypeRef.setInterconnectRef(((InterconnectCRUInfo) cru).getInterconnectCRURef());
            readyToRemove = ((InterconnectCRUInfo) cru).getReadyToRemove();
        }
        // With a CRU chosen, exactly one of On and Off is enabled, according to its current
        // indicator.
        m_RTROnButton.setEnabled(m_RTRTypeRef != null && !readyToRemove);
        m_RTROffButton.setEnabled(m_RTRTypeRef != null && readyToRemove);
    }

    private Window getWindow()
    {
        return SwingUtilities.getWindowAncestor(this);
    }

    private void showBusyWindow()
    {
        // A new busy window is made only when none is open, so overlapping tasks share one, and
        // the first dispose closes it for all of them.
        if (m_BusyWindow == null || m_BusyWindow.isDisposed())
        {
            m_BusyWindow = new BusyWindow(getWindow());
            m_BusyWindow.setVisible(true);
        }
    }

    private void disposeBusyWindow()
    {
        // With no busy window this only clears the field, so a second call does nothing.
        if (m_BusyWindow != null)
            m_BusyWindow.dispose();
        m_BusyWindow = null;
    }

    private JButton button(String key)
    {
        JButton button = new JButton(RecGuruResource.getString(key));
        // Every button key needs a matching "_MNEMONIC" key, e.g. "RTR_ON_BUTTON_MNEMONIC".
        button.setMnemonic(RecGuruResource.getChar(key + "_MNEMONIC"));
        button.addActionListener(this);
        return button;
    }

    private static JPanel actionRow(String labelKey, JComboBox comboBox, JButton first, JButton second)
    {
        JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 4));
        JLabel label = new JLabel(RecGuruResource.getString(labelKey));
        // A fixed label width lines up the combos of the two rows.
        label.setPreferredSize(new Dimension(80, label.getPreferredSize().height));
        label.setLabelFor(comboBox);
        row.add(label);
        row.add(comboBox);
        row.add(first);
        row.add(second);
        return row;
    }

    /** Selects the item whose reference token is the given one, or the first item. */
    private static void select(JComboBox comboBox, byte[] token)
    {
        // A null token skips the search and goes straight to the fallback.
        for (int i = 0; token != null && i < comboBox.getItemCount(); i++)
        {
            Object item = comboBox.getItemAt(i);
            // Anything that is neither a controller nor a support CRU is cast to
            // InterconnectCRUInfo, so the combos may hold only these three types.
            byte[] itemToken = item instanceof ControllerInfo ? ((ControllerInfo) item).getControllerRef().getRefToken()
                             : item instanceof SupportCRUInfo ? ((SupportCRUInfo) item).getSupportCRURef().getRefToken()
                             : ((InterconnectCRUInfo) item).getInterconnectCRURef().getRefToken();
            if (Arrays.equals(itemToken, token))
            {
                comboBox.setSelectedIndex(i);
                return;
            }
        }
        // With no match, the current selection stays; the first item is chosen only when nothing
        // is selected.
        if (comboBox.getItemCount() > 0 && comboBox.getSelectedIndex() < 0)
            comboBox.setSelectedIndex(0);
    }

    private static byte[] cruToken(RTRTypeRef ref)
    {
        // Any kind other than support is read as an interconnect reference.
        return ref.getRtrType().getValue() == RTR_SUPPORT ? ref.getSupportCruRef().getRefToken()
                                                          : ref.getInterconnectRef().getRefToken();
    }

    private static String locationText(LocationInfo location)
    {
        // A location without tray info is shown as tray 0.
        int tray = location.getTrayInfo() == null ? 0 : location.getTrayInfo().getTrayId();
        return MessageFormat.format(RecGuruResource.getString("DETAIL_TRAY_SLOT"),
                                    new Object[] {String.valueOf(tray), String.valueOf(location.getSlot())});
    }

    /**
     * A recovery action run in the background over the pane's window; when it is done, or has
     * failed (the failure is shown first), the array and its failures are read anew.
     */
    abstract class RecoveryGuruBackgroundTaskAdapter extends BackgroundTaskAdapter
    {
        /**
         * Inner class: each task needs an enclosing pane, which the nested tasks supply with
         * pane.super.
         */
        RecoveryGuruBackgroundTaskAdapter(Window window, StorageArrayFacade facade)
        {
            super(window, facade);
        }

        public abstract void performOp() throws ManagementOperationFailedException;

        public void success()
        {
            // The busy window stays up until the reread ends, when ReadFailuresTask closes it.
            new ReadFailuresTask().start();
        }

        public void handleException(Exception exception)
        {
            // Closed before the error is shown, so the error box does not sit under the busy
            // window; readFailures then opens a new one.
            disposeBusyWindow();
            super.handleException(exception);
            readFailures();
        }

        public void passwordCancel()
        {
            // A cancelled password only closes the busy window; the failures are not read again.
            disposeBusyWindow();
        }
    }

    /**
     * Background task that sets the pane's current controller to failed when it runs.
     */
    static class PlaceControllerOfflineTask extends RecoveryGuruBackgroundTaskAdapter
    {

        PlaceControllerOfflineTask(RecoveryGuruEditorPane pane, Window window, StorageArrayFacade facade)
            throws ManagementOperationFailedException
        {
            // Qualified superclass call, because the adapter is an inner class of
            // RecoveryGuruEditorPane and needs an enclosing pane instance.
            pane.super(window, facade);
            // The nested task is static and has no implicit pane, so it keeps the pane here for
            // performOp.
            m_Pane = pane;
        }

        public void performOp() throws ManagementOperationFailedException
        {
            // Uses the pane's facade and controller info as they are when the task runs, not as they
            // were when it was built.
            m_Pane.m_Facade.setControllerToFailed(m_Pane.m_ControllerInfo);
        }

        private final RecoveryGuruEditorPane m_Pane;
    }

    /**
     * Background task that asks the facade to return the pane's controller to optimal.
     */
    static class PlaceControllerOnlineTask extends RecoveryGuruBackgroundTaskAdapter
    {

        PlaceControllerOnlineTask(RecoveryGuruEditorPane pane, Window window, StorageArrayFacade facade)
            throws ManagementOperationFailedException
        {
            pane.super(window, facade);
            m_Pane = pane;
        }

        public void performOp() throws ManagementOperationFailedException
        {
            // The false flag is passed to setControllerToOptimal as it stands.
            m_Pane.m_Facade.setControllerToOptimal(m_Pane.m_ControllerInfo, false);
        }

        private final RecoveryGuruEditorPane m_Pane;
    }

    /**
     * Background task that turns on the ready-to-remove indicator for the pane's current reference.
     */
    static class ReadyToRemoveOnTask extends RecoveryGuruBackgroundTaskAdapter
    {

        ReadyToRemoveOnTask(RecoveryGuruEditorPane pane, Window window, StorageArrayFacade facade)
            throws ManagementOperationFailedException
        {
            // The adapter is an inner class, so the pane is passed as its enclosing instance.
            pane.super(window, facade);
            m_Pane = pane;
        }

        public void performOp() throws ManagementOperationFailedException
        {
            // 1 marks the component as ready to remove
            m_Pane.m_Facade.setReadyToRemoveIndicator(m_Pane.m_RTRTypeRef, 1);
        }

        private final RecoveryGuruEditorPane m_Pane;
    }

    /**
     * Background task that turns off the ready-to-remove indicator, the reverse of the task that sets
     * value 1.
     */
    static class ReadyToRemoveOffTask extends RecoveryGuruBackgroundTaskAdapter
    {

        ReadyToRemoveOffTask(RecoveryGuruEditorPane pane, Window window, StorageArrayFacade facade)
            throws ManagementOperationFailedException
        {
            // The adapter is an inner class, so the pane is passed as its enclosing instance.
            pane.super(window, facade);
            m_Pane = pane;
        }

        public void performOp() throws ManagementOperationFailedException
        {
            // 2 marks the component as no longer ready to remove
            m_Pane.m_Facade.setReadyToRemoveIndicator(m_Pane.m_RTRTypeRef, 2);
        }

        private final RecoveryGuruEditorPane m_Pane;
    }

    /** Reads the array and its failure list, then shows them; a failure is shown as it is. */
    class ReadFailuresTask extends BackgroundTaskAdapter
    {
        /**
         * Set by performOp in the background and read by success afterwards.
         */
        private FailureTypeEntry[] m_ReadFailures;

        ReadFailuresTask()
        {
            super(getWindow(), m_Facade);
        }

        public void passwordCancel()
        {
            disposeBusyWindow();
        }

        public void performOp() throws ManagementOperationFailedException
        {
            // Refreshed first, so the array info that setFailures reads comes from the same read
            // as the failure list.
            m_Facade.refresh();
            m_ReadFailures = m_Facade.getRecoveryFailureList();
        }

        public void success()
        {
            // Closed before the new failures are shown, because setFailures may pack the window.
            disposeBusyWindow();
            setFailures(m_ReadFailures);
        }

        public void handleException(Exception exception)
        {
            // After a failed read, the failures shown before stay as they are.
            disposeBusyWindow();
            super.handleException(exception);
        }
    }

    /** Starts PlaceControllerOfflineTask when the user answers yes. */
    class ConfirmOfflineListener extends WindowAdapter
    {
        private MessageBox m_Box;

        ConfirmOfflineListener(MessageBox box)
        {
            m_Box = box;
        }

        public void windowClosed(WindowEvent event)
        {
            // With any other response, the controller is left as it is.
            if (m_Box.getResponse() == 14)
                runAction(new PlaceControllerOfflineTask(RecoveryGuruEditorPane.this, getWindow(), m_Facade));
        }
    }

    /** Shows a controller with its state, and a CRU with its location and indicator. */
    class ComponentRenderer extends DefaultListCellRenderer
    {
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                                                      boolean cellHasFocus)
        {
            // The superclass sets the colours and the default text; other item types keep that
            // text.
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            if (value instanceof ControllerInfo)
            {
                ControllerInfo controller = (ControllerInfo) value;
                setText(MessageFormat.format(RecGuruResource.getString("CONTROLLER_ITEM"), new Object[] {
                    controller.getControllerSlotName(),
                    RecGuruResource.getString("CONTROLLER_STATUS_" + controller.getStatus().getValue())}));
            }
            else if (value instanceof SupportCRUInfo || value instanceof InterconnectCRUInfo)
            {
                boolean support = value instanceof SupportCRUInfo;
                LocationInfo location = support ? ((SupportCRUInfo) value).getLocationInfo()
                                                : ((InterconnectCRUInfo) value).getLocationInfo();
                boolean readyToRemove = support ? ((SupportCRUInfo) value).getReadyToRemove()
                                                : ((InterconnectCRUInfo) value).getReadyToRemove();
                setText(MessageFormat.format(RecGuruResource.getString(support ? "SUPPORT_CRU_ITEM" : "INTERCONNECT_CRU_ITEM"),
                    new Object[] {locationText(location), RecGuruResource.getString(readyToRemove ? "RTR_ON" : "RTR_OFF")}));
            }
            return this;
        }
    }
}
