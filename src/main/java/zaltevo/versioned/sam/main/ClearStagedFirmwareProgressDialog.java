package zaltevo.versioned.sam.main;

import zaltevo.versioned.shared.GuiTaskSequencer;

import java.awt.Window;
import java.text.MessageFormat;

import javax.swing.JTextPane;

/**
*	This class displays a detailed progress dialog which illustrates the current status of
*	a clear staged firmware operation across all storage arrays participating in the operation.
*/
public class ClearStagedFirmwareProgressDialog extends zaltevo.versioned.shared.StandardSequencerProgressDialog 
	implements zaltevo.versioned.shared.ProgressTextPanelData
{
	/**
	 * The minimum width of the progress dialog that allows the dialog to
	 * contain the buttons and the icons needed for displaying the completion 
	 * status of the operation.
	 */
	private static final int MINIMUM_WIDTH = 350;

	/**
	 * The minimum height of the progress dialog that allows the dialog to
	 * contain the buttons and the icons needed for displaying the completion 
	 * status of the operation.
	 */
	private static final int MINIMUM_HEIGHT = 120;

	/**
	* Constructor for ClearStagedFirmwareProgressDialog.
	*/
	public ClearStagedFirmwareProgressDialog(Window parent,GuiTaskSequencer clearStagedFWTaskSequencer)
	{
		// Invoke the superclass constructor
		super(parent,clearStagedFWTaskSequencer);

		// Force the size of the dialog to be at least MINIMUM_WIDTH by MINIMUM_HEIGHT.
		int adjustedHeight = this.getPreferredSize().height;
		// Both sizes are read from the preferred size that exists once the superclass constructor
		// has built the dialog content.
		int adjustedWidth = this.getPreferredSize().width;

		if( adjustedHeight < MINIMUM_HEIGHT )
		{
			adjustedHeight = MINIMUM_HEIGHT;
		}
		if( adjustedWidth < MINIMUM_WIDTH )
		{
			adjustedWidth = MINIMUM_WIDTH;
		}
		// Each dimension is raised to its minimum separately. For example, a preferred size of
		// 300x150 becomes 350x150.
		this.setSize(new java.awt.Dimension(adjustedWidth,adjustedHeight));
	}

	/**
	 * Accessor method that returns an informative message describing the format of the
	 * progress dialog.
	 */
	public String getStaticProgressNote()
	{
		return Resource.getString("CLEAR_STAGED_FIRMWARE_PROGRESS_STATIC_TEXT");
	}

	/**
	 * Accessor method that updates a dynamic progress message to match the current 
	 * progress of the operation.  The parameters used to substitute the variable 
	 * data in the message are the number of arrays completed processing and the total number 
	 * of arrays that were to be processed by the operation.
	 *
	 * The total number of arrays is obtained from the sequencer's argument count.
	 *
	 * @param textPane the JTextPane that displays the progress text.
	 * @param totalCompleted the number of items that have been processed by the operation.
	 * @param totalItems the number of items that are being processed by the operation.
	 */
	public void updateProgressText(JTextPane textPane,int totalCompleted,int totalItems)
	{
		// Format the dynamic text from the current progress of the operation.
		textPane.setText(MessageFormat.format(Resource.getString("CLEAR_STAGED_FIRMWARE_PROGRESS_DYNAMIC_TEXT"),
			new Integer[]{new Integer(totalCompleted),new Integer(	getSequencer().getArgumentCount())}));
	}

	/**
	 * Called when the operation has finished; closes the dialog.
	 *
	 * @param textPane the JTextPane that displays the progress text.
	 * @param totalCompleted the number of items that have been processed by the operation.
	 * @param totalItems the number of items that are being processed by the operation.
	 * @param success whether the operation succeeded.
	 */
	public void updateFinishedText(JTextPane textPane,int totalCompleted,int totalItems,boolean success)
	{
		// Close the dialog when the operation has finished.
		this.closeWindow();
	}

	/**
	 * The title is fixed and does not depend on the progress counts.
	 */
	public String getProgressTitle(int totalCompleted,int totalItems)
	{
		return Resource.getString("CLEAR_STAGED_FIRMWARE_PROGRESS_TITLE");
	}
}
