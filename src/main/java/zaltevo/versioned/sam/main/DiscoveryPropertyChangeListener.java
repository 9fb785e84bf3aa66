package zaltevo.versioned.sam.main;

import zaltevo.versioned.shared.StorageArrayDataCapture;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Adds discovered arrays to the table on the event thread and starts the upgrade condition checks
 * once discovery finishes.
 */
public class DiscoveryPropertyChangeListener implements PropertyChangeListener
{
	private ArrayTableModel m_TableModel;
	StorageArrayDataCapture m_ArrayDataCapture;

	// Stores ArrayTableRows until they are ready for processing when automatic discovery has completed.
	private Vector m_ArrayTableRowList = new Vector();
	
	/**
	* Constructor for DiscoveryPropertyChangeListener.
	*/
	public DiscoveryPropertyChangeListener(ArrayTableModel tableModel,StorageArrayDataCapture dataCapture)
	{
		m_TableModel = tableModel;
		m_ArrayDataCapture = dataCapture;
	}
	
	/**
	 * This method fires whenever a PropertyChangeEvent occurs for one of the properties registered.  Depending
	 * on which property changes, this method modifies the table model of the ArrayTable.
	 *
	 * @param evt an event containing the name of the property that changed and the old and new values of that property.
	 */
	public void propertyChange(PropertyChangeEvent evt)
	{
		String propertyName = evt.getPropertyName();

		// Property names are compared by reference, so they must be the same literal strings the
		// discovery code fires.
		if (propertyName == "DISC_ARRAY_DISCOVERED")
		{
			final zaltevo.versioned.sam.jal.StorageArrayFacade storageArrayFacade = (zaltevo.versioned.sam.jal.StorageArrayFacade)evt.getNewValue();
			// Schedule a job for the event dispatching thread:
			// adding a row to the table model.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					ArrayTableRow newRow = ArrayTableRow.createArrayTableRow( storageArrayFacade, m_TableModel);
					if (newRow == null)
					{
						return;
					}

					// Set before the row is added, so the row first appears as connecting.
					newRow.getCFWUpgradeStatus().setStatus(CFWUpgradeStatus.STATUS_CONNECTING);

					m_TableModel.addRow(newRow);
					// Only managed arrays are queued for condition checks. Unmanageable rows are
					// added to the table without one.
					m_ArrayTableRowList.add(newRow);
				}
			});
		}
		else if ( propertyName == "DISC_ARRAY_MANUAL_COMPLETE"
			|| propertyName == "DISC_AUTO_DISCOVERY_END" )
		{
			// Check the upgrade conditions of the newly added arrays.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					processNewStorageArrays();
				}
			});
		}
		else if( propertyName == "DISC_ARRAY_UNMANAGEABLE" )
		{
			final zaltevo.versioned.symbol.SAData unmanageableSAData = (zaltevo.versioned.symbol.SAData)evt.getNewValue();
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					ArrayTableRow newRow = ArrayTableRow.createArrayTableRow( unmanageableSAData, m_TableModel);
					if (newRow == null)
					{
						return;
					}

					// Unmanageable arrays get no connecting status and are never queued for
					// checking.
					m_TableModel.addRow(newRow);
				}
			});
		}
	}

	/**
	* This method is invoked when the discovery processor has finished scanning for storage arrays on the network.
	* This method performs the actual check of the firmware upgrade conditions of each storage array.
	*/
	private synchronized void processNewStorageArrays()
	{
		final zaltevo.versioned.sam.main.CFWUpgradeConditionsChecker conditionsChecker
			= zaltevo.versioned.sam.main.CFWUpgradeConditionsChecker.getCFWUpgradeConditionsChecker();
	
		// Convert the vector of stored ArrayTableRows to an array.
		final Object[] tableRows = m_ArrayTableRowList.toArray();

		// Spawn a new thread to check each storage array for upgrade status.  The table model objects retrieve
		// their status individually as their properties/status fields are updated.  This indicates their status
		// update is part of a property change event.
		Thread cfwStatusThread = new Thread()
		{
			public void run()
			{
				// The rows are handed to the checker from a separate thread, so the caller of
				// propertyChange returns without waiting.
				for(int i = 0 ; i < tableRows.length ; i++ )
				{
					ArrayTableRow currentTableRow = (ArrayTableRow)tableRows[i];
					zaltevo.versioned.sam.jal.StorageArrayFacade currentStorageArrayFacade = currentTableRow.getStorageArrayFacade();

					// Add a listener to the facade so that it will respond to any live events
					// post-discovery and post-analysis.
					if( currentStorageArrayFacade != null )
					{
						// Automatically capture all array data if automatic data saving is enabled.
						if( zaltevo.versioned.shared.Configuration.isPropertyEnabled("AUTOMATIC_ARRAY_DATA_SAVING") )
						{
							m_ArrayDataCapture.captureArrayData(currentStorageArrayFacade);
						}
					
						CheckConditionsThread checkConditionsThread = new CheckConditionsThread(currentStorageArrayFacade);

						// The table row listens to the progress of the condition check and to live events
						// from the facade.
						checkConditionsThread.addPropertyChangeListener(currentTableRow);
						// The listeners are attached before the check is submitted, so the row
						// receives the check's progress events.
						currentStorageArrayFacade.addStorageArrayListener(currentTableRow);
						conditionsChecker.execute(checkConditionsThread);
					}
				}
			}
		};
		cfwStatusThread.start();

		// Reset the list of processed elements in preparation for the next automatic discovery.
		m_ArrayTableRowList.clear();
	}
}
