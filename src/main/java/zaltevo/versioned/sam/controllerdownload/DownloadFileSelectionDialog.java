/*
 * Builds a parent-modal dialog in which the user picks one firmware or NVSRAM package to download
 * to a set of storage arrays, and records whether that choice passed validation. The constructor
 * stores the arrays and task, then setupDialog places a description pane and a file chooser whose
 * prompt and filters depend on the task. As files are highlighted, the property listener fills the
 * pane from the package's displayable attributes; on approval the action listener checks the file
 * against the current filter and each array in turn, then closes the dialog through a
 * window-closing event. Callers read getSelectedFile, isSelectedFileValid and getFileAttributes
 * once it closes.
 */
package zaltevo.versioned.sam.controllerdownload;

import zaltevo.trace.Trace;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.util.CompatibilityChecker;
import zaltevo.versioned.sam.util.DownloadablePackageWrapper;
import zaltevo.versioned.shared.MessageBox;
import zaltevo.versioned.shared.ParentModalDialog;
import zaltevo.versioned.shared.TextAreaNoFocus;
import zaltevo.versioned.shared.WorkaroundJFileChooser;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.filechooser.FileFilter;

public class DownloadFileSelectionDialog extends ParentModalDialog
{
	/**************** Constants ********************/
	public static final String FW_FILES_DIRECTORY = "../cfw";
	/**
	 * Task codes for the constructor's task argument; any value other than FIRMWARE is handled as
	 * NVSRAM throughout.
	 */
	public final static int NVSRAM = 0;
	public final static int FIRMWARE = 1;
	private final static int HORIZONTAL_STRUT = 12;
	private final static int VERTICAL_STRUT = 12;

	/**************** Data Members ********************/
	private File m_FileToDownload;
	/**
	 * Arrays the chosen file must be compatible with; with an empty array the check loop never
	 * runs, so every approval stays invalid and the dialog stays open.
	 */
	private StorageArrayFacade[] m_StorageArrayFacades;
	/**
	 * Ends true only when every compatibility check on an approval passes; cleared at the start of
	 * each approval and whenever the error dialog is shown.
	 */
	private boolean m_FileToDownloadValid = false;
	private JFileChooser m_FileChooser;
	private int m_Task;
	private TextAreaNoFocus m_FileDescriptionTextArea;
	/**
	 * Filled when a file is highlighted, not when it is approved, so it describes the last file
	 * the user clicked on.
	 */
	private String[] m_FileAttributes;

