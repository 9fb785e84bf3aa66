package zaltevo.versioned.sam.configuration;

import zaltevo.versioned.sam.jal.ControllerInfo;
import zaltevo.versioned.sam.jal.FreeExtentInfo;
import zaltevo.versioned.sam.jal.VolumeInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.UIManager;

/**
 * One controller slot of a tray's back: a button showing the controller (or an empty slot) that
 * can be selected with the mouse or the space key (see PhysicalTray's listeners).
 */
public class PhysicalController extends PhysicalObject
{
    /** The button that stands for the slot; the tray adds the mouse and key listeners to it. */
    JButton m_ControllerIconButton;

    private ControllerInfo m_ControllerInfo;
    private int m_TrayType;
    private boolean m_Selected;
    private boolean m_Associated;

    /**
     * @param controllerInfo the controller in the slot, or null for an empty slot
     * @param trayType the tray type the slot is drawn for (3 or 8)
     * @param selected true: the slot starts selected
     */
    public PhysicalController(ControllerInfo controllerInfo, int trayType, boolean selected)
    {
        m_TrayType = trayType;
        m_Selected = selected;
        setLayout(new BorderLayout());
        setOpaque(false);
        m_ControllerIconButton = new JButton(Resource.getIcon(getClass(), "ICON_CONTROLLER"));
        m_ControllerIconButton.setFocusPainted(true);
        add(m_ControllerIconButton, BorderLayout.CENTER);
        updateObject(controllerInfo);
    }

    /** The controller in the slot, or null. */
    public ControllerInfo getControllerInfo()
    {
        return m_ControllerInfo;
    }

    public void updateObject(ControllerInfo controller)
    {
        m_ControllerInfo = controller;
        if (controller == null)
            m_ControllerIconButton.setText(Resource.getString("PHYSICAL_EMPTY_SLOT"));
        else
            m_ControllerIconButton.setText(MessageFormat.format(Resource.getString("PHYSICAL_CONTROLLER"),
                new Object[] {controller.getControllerSlotName()}));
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
