/*
 * Writes the wizard's CLI script to the file picked in the chooser once the chooser closes, and
 * remembers the chosen directory for the next save.
 */
package zaltevo.versioned.sam.hostwizard;

import zaltevo.versioned.sam.util.ExceptionHandler;
import zaltevo.versioned.shared.PMJFileChooser;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileWriter;
import java.io.IOException;

class ScriptSaveWindowListener extends WindowAdapter
{
	private final String cliScript;
	private final CreateHostWizard wizard;

	ScriptSaveWindowListener(CreateHostWizard wizard, String cliScript)
	{
		this.wizard = wizard;
		this.cliScript = cliScript;
	}

	public void windowClosed(WindowEvent we)
	{
		PMJFileChooser pmjFileChooser = (PMJFileChooser) we.getSource();

		// A response of 16 returns without saving the file or storing the directory.
		if(pmjFileChooser.getResponse() == 16)
			return;

		try
		{
			// The directory is stored before writing, so it is remembered even if the write fails;
			// an IOException from opening or writing is reported through ExceptionHandler with the
			// wizard's parent window.
			wizard.m_PreferenceStore.putApplicationPreference(
							"zaltevo.versioned.sam.hostwizard.SavePartitionScript_DIR",
							pmjFileChooser.getDirectory());

			FileWriter fWriter = new FileWriter(pmjFileChooser.getFile());
			fWriter.write(cliScript);
			fWriter.close();
		}
		catch (IOException ex)
		{
			Object[] args = new Object[1];
			args[0] = ex.toString();

			ExceptionHandler.showDialog(wizard.m_Parent, ex, Resource.getString("SCRIPT_SAVE_ERROR_MESSAGE"),
							Resource.getString("SCRIPT_WRITE_ERROR"),
							wizard.m_Facade);
		}
	}
}
