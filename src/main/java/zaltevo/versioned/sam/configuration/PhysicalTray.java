package zaltevo.versioned.sam.configuration;

import zaltevo.versioned.sam.jal.ControllerInfo;
import zaltevo.versioned.sam.jal.DriveInfo;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.sam.jal.TrayInfo;
import zaltevo.versioned.sam.util.SelectionEvent;
import zaltevo.versioned.sam.util.SelectionListener;
import zaltevo.versioned.symbol.TrayPosition;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The physical view of an array: its trays in tray order, each drawn with its drive slots in
 * front and its controller slots at the back (FrontBackTray). A click or the space key selects a
 * drive or a controller (with Ctrl, drives add to the selection); the selection goes to the
 * SelectionListeners as a SelectionEvent.
 */
public class PhysicalTray extends JPanel
{
    private Window m_Parent;
    private StorageArrayFacade m_Facade;
    private List m_Trays = new ArrayList();
    private Vector m_SelectionListeners = new Vector();

    public PhysicalTray(Window parent, StorageArrayFacade facade)
    {
        m_Parent = parent;
        m_Facade = facade;
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        // The view draws at once, so the facade must already hold the array's state.
        update();
    }

    public void addSelectionListener(SelectionListener listener)
    {
        // A listener added twice is still told only once.
        if (!m_SelectionListeners.contains(listener))
            m_SelectionListeners.addElement(listener);
    }

