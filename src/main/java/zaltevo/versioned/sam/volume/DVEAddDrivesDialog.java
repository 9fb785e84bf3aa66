/*
 * Shows an AddCapacityPanel in a parent-modal dialog so the user can pick drives to add to an
 * existing volume group, then hands the chosen drives back to the IncreaseCapacityDialog that
 * opened it. The panel owns the buttons, and the ButtonListener given to it reacts to them. Cancel
 * closes without returning anything. Otherwise the listener checks whether the selection would
 * drop the group's current tray loss protection or leave capacity unused, and either shows a
 * warning box first or returns the drives at once. Returning writes a copy of the selection into
 * the parent's m_DriveInfos, calls its changeDrives and closes this dialog.
 */
package zaltevo.versioned.sam.volume;

import zaltevo.versioned.sam.jal.DriveInfo;
import zaltevo.versioned.sam.jal.JALUtil;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.sam.jal.VolumeGroupInfo;
import zaltevo.versioned.sam.util.AddCapacityPanel;
import zaltevo.versioned.sam.util.SamUtilities;
import zaltevo.versioned.shared.MessageBox;
import zaltevo.versioned.shared.ParentModalDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.Vector;

import javax.help.HelpBroker;

/**
 * <p>Dialog containing the Drive Selection panel for selecting drives to add to DVE</p>
 */
public class DVEAddDrivesDialog extends ParentModalDialog
{
    StorageArrayFacade m_StorageArrayFacade;
    VolumeGroupInfo m_VolumeGroupInfo;
    Vector m_DriveSizes = new Vector(0);
    MessageBox m_ConfirmChoiceMB = null;
    StorageArrayInfo m_StorageArrayInfo;
    DriveInfo[] m_Drives;
    IncreaseCapacityDialog m_Parent;
    AddCapacityPanel m_AddCapacityPanel;

    // Multiple of drive capacities that is less than and close to 1.
    private static final double DRIVE_CAP_MULTIPLIER = 0.9;

    /**
     * Constructor
     * @param parent
     * @param facade
     * @param volGroup
     * @param hb HelpBroker
     */
    public DVEAddDrivesDialog(IncreaseCapacityDialog parent,
    StorageArrayFacade facade, VolumeGroupInfo volGroup,
    HelpBroker hb)
    {
        super(parent);

        // The panel is built first and given a ButtonListener, which reads the fields assigned
        // below only when a button is pressed.
        m_AddCapacityPanel = new AddCapacityPanel(this, facade, volGroup, hb,
                "increase_vol_capacity", new ButtonListener(), false);

        m_StorageArrayFacade = facade;
        // This info is read once here and later passed to the tray loss check with each selection.
        m_StorageArrayInfo   = m_StorageArrayFacade.getStorageArrayInfo();
        m_VolumeGroupInfo = volGroup;
        m_Parent = parent;

        setTitle(Resource.getString("DVE_ADD_DRIVES_DIALOG_TITLE"));

        setSize(getPreferredSize());
    }


    /**
     * Close the dialog.
     */
    private void closeDialog()
    {
        super.closeWindow();
    }


    /**
     * Listener class for dialog buttons
     */
    class ButtonListener implements ActionListener
    {
        /**
         * Default constructor.
         */
        private ButtonListener()
        {
        }


