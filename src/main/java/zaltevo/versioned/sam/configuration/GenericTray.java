package zaltevo.versioned.sam.configuration;

import zaltevo.versioned.sam.jal.DriveInfo;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.TrayInfo;
import zaltevo.versioned.sam.util.SamUtilities;
import zaltevo.versioned.symbol.TrayType;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * A drawn tray: a subclass lays out its parts in buildTray; this class adds the drive slots and
 * keeps the physical objects (drives and controllers) drawn in it. build() draws the tray.
 */
public abstract class GenericTray extends JPanel
{
    protected Window m_Parent;
    protected StorageArrayFacade m_ArrayFacade;
    protected TrayInfo m_TrayInfo;
    /** The tray type the slots are drawn for. */
    protected int m_TrayType;
    protected PhysicalController[] m_PhysicalControllers = new PhysicalController[0];
    /** The drives and controllers drawn, in the order they were added. */
    protected Vector m_PhysicalObjects = new Vector();

    public GenericTray(Window parent, StorageArrayFacade facade, TrayInfo trayInfo)
    {
        m_Parent = parent;
        m_ArrayFacade = facade;
        m_TrayInfo = trayInfo;
    }

    /** Lays out the tray's parts in the panel. */
    protected abstract void buildTray(JPanel panel);

    /** Draws the tray anew. */
    public void build()
    {
        // Both the panel and the object list are emptied before buildTray, so a second build keeps
        // no slots from the first; the list then holds only what this build added.
        removeAll();
        m_PhysicalObjects.removeAllElements();
        buildTray(this);
        // The components changed, so the layout has to be redone.
        revalidate();
    }

    public TrayInfo getTrayInfo()
    {
        return m_TrayInfo;
    }

    /** The drives and controllers drawn. */
    public PhysicalObject[] getPhysicalObjects()
    {
        return (PhysicalObject[]) m_PhysicalObjects.toArray(new PhysicalObject[m_PhysicalObjects.size()]);
    }

    protected TrayType getTrayType()
    {
        return m_TrayInfo.getType();
    }

    /** The tray's drive technology (SCSI, Fibre Channel, SATA, PATA). */
    protected String getDriveTypeString()
    {
        // A tray with no technology type yields an empty string.
        return m_TrayInfo.getTrayTechnologyType() == null ? ""
            : SamUtilities.driveTypeValueToString(m_TrayInfo.getTrayTechnologyType().getValue());
    }

    protected Icon getTrayTechnologyTypeIcon()
    {
        return Resource.getIcon(getClass(), "ICON_TRAY_TECHNOLOGY");
    }

    /**
     * Adds one slot per drive slot of the tray, each holding the drive of the array that sits
     * there, or empty.
     */
    protected void addDrives(JPanel panel, DriveInfo[] drives)
    {
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        // Slots are numbered from 1 through getNumDriveSlots inclusive; a tray with no slots gets
        // only the glue.
        for (int slot = 1; slot <= m_TrayInfo.getNumDriveSlots(); slot++)
        {
            DriveInfo driveInfo = null;
            for (int i = 0; i < drives.length; i++)
            {
                // A drive belongs to this slot when its slot number matches and its tray token
                // equals this tray's byte for byte; a drive with no tray reference never matches,
                // and if several match, the last one wins.
                if (drives[i].getLocationInfo().getSlot() == slot && drives[i].getLocationInfo().getTrayRef() != null
                    && Arrays.equals(drives[i].getLocationInfo().getTrayRef().getRefToken(),
                                     m_TrayInfo.getTrayRef().getRefToken()))
                    driveInfo = drives[i];
            }
            // An empty slot still gets a PhysicalDrive, holding null.
            PhysicalDrive physicalDrive = new PhysicalDrive(driveInfo, slot);
            physicalDrive.m_IconButton.addMouseListener(new PhysicalTray.DriveMouseListener(this, physicalDrive));
            physicalDrive.m_IconButton.registerKeyboardAction(
                new PhysicalTray.KeyListenerDriveSpacebar(physicalDrive),
                KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0, false), JComponent.WHEN_FOCUSED);
            panel.add(physicalDrive);
            m_PhysicalObjects.addElement(physicalDrive);
        }
        // The slots keep their preferred width, so the glue takes the spare width and the slots
        // stay at the left.
        panel.add(Box.createHorizontalGlue());
    }
}
