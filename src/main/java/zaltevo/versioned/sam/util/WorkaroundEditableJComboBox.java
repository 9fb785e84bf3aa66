package zaltevo.versioned.sam.util;

import javax.swing.JComboBox;

/**
 * An editable combo box: the user may type a value or pick one from the list.
 */
public class WorkaroundEditableJComboBox extends JComboBox
{
    public WorkaroundEditableJComboBox()
    {
        // Editable, so typed text, not only a list entry, can become the selection.
        setEditable(true);
    }
}
