/*
 * Abstract Swing panel for a drive or controller that keeps lists of popup-menu and selection
 * listeners and leaves association display and selection state to subclasses. Registering a
 * listener adds it only once, and the update hooks do nothing unless a subclass overrides them.
 */
package zaltevo.versioned.sam.configuration;

import zaltevo.versioned.sam.jal.ControllerInfo;
import zaltevo.versioned.sam.jal.DriveInfo;
import zaltevo.versioned.sam.jal.FreeExtentInfo;
import zaltevo.versioned.sam.jal.VolumeInfo;
import zaltevo.versioned.sam.util.LaunchPopupListener;
import zaltevo.versioned.sam.util.SelectionListener;

import java.util.Vector;

import javax.swing.JPanel;

abstract public class PhysicalObject
extends JPanel {
    /**
     * Both lists start with capacity one and grow on demand, and are protected so subclasses can
     * reach them.
     */
    protected Vector m_PopupMenuListeners;
    protected Vector m_SelectionListeners;

    public PhysicalObject() {
        m_PopupMenuListeners = new Vector(1);
        m_SelectionListeners = new Vector(1);
    }

    /**
     * Empty default lets a subclass override only the overload it needs.
     */
    public void updateObject(DriveInfo drive) {
    }

    public void updateObject(ControllerInfo controller) {
    }

    abstract public void showAssociations(VolumeInfo[] objects);

    abstract public void showAssociations(FreeExtentInfo freeExtent);

    abstract public void showAssociations();

    abstract public void clearAssociations();

    abstract public void clearSelections();

    abstract public void toggleSelection();

    abstract public boolean isSelected();

    abstract public boolean isAssociated();

    public void addPopupMenuListener(LaunchPopupListener listener) {
        // contains compares with equals, so an equal listener already registered is not added
        // again.
        if (!this.m_PopupMenuListeners.contains(listener)) {
            this.m_PopupMenuListeners.addElement(listener);
        }
    }

    public void removePopupMenuListener(LaunchPopupListener listener) {
        // Removes the first matching entry; a listener that is not registered leaves the list
        // unchanged.
        this.m_PopupMenuListeners.removeElement(listener);
    }

    public void addSelectionListener(SelectionListener listener) {
        if (!this.m_SelectionListeners.contains(listener)) {
            this.m_SelectionListeners.addElement(listener);
        }
    }
}
