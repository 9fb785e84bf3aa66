package zaltevo.versioned.sam.volume;

import zaltevo.versioned.shared.Utilities;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * <p>An adapter that moves the focus to the first name field holding an
 * invalid name when the dialog it is attached to is closed.</p>
 */

class SnapshotNameFocusListener extends WindowAdapter
{
    private final CreateSnapshotWizard wizard;

    SnapshotNameFocusListener(CreateSnapshotWizard wizard)
    {
        this.wizard = wizard;
    }

    public void windowClosed(WindowEvent event)
    {
        // Names are trimmed before validation, so surrounding whitespace never makes a name
        // invalid; the snapshot name is checked first and wins focus.
        if (!Utilities.isNameValid(
                wizard.m_SnapshotVolumeNameJTextField.getText().trim()))
        {
            wizard.m_SnapshotVolumeNameJTextField.requestFocus();
        }
        else if (!Utilities.isNameValid(
                wizard.m_RepositoryNameJTextField.getText().trim()))
        {
            // Reached only when the snapshot name is valid, so at most one field ever receives
            // focus.
            wizard.m_RepositoryNameJTextField.requestFocus();
        }
    }
}
