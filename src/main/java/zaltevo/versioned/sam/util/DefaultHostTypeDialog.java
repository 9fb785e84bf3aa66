package zaltevo.versioned.sam.util;

import zaltevo.versioned.sam.PreferenceStoreProvider;
import zaltevo.versioned.sam.jal.ManagementOperationFailedException;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.sam.volume.CreateVolumeWizard;
import zaltevo.versioned.shared.BusyWindow;
import zaltevo.versioned.shared.MessageBox;
import zaltevo.versioned.shared.ParentModalDialog;
import zaltevo.versioned.shared.TextAreaNoFocus;
import zaltevo.versioned.shared.WorkaroundJLabel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class displays the Default Host Type dialog to the users.
 * The user picks the default host port type of the storage array from a combo box.
 * Optionally the dialog shows an explanatory text and a check box to not
 * display the dialog again.
 */

public class DefaultHostTypeDialog extends ParentModalDialog implements ActionListener
{

    //This variable holds the facade to the storage array and thus represents it.
    StorageArrayFacade m_Facade;

    private static final int DEFAULT_WIDTH = 360;
    private static final int DEFAULT_HEIGHT = 470;
    private static final int RIGHT_MARGIN = 20;
    private static final int LEFT_MARGIN = 20;
    private static final int TEXT_AREA_WIDTH = 320;

    private StorageArrayInfo m_SAInfo;
    private HelpBroker m_HelpBroker;

    private JButton m_OkButton;
    private JButton m_CancelButton;
    private JComboBox m_HostTypeCombo;
    private JCheckBox m_DisplayAgainCheckBox;
    private BusyWindow m_BusyWindow;
    private Window m_ParentWindow;
    private Window m_MainFrame;

    private Vector m_SortedHostTypes = new Vector();

    /*
     * This flag stays true while all the host type labels are blank.
     * In that case the user is not shown the dialog but
     * is prompted to download the latest nvsram.
     */
    private boolean m_EmptyTypeString = true;

    /**
     * This flag is set if this dialog will display a checkbox.
     */
    private boolean m_AddCheckBoxToDialog = false;

    //This object handle is kept to cancel the wizard if the password prompt is cancelled
    private CreateVolumeWizard m_CreateVolumeWizard = null;

    int m_SelectedIndex;

    /**
     * Constructor for DefaultHostTypeDialog without the check box.
     *
     * @param parentWindow The parent window, also used as the main frame.
     * @param StorageArray The storage array facade
     * @param saInfo The storage array info
     * @param helpBroker The helpBroker
     */
    public DefaultHostTypeDialog(Window parentWindow, StorageArrayFacade StorageArray, StorageArrayInfo saInfo,
                                 HelpBroker helpBroker)
    {
        // The dialog is modal to parentWindow, which may be a CreateVolumeWizard.
        super(parentWindow);

        m_ParentWindow = parentWindow;
        m_MainFrame    = parentWindow;
        m_Facade       = StorageArray;
        m_SAInfo = saInfo;
        m_HelpBroker   = helpBroker;

        // Get the index
        m_SelectedIndex = m_SAInfo.getDefaultHostPortTypeIndex();

        buildDialog();
    }




    /**
     * Constructor for DefaultHostTypeDialog
     *
     * @param parentWindow The parent window, possibly a CreateVolumeWizard.
     * @param mainFrame Direct handle to Mainframe.
     * @param StorageArray The storage array facade
     * @param saInfo The storage array info
     * @param helpBroker The helpBroker
     * @param addCheckBox whether the explanatory text and the check box are shown
     */
    public DefaultHostTypeDialog(Window parentWindow, Window mainFrame, StorageArrayFacade StorageArray,
                                 StorageArrayInfo saInfo, HelpBroker helpBroker, boolean addCheckBox)
    {
        super(parentWindow);

        m_ParentWindow = parentWindow;
        m_MainFrame    = mainFrame;
        m_Facade       = StorageArray;
        m_SAInfo = saInfo;
        m_HelpBroker   = helpBroker;
        m_AddCheckBoxToDialog = addCheckBox;

        // Get the index
        m_SelectedIndex = m_SAInfo.getDefaultHostPortTypeIndex();

        //Keep the CreateVolumeWizard handle  if we have to access it later
        if(parentWindow instanceof CreateVolumeWizard)
            m_CreateVolumeWizard = (CreateVolumeWizard)parentWindow;

        buildDialog();
    }



