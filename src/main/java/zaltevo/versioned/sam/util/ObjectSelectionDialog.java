package zaltevo.versioned.sam.util;

import zaltevo.versioned.shared.MessageBox;
import zaltevo.versioned.shared.ParentModalDialog;
import zaltevo.versioned.shared.SortEnabledJTable;
import zaltevo.versioned.shared.SortEnabledTableModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;

/**
 * A dialog that lists objects in a table (mirror relationships) and applies one operation to
 * those selected: the operation button asks the subclass's confirmation dialog, and when that
 * is confirmed the dialog closes and the subclass operates on the selection.
 */
public abstract class ObjectSelectionDialog extends SelectionDialog
{
    protected MirrorTableModel m_ObjectTableModel;
    protected ObjectTable m_ObjectTable;

    private JLabel m_TableLabel = new JLabel();
    private JPanel m_TablePanel = new JPanel(new BorderLayout(0, 4));

    public ObjectSelectionDialog(Window parent, MirrorTableModel model)
    {
        // The button starts without text; setButtonLabel gives it one.
        super(parent, new JButton());
        m_ObjectTableModel = model;
        m_ObjectTable = new ObjectTable(model);
        // Several rows may be selected, in any number of ranges.
        m_ObjectTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        m_ObjectTable.getSelectionModel().addListSelectionListener(this);
        m_TableLabel.setLabelFor(m_ObjectTable);
        JScrollPane scrollPane = new JScrollPane(m_ObjectTable);
        scrollPane.setPreferredSize(new Dimension(460, 160));
        m_TablePanel.add(m_TableLabel, BorderLayout.NORTH);
        m_TablePanel.add(scrollPane, BorderLayout.CENTER);

        layOut(m_TablePanel);
        setInitialFocusTo(m_ObjectTable);
        addEscapeListener(m_ObjectTable);
        pack();
    }

    /** The dialog that asks to confirm the operation on the selection. */
    protected abstract ParentModalDialog getConfirmationDialog();

    /** Does the operation on the selected objects (after the confirmation). */
    protected abstract void operateOnSelectedObjects(Object[] selectedObjects);

    /** The text of the operation button. */
    public void setButtonLabel(String text, char mnemonic)
    {
        m_ActionButton.setText(text);
        m_ActionButton.setMnemonic(mnemonic);
    }

    /** The label above the table; its mnemonic moves the focus to the table. */
    public void setTableTitle(String text, char mnemonic)
    {
        m_TableLabel.setText(text);
        m_TableLabel.setDisplayedMnemonic(mnemonic);
    }

    public void setBorderTitle(String title)
    {
        m_TablePanel.setBorder(BorderFactory.createTitledBorder(title));
        // The titled border changes the preferred size, so the dialog is packed again.
        pack();
    }

    /** The selected rows' objects. */
    public Object[] getSelections()
    {
        return m_ObjectTable.getSelectedObjects();
    }

    public void valueChanged(ListSelectionEvent event)
    {
        // The operation button is enabled only while a row is selected.
        m_ActionButton.setEnabled(m_ObjectTable.getSelectedRowCount() > 0);
    }

    /** The operation button asks for the confirmation; once it is confirmed the dialog closes and operates. */
    protected void performAction()
    {
        // Taken before the confirmation opens, so the operation gets the rows that were selected
        // when the button was pressed.
        final Object[] selections = getSelections();
        ParentModalDialog confirmation = getConfirmationDialog();
        // The outcome is acted on in windowClosed, so nothing happens until the confirmation is
        // closed.
        confirmation.addWindowListener(new WindowAdapter()
        {
            public void windowClosed(WindowEvent e)
            {
                if (isConfirmed(e.getSource()))
                {
                    // This dialog closes before the operation runs.
                    closeWindow();
                    operateOnSelectedObjects(selections);
                }
            }
        });
        confirmation.setVisible(true);
    }

    /** A confirmation dialog confirmed, or a message box answered OK or Yes. */
    private static boolean isConfirmed(Object dialog)
    {
        if (dialog instanceof ConfirmationDialog)
            return ((ConfirmationDialog) dialog).wasConfirmed();
        if (dialog instanceof MessageBox)
            return ((MessageBox) dialog).getResponse() == 13 || ((MessageBox) dialog).getResponse() == 14;
        // Any other window counts as not confirmed.
        return false;
    }

    /** The table of the objects, which can select given row objects. */
    public static class ObjectTable extends SortEnabledJTable
    {
        public ObjectTable(SortEnabledTableModel model)
        {
            super(model);
        }

        /** Selects the rows of the given objects (those that are in the table). */
        public void setSelectedObjects(Object[] objects)
        {
            // Replaces the current selection. Null objects, and objects without a row, are
            // skipped.
            clearSelection();
            // A null array only clears the selection.
            for (int i = 0; objects != null && i < objects.length; i++)
            {
                int row = ((SortEnabledTableModel) getModel()).getRowForObject(objects[i]);
                if (objects[i] != null && row >= 0)
                    addRowSelectionInterval(row, row);
            }
        }
    }
}