	/******
	 * Constructor
	 ******/
	public DownloadFileSelectionDialog(final Window window, final StorageArrayFacade[] storageArrayFacades, final int task)
	{
		super(window);

		m_StorageArrayFacades = storageArrayFacades;
		m_Task = task;
		setupDialog();
	}
	/******
	 * Returns the File to be downloaded
	 *
	 * @return the file to be downloaded as a File object
	 ******/
	public File getSelectedFile()
	{
		// Null until an approval passes the filter and compatibility checks; a rejected approval
		// resets it to null, while Cancel leaves it untouched.
		return m_FileToDownload;
	}
	/******
	 * Returns true if the file to be downloaded passes the checks for a valid
	 * file
	 * A valid file is:
	 *   1) A Downloadable File of the correct type
	 *   2) Compatible with all components of the storage array
	 *   3) Compatible with all components in all storage arrays
	 *
	 * @return true if the downloadable file is valid
	 ******/
	public boolean isSelectedFileValid()
	{
		return m_FileToDownloadValid;
	}
	/******
	 * Return the displayable attributes of the selected file
	 *
	 * @return a string array of each displayable attribute
	 ******/
	public String[] getFileAttributes()
	{
		return m_FileAttributes;
	}
	/******
	 * Setup or layout the elements of the dialog
	 ******/
	private void setupDialog()
	{
		JPanel mainPanel = new JPanel();
		StringBuffer descriptionBuffer;
		FileFilter filter;
		FileFilter allFilesFilter;

		setTitle(Resource.getString("DOWNLOAD_FILE_SELECTION_DIALOG_TITLE"));

		// Both filters are built here so the user can switch between the one built from the
		// storage arrays and the broader all-packages one.
		if (m_Task == FIRMWARE)
		{
			descriptionBuffer = new StringBuffer(Resource.getString("SELECT_FIRMWARE_PROMPT"));
			filter = new FirmwareFileFilter(m_StorageArrayFacades);
			allFilesFilter = new AllFirmwareFileFilter();
		}
		else
		{
			descriptionBuffer = new StringBuffer(Resource.getString("SELECT_NVSRAM_PROMPT"));
			filter = new NVSRAMFileFilter(m_StorageArrayFacades);
			allFilesFilter = new AllNVSRAMFileFilter();
		}

		// This fixed size is replaced by the preferred size once every component has been added at
		// the end of this method.
		setSize(500, 460);
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		mainPanel.add(Box.createVerticalStrut(VERTICAL_STRUT));

		m_FileDescriptionTextArea = new TextAreaNoFocus(mainPanel.getBackground());
		// A null highlighter stops the description text from drawing a selection highlight.
		m_FileDescriptionTextArea.setHighlighter(null);
		m_FileDescriptionTextArea.append(descriptionBuffer.toString());

		JScrollPane sp = new JScrollPane(m_FileDescriptionTextArea);
		sp.setPreferredSize(new Dimension(500, 80));
		sp.setBorder(BorderFactory.createTitledBorder(Resource.getString("FILE_DESCRIPTION_PANEL_BORDER_TITLE")));

		mainPanel.add(sp);

		JPanel fileChooserContainer = new JPanel();
		fileChooserContainer.setLayout(new BoxLayout(fileChooserContainer, BoxLayout.X_AXIS));
		fileChooserContainer.setBorder(BorderFactory.createTitledBorder(Resource.getString("SELECT_FILE_PANEL_BORDER")));

		// The relative start directory resolves against the process's working directory.
		m_FileChooser = new WorkaroundJFileChooser(FW_FILES_DIRECTORY);
		m_FileChooser.setApproveButtonText(Resource.getString("OK_BUTTON_TEXT"));
		m_FileChooser.setDialogType(JFileChooser.CUSTOM_DIALOG);
		m_FileChooser.setMultiSelectionEnabled(false);
		m_FileChooser.addChoosableFileFilter(allFilesFilter);
		// JFileChooser makes the most recently added choosable filter its current one, so the
		// filter built from the arrays is active when the dialog opens.
		m_FileChooser.addChoosableFileFilter(filter);
		m_FileChooser.addActionListener(new JFileChooserActionListener());
		m_FileChooser.addPropertyChangeListener(new JFileChooserPropertyChangeListener());

		fileChooserContainer.add(m_FileChooser);

		mainPanel.add(fileChooserContainer);
		mainPanel.add(Box.createVerticalStrut(VERTICAL_STRUT));
		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.X_AXIS));
		getContentPane().add(Box.createHorizontalStrut(HORIZONTAL_STRUT));
		getContentPane().add(mainPanel);
		getContentPane().add(Box.createHorizontalStrut(HORIZONTAL_STRUT));
		setSize(getPreferredSize());
	}
	/******
	 * Private ActionListener class
	 ******/
	private class JFileChooserActionListener
				  implements ActionListener
	{
		public void actionPerformed(ActionEvent event)
		{
			String actionCommand = event.getActionCommand();

			// These command strings are the values of JFileChooser.APPROVE_SELECTION and
			// CANCEL_SELECTION.
			if (actionCommand.equals("ApproveSelection"))
			{
				m_FileToDownload = m_FileChooser.getSelectedFile();
				// Validity is cleared first so an earlier successful approval cannot carry over to
				// this file.
				m_FileToDownloadValid = false;

				if (null != m_FileToDownload)
				{
					// The file is checked again with whichever filter is current, since a file
					// name typed into the chooser does not have to come from the filtered listing.
					if (m_FileChooser.getFileFilter().accept(m_FileToDownload))
					{
						int downloadType;
						int compatibility;

						// The download type codes 1 and 0 match the values of FIRMWARE and NVSRAM.
						if (m_Task == FIRMWARE)
						{
							downloadType = 1;
						}
						else
						{
							downloadType = 0;
						}
						// Arrays are checked in order: with three arrays where the second returns
						// a nonzero code, the first sets the flag and posts a close event, the
						// second shows the error dialog, which clears the file and flag, and the
						// method returns before the third.
						for (int i = 0; i < m_StorageArrayFacades.length; i++)
						{
							CompatibilityChecker cc = new CompatibilityChecker(m_StorageArrayFacades[i]);
		
							compatibility = cc.checkCompatibility(m_FileToDownload, downloadType);
	
							Trace.println(16, "filename=" + m_FileToDownload.getPath());
							Trace.println(16, "compatibility = " +
								CompatibilityChecker.getCompatibilityTraceString(compatibility));
							if (0 == compatibility)
							{
								m_FileToDownloadValid = true;
								// Posting WINDOW_CLOSING closes the dialog the same way the
								// window's close control would; it is posted once for each
								// compatible array reached.
								DownloadFileSelectionDialog.this.dispatchEvent(new WindowEvent(DownloadFileSelectionDialog.this, WindowEvent.WINDOW_CLOSING));
							}
							else
							{
								// The error dialog itself resets the file and flag, so returning
								// here leaves the chooser open for another try.
								displayFileSelectionErrorDialog();
								return;
							}
						}
					}
					else /*******Show the error dialog if the filter rejects the file********/
					{
						displayFileSelectionErrorDialog();
						m_FileToDownload = null;
						m_FileToDownloadValid = false;
					}
				}
			}
			else if (actionCommand.equals("CancelSelection"))
			{
				// Cancel only closes the dialog; the selected file and flag keep whatever an
				// earlier approval left.
				DownloadFileSelectionDialog.this.dispatchEvent(new WindowEvent(DownloadFileSelectionDialog.this, WindowEvent.WINDOW_CLOSING));
			}
		}
		/******
		 * Displays a modal dialog with a message about the file being
		 * incompatible either with the Utility or with the storage array
		 ******/
		private void displayFileSelectionErrorDialog()
		{
			MessageBox messageBox;
			MessageFormat messageForm;
			Object[] args = new Object[1];
			String messageText;

			// Both callers reach this only with a non-null m_FileToDownload, so its name can fill
			// the single placeholder in the message pattern.
			args[0] = m_FileToDownload.getName();
			messageForm = new MessageFormat(Resource.getString("FILE_NOT_COMPATIBLE_WITH_UTILITY"));
			messageText = messageForm.format(args);
			messageBox = new MessageBox(DownloadFileSelectionDialog.this,
				Resource.getString("FILE_SELECTION_ERROR_DIALOG_TITLE"),
				messageText, 18, 4, 10);
			messageBox.setVisible(true);
			// Clearing here means each error path leaves no selected file and an invalid flag.
			m_FileToDownload = null;
			m_FileToDownloadValid = false;
		}
	}
	/******
	 * Private PropertyChangeListener class
	 ******/
	private class JFileChooserPropertyChangeListener
				  implements PropertyChangeListener
	{
		public void propertyChange(PropertyChangeEvent event)
		{
			String propertyName = event.getPropertyName();
			File file = null;
			String lineSeparator = System.getProperty("line.separator");

			// The names compared below are the values of JFileChooser's
			// SELECTED_FILE_CHANGED_PROPERTY, DIRECTORY_CHANGED_PROPERTY and
			// FILE_FILTER_CHANGED_PROPERTY.
			if (propertyName.equals("SelectedFileChangedProperty"))
			{
				file = (File)event.getNewValue();
				// Null and directory selections leave the pane as it was, so only a real file
				// replaces the description.
				if ((null != file) && file.isFile())
				{
					m_FileDescriptionTextArea.setText(null);

					try
					{
						DownloadablePackageWrapper dpw = new DownloadablePackageWrapper(file);

						m_FileAttributes = dpw.getDisplayableAttributes();
						// A null or empty attribute list shows the fallback message instead of a
						// blank pane.
						if ((null == m_FileAttributes) || (0 == m_FileAttributes.length))
						{
							m_FileDescriptionTextArea.append(Resource.getString("NO_DISPLAYABLE_ATTRIBUTES"));
						}
						else
						{
							int count = m_FileAttributes.length;
 
							// Each attribute gets its own line, ended with the platform line
							// separator.
							for (int i = 0; i < count; i++)
							{
								m_FileDescriptionTextArea.append(m_FileAttributes[i] + lineSeparator);
							}
						}
						// Moving the caret to the start scrolls the pane back to the first
						// attribute after the appends.
						m_FileDescriptionTextArea.setCaretPosition(0);
					}
					catch (Exception e)
					{
						// Any failure to open the package or read its attributes shows the same
						// fallback message; the pane was already cleared before the attempt.
						m_FileDescriptionTextArea.append(Resource.getString("NO_DISPLAYABLE_ATTRIBUTES"));
					}
				} 
			}
			else if (propertyName.equals("directoryChanged"))
			{
				// Changing directory restores the task's prompt, so the pane no longer describes a
				// file from the previous listing.
				if (m_Task == FIRMWARE)
				{
					m_FileDescriptionTextArea.setText(Resource.getString("SELECT_FIRMWARE_PROMPT"));
				}
				else
				{
					m_FileDescriptionTextArea.setText(Resource.getString("SELECT_NVSRAM_PROMPT"));
				}
			}
			else if (propertyName.equals("fileFilterChanged"))
			{
				// A filter change resets the pane to the prompt in the same way, since the
				// highlighted file may not pass the new filter.
				if (m_Task == FIRMWARE)
				{
					m_FileDescriptionTextArea.setText(Resource.getString("SELECT_FIRMWARE_PROMPT"));
				}
				else
				{
					m_FileDescriptionTextArea.setText(Resource.getString("SELECT_NVSRAM_PROMPT"));
				}
			}
		}
	}
}