    /**
     * If all host type labels are empty, this dialog is not displayed;
     * instead the user is prompted to update the nvsram, or, when the
     * check box is used, the dialog is closed.
     *
     * @param visible Whether to show the dialog.
     */
    public void setVisible( boolean visible )
    {
        if (visible)
        {
            // m_EmptyTypeString is decided in loadComboBox() during construction, so it is already
            // known before the dialog is shown.
            if (m_EmptyTypeString)
            {
                // Without the check box, the user gets a message box prompting an nvsram update.
                // The dialog itself is never made visible.
                if (!m_AddCheckBoxToDialog)
                {
                    // Prompt the user to download the latest nvsram
                    MessageBox infoMsg = new MessageBox(m_ParentWindow,
                                                        Resource.getString("DEFAULT_HOST_PORT_TYPE_UPDATE_NVSRAM_TITLE"),
                                                        Resource.getString("DEFAULT_HOST_PORT_TYPE_UPDATE_NVSRAM_MESSAGE"),
                                                        3,
                                                        4, 10);
                    infoMsg.setVisible(true);
                    // fall through and return from setVisible
                }
                else
                {
                    // Return without even completing the dialog
                    dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
                }
                // Both empty label branches end here, so super.setVisible(true) is skipped.
                return;
            }
        }
        // Hiding (visible false) and showing with at least one label both reach the normal path.
        super.setVisible(visible);
    }

   /**
    * This method will make the call to the SAFacade to actually perform the change
    * on to the Array.
    */
    public void changeHostPortType()
    {

         // Copied to a final local so the anonymous task below can reach the wizard handle. It is
         // captured when the change starts.
         final CreateVolumeWizard createVolumeWizard = m_CreateVolumeWizard;

         new BackgroundTaskAdapter(this, m_Facade) {
              public void performOp() throws ManagementOperationFailedException {
                          // This runs in the background task. It sends the position chosen in
                          // actionPerformed to the array.
                          m_Facade.setHostPortType(null, m_SelectedIndex);
              }
              // On success the dialog closes the same way as Cancel, with a WINDOW_CLOSING event.
              public void success() {
                          dispatchEvent(new WindowEvent(DefaultHostTypeDialog.this, WindowEvent.WINDOW_CLOSING));
               }
              // If the password prompt is cancelled, the dialog closes and so does the owning
              // create volume wizard, when there is one.
              public void passwordCancel() {
                         dispatchEvent(new WindowEvent(DefaultHostTypeDialog.this, WindowEvent.WINDOW_CLOSING));
                         if (createVolumeWizard != null)
                                   createVolumeWizard.cancel();
               }
              }.start();
    }


    /**
     * This actionPerformed method handles the OK and Cancel buttons.
     *
     * @param event The event to be handled.
     */
      public void actionPerformed(ActionEvent event)
      {
          Object eventSource = event.getSource();

          if (eventSource == m_OkButton)
          {
                // The check box exists in both modes but is hidden and unselected when
                // m_AddCheckBoxToDialog is false, so this branch needs the check box dialog.
                // m_MainFrame must implement PreferenceStoreProvider. In the first constructor
                // that is the parent window.
                if(m_DisplayAgainCheckBox.isSelected())
                {
                        ((PreferenceStoreProvider)m_MainFrame).getPreferenceStore()
                                .put("zaltevo.versioned.sam.volume.CreateVolumeWizard_HOST_DIALOG", new Boolean(false));
                }
                NVSRamStringIndex selectedHostType = (NVSRamStringIndex) m_HostTypeCombo.getSelectedItem();
                // The stored value is the array position kept in NVSRamStringIndex, not the row in
                // the sorted combo. With labels "b", "A", picking "A" (row 0) gives index 1.
                m_SelectedIndex          = selectedHostType.getIndex();
                changeHostPortType();

          }
          else if (eventSource == m_CancelButton)
          {
                dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
          }

    }