        /**
         * Perform an action in response to a button press.
         *
         * @param ev The action event describing the button press
         */
        public void actionPerformed(ActionEvent ev)
        {
            final Object source = ev.getSource();

            boolean trayLossProtection = false;

            final DriveInfo[] currentlySelectedDrives = m_AddCapacityPanel.getSelectedDrives();
            // Holds whether the group has tray loss protection now; the check below runs only when
            // it does, since a group without it has nothing to lose.
            boolean lossOfTrayLossProtection = m_VolumeGroupInfo.getTrayLossProtection();
            boolean drivesAreNotUsed = false;

            m_AddCapacityPanel.unusedCapacity();

            if (source == m_AddCapacityPanel.m_CancelButton)
            {
                // Cancel returns before any checks, so the parent's drives are left unchanged.
                closeDialog();
                return;
            }

            if (lossOfTrayLossProtection)
            {
                // The result is negated, so the flag is true when protection would not hold with
                // the selected drives; for example, a protected group plus a selection the check
                // rejects gives true and a warning.
                trayLossProtection = !JALUtil.calculateTrayLossProtection(
                        m_VolumeGroupInfo, m_StorageArrayInfo, m_AddCapacityPanel.getSelectedDrives());
            }

            // Any nonzero unused capacity counts as drives not fully used and raises the
            // mixed-drive warning.
            if (0 != m_AddCapacityPanel.unusedCapacity())
            {
                drivesAreNotUsed = true;
            }

            /* If any of the warnings are valid, then display.  Otherwise, return the drives to IncreaseCapacityDialog. */
            if (trayLossProtection || drivesAreNotUsed)
            {
                /* If possible to lose tray loss protection then display.  Or, if enclosure loss protection is not possible.*/
                buildWarningDialog(trayLossProtection, drivesAreNotUsed, currentlySelectedDrives);
            }
            else
            {
                returnDrives();
            }
        }


        private void buildWarningDialog(boolean trayLossProtection, boolean diskWarning, final DriveInfo[] currentlySelectedDrives)
        {
            String message = "";
            String title = "";
            String[] messageParameters = new String[1];

            // The drive list is the single format parameter for each of the three messages below.
            messageParameters[0] = SamUtilities.buildDrivesString(currentlySelectedDrives);

            // The only caller comes here when at least one flag is true, so one branch always sets
            // the message and title.
            if (trayLossProtection && diskWarning)
            {
                message = MessageFormat.format(Resource.getString("INCREASE_CAP_TRAYLOSS_MIXEDDRIVE_WARNING"), messageParameters);
                title = Resource.getString("INCREASE_CAP_TRAYLOSS_MIXEDDRIVE_TITLE");
            }
            else if (trayLossProtection && !diskWarning)
            {
                message = MessageFormat.format(Resource.getString("INCREASE_CAP_TRAY_LOSS_PROTECTION_WARNING"), messageParameters);
                title = Resource.getString("INCREASE_CAP_TRAY_LOSS_PROTECTION_TITLE");
            }
            else if (!trayLossProtection && diskWarning)
            {
                message = MessageFormat.format(Resource.getString("INCREASE_CAP_MIXED_DRIVE_WARNING"), messageParameters);
                title = Resource.getString("INCREASE_CAP_MIXED_DRIVE_TITLE");
            }

            MessageBox warningDialog = new MessageBox(DVEAddDrivesDialog.this, title, message,
                    2, 7, 11);

            warningDialog.addWindowListener(new WindowAdapter()
            {
                // The drives are returned only after the box closes and only for response 13; any
                // other response leaves this dialog open with its selection intact.
                public void windowClosed(WindowEvent e)
                {
                    /* Only return the drives if the user confirmed the warning */
                    if (((MessageBox) e.getSource()).getResponse() == 13)
                    {
                        returnDrives();
                    }
                }
            });

            warningDialog.setVisible(true);
            return;
        }

        final void returnDrives()
        {

            // The selection is read again from the panel rather than passed in, so the warning
            // path uses what is selected when the box closes.
            final DriveInfo[] currentlySelectedDrives = m_AddCapacityPanel.getSelectedDrives();

            // A new array is filled so the parent holds its own array rather than the panel's; the
            // DriveInfo elements themselves are shared.
            DriveInfo[] returnDrives = new DriveInfo[currentlySelectedDrives.length];

            for (int i = 0; i < returnDrives.length; i++)
            {
                returnDrives[i] = currentlySelectedDrives[i];
            }

            // The parent's field is set before changeDrives is called, and this dialog closes only
            // after the parent has been told.
            m_Parent.m_DriveInfos = returnDrives;
            m_Parent.changeDrives();

            closeDialog();
        }
    }  // ButtonListener
}  // DVEAddDrivesDialog
