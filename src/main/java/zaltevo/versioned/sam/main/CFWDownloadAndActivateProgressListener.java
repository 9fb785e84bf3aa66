/*
 * Translates firmware download and activation progress events for one table row into
 * CFWUpgradeStatus codes and repaints only that row's status cell.
 */
package zaltevo.versioned.sam.main;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class CFWDownloadAndActivateProgressListener implements PropertyChangeListener
{
	private ArrayTableModel m_TableModel;
	private ArrayTableRow m_Row;

	public CFWDownloadAndActivateProgressListener(ArrayTableModel tableModel, ArrayTableRow row)
	{
		m_TableModel = tableModel;
		m_Row = row;
	}

	public void propertyChange(PropertyChangeEvent evt)
	{
		String eventName = evt.getPropertyName();
		int row = m_TableModel.getRowForObject(m_Row);
		CFWUpgradeStatus status = m_Row.getCFWUpgradeStatus();

		// All four failure events share status code 5.
		if(eventName == "FW_ACTIVATION_ERROR" ||
			eventName == "FW_ACTIVATION_TIMEOUT" ||
			eventName == "FW_DOWNLOAD_ERROR" ||
			eventName == "FW_QUIESCENCE_NOT_ACHIEVED")
		{
			status.setStatus(5);
		}
		else if(eventName == "FW_ACTIVATION_START")
		{
			status.setStatus(2);
		}
		else if(eventName == "FW_DOWNLOAD_COMPLETE")
		{
			status.setStatus(1);
			// Resets the percent so the next download's throttle check starts from zero.
			status.setDownloadPercentComplete(0);
		}
		else if(eventName == "FW_DOWNLOAD_PERCENT_COMPLETE")
		{
			int percentComplete = ((Integer) evt.getNewValue()).intValue();

			// Throttles repaints: with 40 stored, a report of 41 returns without storing or
			// repainting, while 42 is stored and repainted; a value lower than the stored one is
			// also skipped.
			if(percentComplete - status.getDownloadPercentComplete() < 2)
				return;

			status.setDownloadPercentComplete(percentComplete);
		}
		else if(eventName == "FW_DOWNLOAD_START")
		{
			status.setStatus(7);
		}

		m_TableModel.fireTableCellUpdated(row, ArrayTableModel.COLUMN_UPGRADE_STATUS);
	}
}
