/*
 * Builds a fixed-size modal dialog that shows a host port's label, identifier, current type and
 * current host, and lets the user pick a new host and host type for it. The constructor lays out
 * the rows and fills both combo boxes from the StorageArrayInfo it is given. OK goes through
 * actionPerformed, which either rejects a non-default type when no partitions feature is enabled
 * or starts moveHostPort as a BackgroundTask. That task moves the port, looks it up again by name
 * and may change its type. done() then moves the owning tree's selection to the parent of the node
 * selected when the dialog opened.
 */
package zaltevo.versioned.sam.mapping;

import zaltevo.trace.Trace;
import zaltevo.versioned.sam.jal.HostInfo;
import zaltevo.versioned.sam.jal.HostPortInfo;
import zaltevo.versioned.sam.jal.ManagementOperationFailedException;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.sam.util.HostTypeLabelTranslator;
import zaltevo.versioned.shared.BackgroundTask;
import zaltevo.versioned.shared.MessageBox;
import zaltevo.versioned.shared.WorkaroundJLabel;
import zaltevo.versioned.symbol.UnicodeTranslator;
import zaltevo.versioned.symbol.UserAssignedLabel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Allows user to move a host port to another host and set its host type.
 */
class MoveHostPortDialog extends MappingModalDialog implements ActionListener
{
    /**
     * Used by the background move and by the OK check, which both read fresh array info from it
     * rather than the info passed to the constructor.
     */
    StorageArrayFacade m_Facade;
    private JButton    m_OkButton;
    private JButton    m_CancelButton;
    /**
     * Port being moved; moveHostPort replaces it with the info looked up by name after the move,
     * so the type step works on post-move state.
     */
    HostPortInfo       m_SelectedPort;

    private JTree      m_OwningTree;
    /**
     * Selection captured at construction; done() trims its last element to select the parent node.
     */
    private TreePath   m_CurrentSelectionPath;

    JComboBox          m_HostCombo;
    JComboBox          m_HostTypeCombo;


