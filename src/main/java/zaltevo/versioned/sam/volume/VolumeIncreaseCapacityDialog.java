/*
 * Builds the increase-capacity dialog for a single volume on top of IncreaseCapacityDialog,
 * filling its attribute panel with the volume's label, current capacity and free capacity, all
 * read from inherited fields. buildConfirmMsg composes the confirmation text from the selected
 * drives and the inherited capacity values. The first call to done() also opens a warning message
 * box, and a WarningMBListener watches that box. When the box closes with one particular response,
 * the listener closes this dialog through closeDialog.
 */
package zaltevo.versioned.sam.volume;

import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.VolumeInfo;
import zaltevo.versioned.sam.util.DisplayCapacity;
import zaltevo.versioned.shared.MessageBox;
import zaltevo.versioned.shared.WorkaroundJLabel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.help.HelpBroker;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class VolumeIncreaseCapacityDialog extends IncreaseCapacityDialog
{
    /**
     * Cleared on the first done() call, so the warning box appears at most once per dialog
     * instance.
     */
    private boolean m_IsFirstTime = true;

    private HelpBroker m_HelpBroker = null;

    public
    VolumeIncreaseCapacityDialog(JFrame parentFrame, StorageArrayFacade saFacade, VolumeInfo volumeInfo,
                                 HelpBroker helpBroker)
    {
        super(parentFrame, saFacade, volumeInfo, helpBroker);
        // A separate reference is kept because showMessageBox passes it to the warning box for its
        // help topic.
        m_HelpBroker = helpBroker;

        // The title is set after the superclass constructor has finished, using the overridable
        // getSubClassTitle.
        setTitle(getSubClassTitle());
    }

    /**
     * Stacks three rows at gridy 0, 1 and 2, reusing one set of constraints and changing only
     * gridy. Capacities come from inherited byte fields converted to the unit currently chosen in
     * the units combo box, so the panel shows the values held when it is built.
     */
    public JPanel
    createAttributePanel()
    {
        WorkaroundJLabel volumeNameLabel = null;
        WorkaroundJLabel volumeCapacityLabel = null;
        WorkaroundJLabel freeCapacityLabel = null;
        JPanel attributePanel = new JPanel();
        attributePanel.setBorder(BorderFactory.createTitledBorder(
                                     BorderFactory.createEtchedBorder(),
                                     Resource.getString("INCREASE_CAP_ATTRIBUTE_BORDER_TEXT")));

        attributePanel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 10;
        gbc.gridheight = 1;
        gbc.weightx = 10;
        gbc.weighty = 10;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // The 10-pixel bottom inset is the gap between rows.
        gbc.insets = new Insets(0, 0, 10, 0);
        Box box = new Box(BoxLayout.X_AXIS);
        box.add(new WorkaroundJLabel(Resource.getString("INCREASE_CAP_NAME_LABEL")));
        box.add(new WorkaroundJLabel(m_SelectedVolume.getUserAssignedLabel()));
        attributePanel.add(box, gbc);

        box = new Box(BoxLayout.X_AXIS);
        box.add(new WorkaroundJLabel(Resource.getString("INCREASE_CAP_VOLUME_CAP_LABEL")));
        // Stored in an inherited field rather than a local, so the label stays reachable after the
        // panel is built. The current-capacity text appends the unit name after a space.
        m_CurrentCapValueLabel = new WorkaroundJLabel( DisplayCapacity.convertToString( m_CurrentCapInBytes,
                                 m_CapacityUnitsComboBox.getUnit() ) + " "  + m_CapacityUnitsComboBox.getCapacityUnitsAsString() );
        box.add(m_CurrentCapValueLabel);
        gbc.gridy = 1;
        attributePanel.add(box, gbc);

        box = new Box(BoxLayout.X_AXIS);
        box.add(new WorkaroundJLabel(Resource.getString("INCREASE_CAP_FREE_CAPACITY")));
        gbc.gridy = 2;
        m_FreeCapValueLabel = new WorkaroundJLabel(DisplayCapacity.convertToString(m_FreeCapInBytes,
                              m_CapacityUnitsComboBox.getUnit()));
        box.add(m_FreeCapValueLabel);
        attributePanel.add(box, gbc);

        return attributePanel;
    }

    public void setVisible(boolean show)
    {
        super.setVisible(show);
    }

    public void
    done()
    {
        super.done();
        if (m_IsFirstTime)
        {
            m_IsFirstTime = false;
            // Runs after super.done(), so the superclass completion work finishes before the
            // warning appears.
            showMessageBox(true);
        }
    }

    protected String
    getSubClassTitle()
    {
        return Resource.getString("INCREASE_CAP_VOLUME_DIALOG_TITLE");
    }

    /**
     * Order of the text: confirm text; then, only when drives were chosen, a singular or plural
     * heading, the drive locations, a warning, an optional note and any extra message; then the
     * closing question. For example, two drives select the plural heading, and a null drive array
     * gives only the confirm text and the question.
     */
    protected String
    buildConfirmMsg()
    {
        StringBuffer msg = new StringBuffer();
        msg.append(Resource.getString("INCREASE_CAP_CONFIRM_TEXT"));

        if (null != m_DriveInfos)
        {
            if (m_DriveInfos.length > 1)
                msg.append(Resource.getString("INCREASE_CAP_ADD_DRIVES"));
            else
                msg.append(Resource.getString("INCREASE_CAP_ADD_DRIVE"));
            /** get Drive Location and Capacity String **/
            msg.append(super.buildDriveLocationString());

            msg.append(Resource.getString("INCREASE_CAP_ADD_DRIVES_WARN"));

            // When the final capacity does not exceed the original final capacity, the chosen
            // drives add nothing, and the not-needed note says so.
            if (m_FinalCapInBytes <= m_OrigFinalCapInBytes)
                msg.append(Resource.getString("INCREASE_CAP_DRIVES_NOT_NEEDED"));

            if (null != m_MessageString)
                msg.append("\n\n" + m_MessageString);
        }
        msg.append(Resource.getString("INCREASE_CAP_SURE"));

        return msg.toString();
    }

    protected void
    updateVolumeTypeSpecificLabels()
    {
    }

    /**
     * The listener and help ID are attached before the box is shown, so closing it is always
     * caught by WarningMBListener.
     */
    private void
    showMessageBox(boolean showMB)
    {
        MessageBox mb = null;
        if (showMB)
        {
            mb = new MessageBox(this,
                                Resource.getString("DVE_WARNING_MB_TITLE"),
                                Resource.getString("DVE_WARNING_MB_TEXT"),
                                2,
                                24,
                                11);
            mb.addWindowListener(new WarningMBListener(this));
            mb.setHelpID(m_HelpBroker, "dve_OS_specific");
            mb.setVisible(true);
        }

    }

    /**
     * Called only from WarningMBListener; hides the dialog before the superclass closeWindow runs.
     */
    private void
    closeDialog()
    {
        setVisible(false);
        super.closeWindow();
    }

    /**
     * A static nested class holding an explicit dialog reference, so it can reach the private
     * closeDialog.
     */
    private static class WarningMBListener extends WindowAdapter
    {
        private final VolumeIncreaseCapacityDialog dialog;

        private WarningMBListener(VolumeIncreaseCapacityDialog dialog)
        {
            this.dialog = dialog;
        }

        public void windowClosed(WindowEvent e)
        {
            // The listener is registered only on a MessageBox, so the cast of the event source
            // holds.
            MessageBox mbResults = (MessageBox) e.getSource();

            int response = mbResults.getResponse();

            // A response of 15 also closes this dialog.
            if (response == 15)
                dialog.closeDialog();
        }
    }
}