    /**
    * Build the dialog.
    */
    private void buildDialog()
    {
        JPanel buttonPanel = new JPanel();
        // This is only a starting size. It is replaced at the end by the preferred size plus a
        // margin.
        setSize(DEFAULT_WIDTH, DEFAULT_HEIGHT);
        JLabel label = null;

        if (m_AddCheckBoxToDialog) {
           label = new WorkaroundJLabel(Resource.getString("DEFAULT_HOST_TYPE_COMBO_LABEL_WITH_CHECKBOX"));
           label.setDisplayedMnemonic(Resource.getChar("DEFAULT_HOST_TYPE_COMBO_LABEL_WITH_CHECKBOX_MNEMONIC"));
        }
        else {
           label = new WorkaroundJLabel(Resource.getString("DEFAULT_HOST_PORT_TYPE_NEW_PORT_TYPE"));
           label.setDisplayedMnemonic(Resource.getChar("DEFAULT_HOST_PORT_TYPE_NEW_PORT_TYPE_MNEMONIC"));
        }

        getContentPane().setLayout(new BorderLayout());
        Box box = Box.createVerticalBox();

        box.add(Box.createVerticalStrut(8));

        /* First text area:
         * The explanatory text; it is visible only when the check box is shown.
         */
        Box textAreaBox = Box.createHorizontalBox();
        textAreaBox.add(Box.createHorizontalStrut(LEFT_MARGIN));
        TextAreaNoFocus textArea = new TextAreaNoFocus();
        // The fixed width lets the text area wrap its text before the layout measures it.
        textArea.setSize(TEXT_AREA_WIDTH, 100);

        // The text depends on whether any partitions feature is enabled. It is only shown in check
        // box mode.
        if (m_Facade.getStorageArrayInfo().isAnyPartitionsFeatureEnabled())//partition enabled
        {
            textArea.setText(Resource.getString("DEFAULT_HOST_TYPE_TEXT_PARTITIONS_ENABLED"));
        }
        else
        {
            textArea.setText(Resource.getString("DEFAULT_HOST_TYPE_TEXT_PARTITIONS_DISABLED"));
        }
        textAreaBox.add(textArea);


        textAreaBox.add(Box.createHorizontalGlue());
        textAreaBox.add(Box.createHorizontalStrut(RIGHT_MARGIN));
        box.add(textAreaBox);

        box.add(Box.createVerticalStrut(25));


        /* Label of the host type combo box */
        Box labelBox = Box.createHorizontalBox();
        labelBox.add(Box.createHorizontalStrut(LEFT_MARGIN));
        labelBox.add(label);
        labelBox.add(Box.createHorizontalGlue());

        box.add(labelBox);
        box.add(Box.createVerticalStrut(2));


        Box comboBox = Box.createHorizontalBox();
        comboBox.add(Box.createHorizontalStrut(LEFT_MARGIN));

        //Create Combo
        m_HostTypeCombo = new JComboBox();
        // Linking the label lets its mnemonic move focus to the combo box.
        label.setLabelFor(m_HostTypeCombo);
        // The combo is filled here, and this also sets m_EmptyTypeString, which setVisible() later
        // reads.
        loadComboBox();
        comboBox.add(m_HostTypeCombo);
        // The combo gets the first focus whether or not the check box is shown.
        setInitialFocusTo(m_HostTypeCombo);

        comboBox.add(Box.createHorizontalGlue());
        comboBox.add(Box.createHorizontalStrut(RIGHT_MARGIN));
        box.add(comboBox);

        box.add(Box.createVerticalStrut(10));

        Box checkBox = Box.createHorizontalBox();
        checkBox.add(Box.createHorizontalStrut(LEFT_MARGIN));

        //Checkbox Dont display this option next time
        m_DisplayAgainCheckBox = new JCheckBox(Resource.getString("DEFAULT_HOST_TYPE_CHECK_BOX"));
        m_DisplayAgainCheckBox.setMnemonic(Resource.getChar("DEFAULT_HOST_TYPE_CHECK_BOX_MNEMONIC"));
        m_DisplayAgainCheckBox.setSelected(false);
        checkBox.add(m_DisplayAgainCheckBox);

        checkBox.add(Box.createHorizontalGlue());
        checkBox.add(Box.createHorizontalStrut(RIGHT_MARGIN));
        box.add(checkBox);
        box.add(Box.createVerticalStrut(10));

        getContentPane().add("Center", box);
        buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 20, 12));

        m_OkButton = new JButton(Resource.getString("OK"));
        m_OkButton.addActionListener(this);
        buttonPanel.add(m_OkButton);

        m_CancelButton = new JButton(Resource.getString("CANCEL"));
        m_CancelButton.addActionListener(this);
        buttonPanel.add(m_CancelButton);

        JButton helpButton = new JButton(Resource.getString("HELP"));
        helpButton.setMnemonic(Resource.getChar("HELP_MNEMONIC"));
        buttonPanel.add(helpButton);

        getContentPane().add("South", buttonPanel);

        //Add keyboard handling code
        addEscapeListener(m_HostTypeCombo);

        // The explanatory text, check box and help topic differ between modes. The components are
        // always created and only their visibility changes.
        if (m_AddCheckBoxToDialog){
            setTitle(Resource.getString("DEFAULT_HOST_TYPE_TITLE_WITH_CHECK_BOX"));
             textArea.setFont(m_DisplayAgainCheckBox.getFont());
             textArea.setBackground(helpButton.getBackground());
             textArea.setVisible(true);
             m_DisplayAgainCheckBox.setVisible(true);
             // The help key and help button are wired only when a HelpBroker was given. The help
             // ID string is set in either case.
             if (null != m_HelpBroker) {
                 m_HelpBroker.enableHelpKey(getRootPane(), "default_host_type", null);
                 m_HelpBroker.enableHelpOnButton(helpButton, "default_host_type", null);
             }
             CSH.setHelpIDString(helpButton, "default_host_type");
        }
        else{
             setTitle(Resource.getString("DEFAULT_HOST_PORT_TYPE_TITLE"));
             textArea.setVisible(false);
             m_DisplayAgainCheckBox.setVisible(false);
             if (null != m_HelpBroker) {
                m_HelpBroker.enableHelpKey(getRootPane(), "change_def_host_type", null);
                m_HelpBroker.enableHelpOnButton(helpButton, "change_def_host_type", null);
             }

             CSH.setHelpIDString(helpButton, "change_def_host_type");
        }

        // This sizes the dialog to its content plus 10 pixels each way, after the mode has set
        // which parts are visible.
        setSize(getPreferredSize().width + 10, getPreferredSize().height + 10);
        setResizable(true);
    }




     /**
      * This method loads the combobox with the host types sorted by label and selects
     * the current default host port type index defined in StorageArrayInfo
     */
     private void loadComboBox()
    {
        NVSRamStringIndex defaultHostType = null;
        NVSRamStringIndex[] hostTypes = new NVSRamStringIndex[m_SAInfo.getHostPortType().length];
        for (int k=0; k<hostTypes.length; k++)
        {
            String translatedLabel = HostTypeLabelTranslator.getTranslatedLabel(m_SAInfo.getHostPortType()[k].getValue());
            hostTypes[k] = new NVSRamStringIndex(translatedLabel, k);
            // The entry is matched by its position in getHostPortType(), before sorting. If the
            // stored index is outside the array, defaultHostType stays null.
            if (k == m_SelectedIndex)
                defaultHostType = hostTypes[k];
            // A single non-empty translated label is enough to clear the flag. The flag only turns
            // false when at least one label has text.
            if (translatedLabel.length() > 0)
                m_EmptyTypeString = false;
        }

        /*
         * Load sorted vector
         */
        for (int i=0; i<hostTypes.length; i++)
        {
            int k;
            for (k=0; k<m_SortedHostTypes.size(); k++)
            {
                // This is an insertion sort that ignores case. The strict "< 0" puts an entry
                // after any existing entries with an equal label, so equal labels keep their array
                // order. For example, labels "b", "A", "a" end up as "A", "a", "b".
                if (hostTypes[i].toString().compareToIgnoreCase(m_SortedHostTypes.elementAt(k).toString()) < 0)
                {
                    m_SortedHostTypes.insertElementAt(hostTypes[i], k);
                    break;
                }
            }
            if (i == k)
                   m_SortedHostTypes.addElement(hostTypes[i]);
        }

         if (m_EmptyTypeString)//empty
         {
              // With every label blank, the combo holds only a plain String placeholder, not an
              // NVSRamStringIndex.
              m_HostTypeCombo.addItem(Resource.getString("CREATE_HOST_PORT_DEFAULT_HOST_TYPE"));
              /* Add a placeholder entry to the m_SortedHostTypes Vector
               * for the default host type shown in the combo box.
               */
              m_SortedHostTypes.addElement(new NVSRamStringIndex((Resource.getString("CREATE_HOST_PORT_DEFAULT_HOST_TYPE")), 0));
         }
         else
         {
              for (int i=0; i<m_SortedHostTypes.size(); i++)
              {
                   m_HostTypeCombo.addItem(m_SortedHostTypes.elementAt(i));
              }
              // The drop-down shows at most three rows at a time and scrolls for the rest.
              m_HostTypeCombo.setMaximumRowCount(3);
              // If defaultHostType is null, no entry matched the stored index.
              m_HostTypeCombo.setSelectedItem(defaultHostType);
         }

   }

    /**
     * This is an inner class used to support sorting of the host
     * types in the loadComboBox method within this class.
     */
    private class NVSRamStringIndex
    {
        /**
         * This is the translated label that the combo displays and the sort compares.
         */
        private String label;
        /**
         * This is the position in the storage array's host port type list that is sent back to the
         * array.
         */
        private int index;

        public NVSRamStringIndex(String s, int ind)
        {
            label = s;
            index = ind;
        }

        public void setString(String s)
        {
            label = s;
        }

        public void setIndex(int i)
        {
            index = i;
        }

        public int getIndex()
        {
            return index;
        }

        public String toString()
        {
            return label;
        }
    }

 }
