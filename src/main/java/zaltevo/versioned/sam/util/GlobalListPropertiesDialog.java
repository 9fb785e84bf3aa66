package zaltevo.versioned.sam.util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;

/**
 * A dialog with a list of the array's objects (the subclass fills m_ListData and the list) and
 * OK, Cancel and Help buttons: OK hands the selected items to modifyPropertiesForSelectedItems.
 */
public abstract class GlobalListPropertiesDialog extends SelectionDialog
{
    private static final Dimension DEFAULT_SIZE = new Dimension(380, 420);

    protected Vector m_ListData = new Vector();
    protected JList m_List = new JList();
    protected JPanel m_ListActionPanel = new JPanel(new BorderLayout(0, 4));
    protected JScrollPane m_ListScrollPane = new JScrollPane(m_List);

    public GlobalListPropertiesDialog(Window parent)
    {
        // No label, so the mnemonic is unused.
        this(parent, null, '\0');
    }

    /**
     * @param listLabel the label above the list, or null for none
     * @param mnemonic  the label's mnemonic, which moves the focus to the list
     */
    public GlobalListPropertiesDialog(Window parent, String listLabel, char mnemonic)
    {
        super(parent, new JButton(Resource.getString("OK")));
        if (listLabel != null)
        {
            JLabel label = new JLabel(listLabel);
            label.setDisplayedMnemonic(mnemonic);
            // setLabelFor makes the mnemonic move the focus to the list.
            label.setLabelFor(m_List);
            m_ListActionPanel.add(label, BorderLayout.NORTH);
        }
        m_ListActionPanel.add(m_ListScrollPane, BorderLayout.CENTER);
        m_ListActionPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        m_List.addListSelectionListener(this);

        layOut(m_ListActionPanel);
        // Pressing Enter presses OK.
        getRootPane().setDefaultButton(m_ActionButton);
        setInitialFocusTo(m_List);
    }

    /** Does the dialog's job with the items selected when OK is pressed. */
    protected abstract void modifyPropertiesForSelectedItems(Object[] selectedItems);

    /** At least the default size, wider or taller if the contents want it. */
    public void setDefaultSize()
    {
        Dimension preferred = getPreferredSize();
        // Never smaller than 380 by 420; a preferred 300 by 500 gives 380 by 500.
        setSize(Math.max(preferred.width, DEFAULT_SIZE.width), Math.max(preferred.height, DEFAULT_SIZE.height));
    }

    /** OK is enabled while an item is selected. */
    public void valueChanged(ListSelectionEvent event)
    {
        // OK stays disabled while nothing is selected.
        m_ActionButton.setEnabled(m_List.getSelectedValuesList().size() > 0);
    }

    /** OK hands the selected items to modifyPropertiesForSelectedItems. */
    protected void performAction()
    {
        // The selected items come in ascending list index, not in the order they were selected; an
        // empty selection gives an empty array.
        modifyPropertiesForSelectedItems(m_List.getSelectedValuesList().toArray());
    }
}
