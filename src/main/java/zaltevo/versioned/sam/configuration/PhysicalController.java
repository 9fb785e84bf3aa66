package zaltevo.versioned.sam.configuration;

import zaltevo.versioned.sam.jal.ControllerInfo;

import java.text.MessageFormat;

import javax.swing.JButton;

/**
 * One controller slot of a tray's back: a button showing the controller (or an empty slot) that
 * can be selected with the mouse or the space key (see PhysicalTray's listeners).
 */
public class PhysicalController extends PhysicalSlot
{
    /** The slot's button, by the name FrontBackTray adds its listeners to. */
    JButton m_ControllerIconButton = m_IconButton;

    private ControllerInfo m_ControllerInfo;
    private int m_TrayType;

    /**
     * @param controllerInfo the controller in the slot, or null for an empty slot
     * @param trayType the tray type the slot is drawn for (3 or 8)
     * @param selected true: the slot starts selected
     */
    public PhysicalController(ControllerInfo controllerInfo, int trayType, boolean selected)
    {
        // The superclass builds the button first; updateObject then sets the text and draws the
        // starting border.
        super(Resource.getIcon(PhysicalController.class, "ICON_CONTROLLER"), selected);
        m_TrayType = trayType;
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
        // A null controller shows the empty-slot text.
        if (controller == null)
            m_IconButton.setText(Resource.getString("PHYSICAL_EMPTY_SLOT"));
        else
            m_IconButton.setText(MessageFormat.format(Resource.getString("PHYSICAL_CONTROLLER"),
                new Object[] {controller.getControllerSlotName()}));
        // Until showState runs, the slot has no border, so the starting selection shows only from
        // here.
        showState();
    }
}
