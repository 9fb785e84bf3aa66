package zaltevo.versioned.sam.configuration;

import zaltevo.versioned.sam.jal.FreeExtentInfo;
import zaltevo.versioned.sam.jal.VolumeInfo;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.UIManager;

/**
 * One slot of a tray drawing (a drive or a controller): a button showing what is in the slot that
 * can be selected with the mouse or the space key (see PhysicalTray's listeners), its border
 * showing the selection and the association.
 */
abstract class PhysicalSlot extends PhysicalObject
{
    /** The button that stands for the slot; the tray adds the mouse and key listeners to it. */
    final JButton m_IconButton;

    private boolean m_Selected;
    private boolean m_Associated;

    /**
     * @param icon the slot button's icon
     * @param selected true: the slot starts selected
     */
    PhysicalSlot(Icon icon, boolean selected)
    {
        // No border is set here; each subclass calls showState through its updateObject.
        m_Selected = selected;
        setLayout(new BorderLayout());
        setOpaque(false);
        m_IconButton = new JButton(icon);
        m_IconButton.setFocusPainted(true);
        add(m_IconButton, BorderLayout.CENTER);
    }

    /** A slot keeps its own size in the tray's row. */
    public java.awt.Dimension getMaximumSize()
    {
        // With the maximum equal to the preferred size, BoxLayout never stretches a slot to fill
        // the row.
        return getPreferredSize();
    }

    /**
     * These two overloads leave the slot as it is; only showAssociations() marks it.
     */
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

    /** Shows the selection (highlight) or the association (gray) in the slot's border. */
    void showState()
    {
        // Selection wins over association: a slot that is both shows only the highlight.
        Color color = m_Selected ? UIManager.getColor("textHighlight") : m_Associated ? Color.gray : null;
        // The empty border has the same 2-pixel width as the line, so the slot does not change
        // size when the mark appears or goes.
        setBorder(color == null ? BorderFactory.createEmptyBorder(2, 2, 2, 2) : BorderFactory.createLineBorder(color, 2));
    }
}
