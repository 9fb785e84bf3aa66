package zaltevo.versioned.sam.configuration;

import zaltevo.versioned.sam.jal.DriveInfo;
import zaltevo.versioned.sam.jal.FreeExtentInfo;
import zaltevo.versioned.sam.jal.VolumeInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.UIManager;

/**
 * One drive slot of a tray's front: a button showing the drive (or an empty slot) that can be
 * selected with the mouse or the space key (see PhysicalTray's listeners).
 */
public class PhysicalDrive extends PhysicalObject
{
    /** The button that stands for the slot; the tray adds the mouse and key listeners to it. */
    JButton m_DriveIconButton;

    private DriveInfo m_DriveInfo;
    private int m_Slot;
    private boolean m_Selected;
    private boolean m_Associated;

    /**
     * @param driveInfo the drive in the slot, or null for an empty slot
     * @param slot the slot number, from 1
     */
    public PhysicalDrive(DriveInfo driveInfo, int slot)
    {
        m_Slot = slot;
        setLayout(new BorderLayout());
        setOpaque(false);
        m_DriveIconButton = new JButton(Resource.getIcon(getClass(), "ICON_DRIVE"));
        m_DriveIconButton.setFocusPainted(true);
        add(m_DriveIconButton, BorderLayout.CENTER);
        updateObject(driveInfo);
    }

    /** The drive in the slot, or null. */
    public DriveInfo getDriveInfo()
    {
        return m_DriveInfo;
    }

    public void updateObject(DriveInfo drive)
    {
        m_DriveInfo = drive;
        String state = drive == null ? Resource.getString("PHYSICAL_EMPTY_SLOT")
                     : drive.getHotSpare() ? Resource.getString("PHYSICAL_DRIVE_HOT_SPARE")
                     : drive.getAvailable() ? Resource.getString("PHYSICAL_DRIVE_UNASSIGNED")
                     : Resource.getString("PHYSICAL_DRIVE_ASSIGNED");
        m_DriveIconButton.setText(MessageFormat.format(Resource.getString("PHYSICAL_DRIVE"),
            new Object[] {Integer.toString(m_Slot), state}));
        showState();
    }

    /** A slot keeps its own size in the tray's row. */
    public java.awt.Dimension getMaximumSize()
    {
        return getPreferredSize();
    }

    public void showAssociations(VolumeInfo[] objects)
    {
    }

    public void showAssociations(FreeExtentInfo freeExtent)
    {
    }

    public void showAssociations()
    {
        m_Associated = true;
        showState();
    }

    public void clearAssociations()
    {
        m_Associated = false;
        showState();
    }

    public void clearSelections()
    {
        m_Selected = false;
        showState();
    }

    public void toggleSelection()
    {
        m_Selected = !m_Selected;
        showState();
    }

    public boolean isSelected()
    {
        return m_Selected;
    }

    public boolean isAssociated()
    {
        return m_Associated;
    }

    private void showState()
    {
        Color color = m_Selected ? UIManager.getColor("textHighlight") : m_Associated ? Color.gray : null;
        setBorder(color == null ? BorderFactory.createEmptyBorder(2, 2, 2, 2) : BorderFactory.createLineBorder(color, 2));
    }
}