    /** Draws the trays of the array's last refresh anew; the selection is dropped. */
    public void update()
    {
        // New slot objects are created below, so no earlier selection survives.
        removeAll();
        m_Trays.clear();
        StorageArrayInfo info = m_Facade.getStorageArrayInfo();
        TrayPosition[] positions = info.getTrayPositionList().getTrayPosition();
        TrayInfo[] trays = info.getTrayInfos();
        List ordered = new ArrayList();
        // Trays go in the order of the position list, matched by tray id, and a tray already
        // placed is not added twice. E.g. positions with ids 2, 0 and trays with ids 0, 1, 2 give
        // 2, 0, 1.
        for (int p = 0; p < positions.length; p++)
            for (int t = 0; t < trays.length; t++)
                if (trays[t].getTrayId() == positions[p].getTrayId() && !ordered.contains(trays[t]))
                    ordered.add(trays[t]);
        // Trays that have no position are appended in their array order.
        for (int t = 0; t < trays.length; t++)
            if (!ordered.contains(trays[t]))
                ordered.add(trays[t]);
        for (int i = 0; i < ordered.size(); i++)
        {
            FrontBackTray tray = new FrontBackTray(m_Parent, m_Facade, (TrayInfo) ordered.get(i));
            tray.build();
            tray.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
                                                              BorderFactory.createEmptyBorder(4, 4, 4, 4)));
            // Every tray is left-aligned, so BoxLayout lines them up on the same edge.
            tray.setAlignmentX(0.0f);
            // Unbounded width with a height fixed at the preferred size: the trays stretch across
            // but not down.
            tray.setMaximumSize(new java.awt.Dimension(Integer.MAX_VALUE, tray.getPreferredSize().height));
            add(tray);
            m_Trays.add(tray);
        }
        // The glue takes the spare height below the last tray.
        add(javax.swing.Box.createVerticalGlue());
        revalidate();
        repaint();
    }

    /** The trays drawn, in tray order. */
    public GenericTray[] getTrays()
    {
        return (GenericTray[]) m_Trays.toArray(new GenericTray[m_Trays.size()]);
    }

    /**
     * Selects the drive or controller; with extend, a drive is added to (or taken from) the
     * selected drives. Tells the listeners what is selected.
     */
    public void select(PhysicalObject object, boolean extend)
    {
        boolean drive = object instanceof PhysicalDrive;
        PhysicalObject[] objects = getPhysicalObjects();
        for (int i = 0; i < objects.length; i++)
        {
            // Other selected objects are cleared unless this is an extended drive selection and
            // they are drives too; selecting a controller therefore always clears every other
            // slot.
            if (objects[i] != object && objects[i].isSelected()
                && (!extend || !drive || !(objects[i] instanceof PhysicalDrive)))
                objects[i].clearSelections();
        }
        // Without extend, a click on an already selected object leaves it selected; with extend,
        // it toggles.
        if (extend || !object.isSelected())
            object.toggleSelection();

        SelectionEvent event;
        if (drive)
        {
            // The event lists the selected drives of all trays, leaving out empty slots: one gives
            // a drive event, none gives nothing selected, and more give a drives event.
            List drives = new ArrayList();
            for (int i = 0; i < objects.length; i++)
            {
                if (objects[i] instanceof PhysicalDrive && objects[i].isSelected()
                    && ((PhysicalDrive) objects[i]).getDriveInfo() != null)
                    drives.add(((PhysicalDrive) objects[i]).getDriveInfo());
            }
            event = new SelectionEvent(this, (DriveInfo[]) drives.toArray(new DriveInfo[drives.size()]),
                drives.size() == 1 ? SelectionEvent.SELECTION_DRIVE
                : drives.isEmpty() ? SelectionEvent.SELECTION_NOTHING_SELECTED : SelectionEvent.SELECTION_DRIVES);
        }
        else
        {
            ControllerInfo controller = ((PhysicalController) object).getControllerInfo();
            // A deselected controller, or an empty controller slot, sends nothing selected.
            event = object.isSelected() && controller != null ? new SelectionEvent(this, controller)
                : new SelectionEvent(this, SelectionEvent.SELECTION_NOTHING_SELECTED, SelectionEvent.SELECTION_VIEW_CONFIGURATION);
        }
        // Listeners are told in the order they were added, on the caller's thread.
        for (int i = 0; i < m_SelectionListeners.size(); i++)
            ((SelectionListener) m_SelectionListeners.elementAt(i)).actionPerformed(event);
    }

    /** Clears the selection of every drive and controller, without telling the listeners. */
    public void clearSelections()
    {
        PhysicalObject[] objects = getPhysicalObjects();
        for (int i = 0; i < objects.length; i++)
            objects[i].clearSelections();
    }

    private PhysicalObject[] getPhysicalObjects()
    {
        List objects = new ArrayList();
        for (int i = 0; i < m_Trays.size(); i++)
        {
            PhysicalObject[] trayObjects = ((GenericTray) m_Trays.get(i)).getPhysicalObjects();
            for (int j = 0; j < trayObjects.length; j++)
                if (trayObjects[j] != null)
                    objects.add(trayObjects[j]);
        }
        return (PhysicalObject[]) objects.toArray(new PhysicalObject[objects.size()]);
    }

    /** Selects the object in the physical view that holds the component; outside one, toggles it. */
    static void select(Component component, PhysicalObject object, boolean extend)
    {
        // Outside a PhysicalTray, the object only toggles and no listener is told.
        PhysicalTray view = (PhysicalTray) SwingUtilities.getAncestorOfClass(PhysicalTray.class, component);
        if (view != null)
            view.select(object, extend);
        else
            object.toggleSelection();
    }

    /** A click on a controller slot selects it. */
    static class ControllerMouseListener extends MouseAdapter
    {
        private GenericTray m_Tray;
        private PhysicalController m_Controller;

        ControllerMouseListener(GenericTray tray, PhysicalController controller)
        {
            m_Tray = tray;
            m_Controller = controller;
        }

        public void mousePressed(MouseEvent e)
        {
            // Reacts on press rather than click; a controller selection never extends.
            select(m_Tray, m_Controller, false);
        }
    }

    /** The space key on a controller slot selects it. */
    static class KeyListenerControllerSpacebar implements ActionListener
    {
        private PhysicalController m_Controller;

        KeyListenerControllerSpacebar(PhysicalController controller)
        {
            m_Controller = controller;
        }

        public void actionPerformed(ActionEvent e)
        {
            select(m_Controller, m_Controller, false);
        }
    }

    /** A click on a drive slot selects the drive; with Ctrl it adds to the selected drives. */
    static class DriveMouseListener extends MouseAdapter
    {
        private GenericTray m_Tray;
        private PhysicalDrive m_Drive;

        DriveMouseListener(GenericTray tray, PhysicalDrive drive)
        {
            m_Tray = tray;
            m_Drive = drive;
        }

        public void mousePressed(MouseEvent e)
        {
            // Ctrl extends the drive selection.
            select(m_Tray, m_Drive, e.isControlDown());
        }
    }

    /** The space key on a drive slot adds it to (or takes it from) the selected drives. */
    static class KeyListenerDriveSpacebar implements ActionListener
    {
        private PhysicalDrive m_Drive;

        KeyListenerDriveSpacebar(PhysicalDrive drive)
        {
            m_Drive = drive;
        }

        public void actionPerformed(ActionEvent e)
        {
            // Unlike a plain click, the space key always extends, so it toggles the drive.
            select(m_Drive, m_Drive, true);
        }
    }
}
