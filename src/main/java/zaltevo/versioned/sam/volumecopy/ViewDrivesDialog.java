package zaltevo.versioned.sam.volumecopy;

import zaltevo.versioned.sam.jal.DriveInfo;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.sam.jal.VolumeInfo;
import zaltevo.versioned.sam.jal.VolumeInterface;
import zaltevo.versioned.sam.util.SamUtilities;
import zaltevo.versioned.shared.TextAreaNoFocus;

import java.awt.BorderLayout;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JDialog;

/**
 * A small window beside the create copy wizard naming the drives (tray, slot) that hold the
 * volume selected in a card's table.
 */
class ViewDrivesDialog extends JDialog
{
    private StorageArrayInfo m_StorageArrayInfo;
    private TextAreaNoFocus m_DrivesText;

    ViewDrivesDialog(StorageArrayInfo info)
    {
        m_StorageArrayInfo = info;
        setTitle(Resource.getString("VIEW_DRIVES_TITLE"));
        // Sized at 4 rows by 24 columns; word wrap keeps a long drive list inside that width.
        m_DrivesText = new TextAreaNoFocus("", 4, 24);
        m_DrivesText.setLineWrap(true);
        m_DrivesText.setWrapStyleWord(true);
        m_DrivesText.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        getContentPane().add(m_DrivesText, BorderLayout.CENTER);
    }

    /** Names the drives of the volume's volume group. */
    void showDrivesOf(VolumeInterface volume)
    {
        DriveInfo[] drives = new DriveInfo[0];
        // Only a VolumeInfo with a volume group has drives to list. Any other volume keeps the
        // empty array, so the message is still built, with its label and zero drives.
        if (volume instanceof VolumeInfo && ((VolumeInfo) volume).getVolumeGroupRef() != null)
            drives = m_StorageArrayInfo.getDriveInfosInVolGroup(((VolumeInfo) volume).getVolumeGroupRef());
        m_DrivesText.setText(MessageFormat.format(Resource.getString("VIEW_DRIVES_TEXT"),
            new Object[] {volume.getDisplayLabel(), SamUtilities.buildDrivesString(drives)}));
    }
}