    /**
     * MoveHostPortDialog constructor.
     * 
     * @param parent java.awt.Window
     * @param facade A storage array facade
     * @param arrayInfo StorageArrayInfo
     * @param owningTree javax.swing.JTree
     * @param target the host port to move
     * @param hb help broker, may be null
     */
    public MoveHostPortDialog(Window parent, StorageArrayFacade facade, StorageArrayInfo arrayInfo, JTree owningTree,
            HostPortInfo target, HelpBroker hb)
    {
        super(parent, facade);
        int WIDTH = 370;
        int HEIGHT = 280;
        // Stays true only if every translated host type label is empty, or there are none; then
        // the type combo offers a single default entry and the current-type text is blank.
        boolean needTypes = true;
        HostInfo[] presentHosts;
        String[] hostTypes;
        Object[] translateArgs = new Object[1];

        // Hosts are copied into a local array so the sort below reorders only this copy for the
        // combo.
        presentHosts = new HostInfo[arrayInfo.getHostInfos().length];
        for (int i = 0; i < arrayInfo.getHostInfos().length; ++i)
            presentHosts[i] = arrayInfo.getHostInfos()[i];

        // Hosts are ordered by comparing their labels with String.compareTo, which is
        // case-sensitive.
        StringSorter.sortArray(presentHosts, new CompareInterface()
        {
            public int compareObjects(Object first, Object second)
            {
                return ((HostInfo)first).getHostLabel().compareTo(((HostInfo)second).getHostLabel());
            }
        });

        // hostTypes keeps the array's index order here, so hostTypes[i] is the translated label
        // for type number i; the port's type index depends on this until the array is sorted
        // later.
        hostTypes = new String[arrayInfo.getHostPortType().length];
        for (int i = 0; i < arrayInfo.getHostPortType().length; ++i)
        {
            hostTypes[i] = HostTypeLabelTranslator.getTranslatedLabel(arrayInfo.getHostPortType()[i].getValue());
            if (hostTypes[i].length() > 0)
                needTypes = false;
        }

        setTitle(Resource.getString("MOVE_HOST_PORT_TITLE"));
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.X_AXIS));
        getContentPane().add(Box.createHorizontalStrut(20));

        // The help broker may be null; in that case only the CSH help ID on the Help button is
        // set.
        if (null != hb)
            hb.enableHelpKey(getRootPane(), "spool_move_hostport", null);

        Box col = Box.createVerticalBox();
        col.add(Box.createVerticalStrut(15));

        Box row;

        row = Box.createHorizontalBox();
        // translateArgs is reused for every row; each MessageFormat call reads index 0 before the
        // next row overwrites it.
        translateArgs[0] = target.getHostPortLabel();
        row.add(new WorkaroundJLabel(MessageFormat.format(Resource.getString("MOVE_HOST_PORT_PORT_LABEL"),
                translateArgs)));
        row.add(Box.createHorizontalGlue());
        col.add(row);
        col.add(Box.createVerticalStrut(2));

        row = Box.createHorizontalBox();
        translateArgs[0] = target.getHostPortIdentifier();
        row.add(new WorkaroundJLabel(
                MessageFormat.format(Resource.getString("MOVE_HOST_PORT_PORT_ID"), translateArgs)));
        row.add(Box.createHorizontalGlue());
        col.add(row);
        col.add(Box.createVerticalStrut(2));

        row = Box.createHorizontalBox();
        // Three cases for the current type text: blank when no type labels exist, the translated
        // label when the port's index is in range (index 2 with 5 types gives hostTypes[2]),
        // otherwise the not-available text.
        if (needTypes)
            translateArgs[0] = "";
        else if (target.getHostPortTypeIndex() >= 0 && target.getHostPortTypeIndex() < hostTypes.length)
            translateArgs[0] = hostTypes[target.getHostPortTypeIndex()];
        else
            translateArgs[0] = Resource.getString("MOVE_HOST_PORT_TYPE_NOT_AVAILABLE");
        row.add(new WorkaroundJLabel(MessageFormat.format(Resource.getString("MOVE_HOST_PORT_CURRENT_PORT_TYPE"),
                translateArgs)));
        row.add(Box.createHorizontalGlue());
        col.add(row);
        col.add(Box.createVerticalStrut(2));

        row = Box.createHorizontalBox();
        translateArgs[0] = target.getHostInfo().getHostLabel();
        row.add(new WorkaroundJLabel(MessageFormat.format(Resource.getString("MOVE_HOST_PORT_CURRENT_HOST"),
                translateArgs)));
        row.add(Box.createHorizontalGlue());
        col.add(row);
        col.add(Box.createVerticalStrut(15));

        row = Box.createHorizontalBox();
        JLabel label = new WorkaroundJLabel(Resource.getString("MOVE_HOST_PORT_HOST_LABEL"));
        label.setDisplayedMnemonic(Resource.getChar("MOVE_HOST_PORT_HOST_LABEL_MNEMONIC"));
        row.add(label);
        row.add(Box.createHorizontalGlue());
        col.add(row);
        col.add(Box.createVerticalStrut(2));

        row = Box.createHorizontalBox();
        m_HostCombo = new JComboBox();
        // Caps the combo at its preferred size so the horizontal box does not stretch it across
        // the row.
        m_HostCombo.setMaximumSize(new Dimension(m_HostCombo.getPreferredSize()));
        label.setLabelFor(m_HostCombo);
        for (int j = 0; j < presentHosts.length; ++j)
            m_HostCombo.addItem(presentHosts[j]);
        m_HostCombo.setRenderer(new HostComboRenderer(this));
        m_HostCombo.setMaximumRowCount(3);
        // Preselects the port's current host; a non-editable JComboBox ignores an item equal to no
        // listed entry, leaving the first host, selected when it was added, in place.
        m_HostCombo.setSelectedItem(target.getHostInfo());
        row.add(m_HostCombo);
        setInitialFocus(m_HostCombo);
        row.add(Box.createHorizontalGlue());
        row.add(Box.createHorizontalStrut(100));
        col.add(row);
        col.add(Box.createVerticalStrut(10));

        row = Box.createHorizontalBox();
        JLabel portTypeLabel = new WorkaroundJLabel(Resource.getString("MOVE_HOST_PORT_PORT_TYPE"));
        portTypeLabel.setDisplayedMnemonic(Resource.getChar("MOVE_HOST_PORT_PORT_TYPE_MNEMONIC"));
        row.add(portTypeLabel);
        row.add(Box.createHorizontalGlue());
        col.add(row);
        col.add(Box.createVerticalStrut(2));

        row = Box.createHorizontalBox();
        m_HostTypeCombo = new JComboBox();
        portTypeLabel.setLabelFor(m_HostTypeCombo);

        if (needTypes)
        {
            m_HostTypeCombo.addItem(Resource.getString("CREATE_HOST_PORT_DEFAULT_HOST_TYPE"));
        }
        else
        {
            if (target.getHostPortTypeIndex() >= 0 && target.getHostPortTypeIndex() < hostTypes.length)
            {
                // The label must be read before addHostTypeChoices sorts hostTypes in place, since
                // after sorting the index no longer matches type numbers.
                String selectedHostType = hostTypes[target.getHostPortTypeIndex()];

                addHostTypeChoices(hostTypes);
                m_HostTypeCombo.setSelectedItem(selectedHostType);
            }
            else
            {
                // With an out-of-range type index the choices are listed without a preselection,
                // so the first sorted label shows.
                addHostTypeChoices(hostTypes);
            }
        }

        m_HostTypeCombo.setMaximumSize(new Dimension(m_HostTypeCombo.getPreferredSize()));
        row.add(m_HostTypeCombo);
        row.add(Box.createHorizontalStrut(100));
        col.add(row);
        col.add(Box.createVerticalStrut(10));

        row = Box.createHorizontalBox();
        m_OkButton = new JButton(Resource.getString("OK"));
        m_OkButton.addActionListener(this);
        row.add(m_OkButton);
        row.add(Box.createHorizontalStrut(10));
        m_CancelButton = new JButton(Resource.getString("CANCEL"));
        m_CancelButton.addActionListener(this);
        row.add(m_CancelButton);
        row.add(Box.createHorizontalStrut(10));
        JButton helpButton = new JButton(Resource.getString("HELP"));
        helpButton.setMnemonic(Resource.getChar("HELP_MNEMONIC"));
        row.add(helpButton);
        if (null != hb)
            hb.enableHelpOnButton(helpButton, "spool_move_hostport", null);
        // The help ID is attached to the button whether or not a broker was supplied.
        CSH.setHelpIDString(helpButton, "spool_move_hostport");
        col.add(row);
        col.add(Box.createVerticalStrut(10));
        getContentPane().add(col);
        getContentPane().add(Box.createHorizontalStrut(20));

        // Both combos route Escape through EscKeyListener so an open popup closes before Escape
        // cancels the dialog.
        m_HostCombo.addKeyListener(new EscKeyListener(this, m_HostCombo));
        m_HostTypeCombo.addKeyListener(new EscKeyListener(this, m_HostTypeCombo));

        setSize(WIDTH, HEIGHT);
        setResizable(false);

        m_Facade = facade;
        m_SelectedPort = target;
        m_OwningTree = owningTree;
        // done() builds its new path from this value, so it depends on the tree having a selection
        // when the dialog is built.
        m_CurrentSelectionPath = m_OwningTree.getSelectionPath();
    }

    /**
     * Sorts the caller's array in place and appends each label, so a caller that needs the
     * original index order must read from the array first.
     */
    private void addHostTypeChoices(String[] hostTypes)
    {
        StringSorter.sortStringArray(hostTypes);
        for (int i = 0; i < hostTypes.length; ++i)
            m_HostTypeCombo.addItem(hostTypes[i]);
        m_HostTypeCombo.setMaximumRowCount(3);
    }


    /**
     * Moves the selected port to the chosen host and, when partitions are
     * enabled, applies the chosen host type. Runs in the background.
     */
    public void moveHostPort()
    {
        // The work is wrapped in a BackgroundTask built with this dialog and started at once;
        // performOp may throw ManagementOperationFailedException.
        new BackgroundTask(this)
        {
            public void performOp() throws ManagementOperationFailedException
            {
                StorageArrayInfo arrayInfo;

                // Array info is captured before the move; the partitions check below uses this
                // snapshot.
                arrayInfo = m_Facade.getStorageArrayInfo();
                // The port name is kept as a string so the port can be found again in the
                // refreshed array info after the move.
                String portName = UnicodeTranslator.getString(m_SelectedPort.getLabel().getValue());
                m_Facade.moveHostPort(m_SelectedPort, (HostInfo)m_HostCombo.getSelectedItem());
                // The old HostPortInfo describes the pre-move state, so a fresh array info is
                // fetched and searched by name.
                m_SelectedPort = m_Facade.getStorageArrayInfo().getHostPortInfoFor(portName);
                if (null == m_SelectedPort)
                {
                    // A port that cannot be found again is only traced at level 79; execution
                    // continues to the type step.
                    if (Trace.isTracing(79))
                        Trace.println(79, new StringBuffer("Failed to retrieve HostPortInfo for port ").append(portName).append(
                                " following a move operation to ").append(m_HostCombo.getSelectedItem().toString()).toString());
                }

                if (arrayInfo.isAnyPartitionsFeatureEnabled())
                {
                    int requestedHostTypeIndex;
                    requestedHostTypeIndex = arrayInfo.getHostTypeNumber((String)m_HostTypeCombo.getSelectedItem());
                    // The type is sent only when the chosen type number differs from the moved
                    // port's current one; choosing number 3 for a port already at 3 sends no
                    // request.
                    if (requestedHostTypeIndex != m_SelectedPort.getHostPortTypeIndex())
                        m_Facade.setHostPortType(m_SelectedPort, requestedHostTypeIndex);
                }
            }
        }.start();
    }


    /**
     * Handler for OK and Cancel button events.
     * 
     * @param e java.awt.event.ActionEvent
     */
    public void actionPerformed(ActionEvent e)
    {
        Object source = e.getSource();

        if (source == m_OkButton)
        {
            // The check reads fresh info from the facade, not the info given to the constructor.
            int defaultTypeIndex = m_Facade.getStorageArrayInfo().getDefaultHostPortTypeIndex();

            // Without a partitions feature only the default host type is accepted; any other
            // choice shows a notice, resets the combo to the default label and leaves the dialog
            // open.
            if (m_Facade.getStorageArrayInfo().getHostTypeNumber((String) m_HostTypeCombo.getSelectedItem()) != defaultTypeIndex
                    && !m_Facade.getStorageArrayInfo().isAnyPartitionsFeatureEnabled())
            {
                MessageBox messageBox;

                messageBox = new MessageBox(this, Resource.getString("OPERATION_NOT_ALLOWED"),
                        Resource.getString("CHANGE_HOST_PORT_HET_HOSTS_DISABLED"),
                        18, 4, 10);
                messageBox.setVisible(true);
                m_HostTypeCombo.setSelectedItem(HostTypeLabelTranslator.getTranslatedLabel(m_Facade.getStorageArrayInfo().getHostPortType()[defaultTypeIndex].getValue()));
            }
            else
            {
                // Sets the inherited m_CloseAfterOperation flag, shows the busy window, then
                // starts the background move.
                m_CloseAfterOperation = true;
                showBusyWindow();
                moveHostPort();
            }
        }
        else if (source == m_CancelButton)
        {
            // Cancel posts WINDOW_CLOSING, so it is handled the same way as closing the window
            // from its frame.
            dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
        }
    }


    /**
     * Called when the host port is moved.
     */
    public void done()
    {
        // Drops the last path element, so a selection of root, host, port becomes root, host and
        // the tree selects the port's former parent node.
        Object pathComponents[] = m_CurrentSelectionPath.getPath();
        Object newPathComponents[] = new Object[pathComponents.length - 1];
        for (int i = 0; i < pathComponents.length - 1; ++i)
            newPathComponents[i] = pathComponents[i];
        // Base completion handling runs first; the tree selection is changed afterwards.
        super.done();
        m_OwningTree.setSelectionPath(new TreePath(newPathComponents));
    }


    /**
     * Gets the operation-specific status text.
     */
    protected String getOperationString()
    {
        return Resource.getString("MOVE_HOST_PORT_OP_MESG");
    }

    /**
     * Cell renderer for the host combo box.
     */
    static class HostComboRenderer extends DefaultListCellRenderer
    {
        private final MoveHostPortDialog dialog;

        /**
         * HostComboRenderer constructor.
         * 
         * @param owningDialog
         */
        HostComboRenderer(MoveHostPortDialog owningDialog)
        {
            super();
            dialog = owningDialog;
        }


        /**
         * Called to get the renderer used to paint the cell.
         * 
         * @param list javax.swing.JList
         * @param value Object
         * @param index int
         * @param isSelected boolean
         * @param cellHasFocus boolean
         * @return java.awt.Component
         */
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            // Replaces the default toString text with the host label; each value must be a
            // HostInfo or the cast fails.
            setText(((HostInfo)value).getHostLabel());

            return this;
        }
    }

    /**
     * Cell renderer for host type labels.
     */
    static class HostTypeComboRenderer extends DefaultListCellRenderer
    {
        private final MoveHostPortDialog dialog;

        /**
         * HostTypeComboRenderer constructor.
         * 
         * @param owningDialog
         */
        HostTypeComboRenderer(MoveHostPortDialog owningDialog)
        {
            super();
            dialog = owningDialog;
        }


        /**
         * Called to get the renderer used to paint the cell.
         * 
         * @param list javax.swing.JList
         * @param value Object
         * @param index int
         * @param isSelected boolean
         * @param cellHasFocus boolean
         * @return java.awt.Component
         */
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            // Expects UserAssignedLabel items and shows their translated text rather than the raw
            // value.
            setText(HostTypeLabelTranslator.getTranslatedLabel(((UserAssignedLabel)value).getValue()));

            return this;
        }
    }

    /**
     * Escape handler for one combo: Escape with the popup open only closes it, and Escape with the
     * popup closed presses Cancel.
     */
    static class EscKeyListener extends KeyAdapter
    {
        JComboBox m_ComboBox;

        public void keyPressed(KeyEvent e)
        {
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
            {
                if (m_ComboBox.isPopupVisible() == true)
                    m_ComboBox.hidePopup();
                else
                {
                    // doClick fires Cancel's action listener, which reaches actionPerformed and
                    // posts WINDOW_CLOSING.
                    dialog.m_CancelButton.requestFocus();
                    dialog.m_CancelButton.doClick();
                }
            }
        }

        public EscKeyListener(MoveHostPortDialog owningDialog, JComboBox comboBox)
        {
            super();
            dialog = owningDialog;
            m_ComboBox = comboBox;
        }

        private final MoveHostPortDialog dialog;
    }
}
