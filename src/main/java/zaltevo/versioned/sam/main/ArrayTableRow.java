/*
 * Wraps one storage array as a table row, either manageable from a live StorageArrayFacade or
 * unmanageable from SAData alone. The static factories return null instead of a new row when the
 * model already holds that array by world wide name. As a listener, a row turns property-change
 * and storage-array events into CFWUpgradeStatus changes, reloads SAData where needed, then has
 * its table model repaint its own row.
 */
package zaltevo.versioned.sam.main;

import zaltevo.versioned.sam.jal.ControllerInfo;
import zaltevo.versioned.sam.jal.Convert;
import zaltevo.versioned.sam.jal.StorageArrayEvent;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.StorageArrayListener;
import zaltevo.versioned.shared.Configuration;
import zaltevo.versioned.shared.SortEnabledTableModel;
import zaltevo.versioned.symbol.SAData;
import zaltevo.versioned.symbol.StagedFirmware;
import zaltevo.versioned.symbol.UnicodeTranslator;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;

public class ArrayTableRow implements PropertyChangeListener, StorageArrayListener
{
	/**
	 * Each whitespace-separated entry is later used as a regular expression that must match a
	 * whole controller board ID.
	 */
	private static final String[] SUPPORTED_CONTROLLER_MODELS = Configuration.getProperty("SUPPORTED_CONTROLLER_MODELS").split("\\s");
	private static final String MAXIMUM_FIRMWARE_VERSION = Configuration.getProperty("SUPPORTED_MAXIMUM_FIRMWARE_EXCLUSIVE");

	private StorageArrayFacade m_StorageArrayFacade;
	private SAData m_SAData;
	private boolean m_Manageable;

	private String[] m_ControllerModels;
	private String[] m_ControllerModelFamilies;

	private CFWUpgradeStatus m_CFWUpgradeStatus;

	/**
	 * Used to find this row's index and fire its repaint.
	 */
	private SortEnabledTableModel m_TableModel;

	/**
	 * Manageable row: SAData comes from the facade's current info.
	 */
	private ArrayTableRow(StorageArrayFacade storageArray, SortEnabledTableModel model)
	{
		m_StorageArrayFacade = storageArray;
		m_CFWUpgradeStatus = new CFWUpgradeStatus(m_StorageArrayFacade);
		m_SAData = m_StorageArrayFacade.getStorageArrayInfo().getSaData();
		m_Manageable = true;
		m_TableModel = model;
	} // end of Constructor

	/**
	 * Unmanageable row: no facade, so staged firmware and controller models read as unavailable;
	 * status starts at code 0 with an InvalidFirmwareVersion detail.
	 */
	private ArrayTableRow(SAData saData, SortEnabledTableModel model)
	{
		m_SAData = saData;
		m_Manageable = false;
		m_TableModel = model;
		m_CFWUpgradeStatus = new CFWUpgradeStatus(0);
		m_CFWUpgradeStatus.addStatusDetail(new PropertyChangeEvent(this, "InvalidFirmwareVersion", null, null));
	}

	/**
	 * Only facade-backed rows are compared; on a match the new facade is merged into the existing
	 * one and null is returned, so callers add only a non-null result.
	 */
	public static ArrayTableRow createArrayTableRow(StorageArrayFacade newStorageArray, SortEnabledTableModel model)
	{
		for(int i = 0; i < model.getRowCount(); i++)
		{
			ArrayTableRow row = (ArrayTableRow) model.getObjectAtRow(i);
			StorageArrayFacade storageArray = row.getStorageArrayFacade();

			if(storageArray != null && newStorageArray.isWWNMatch(storageArray))
			{
				storageArray.mergeFacades(newStorageArray);
				return null;
			}
		}

		return new ArrayTableRow(newStorageArray, model);
	}

	/**
	 * Only rows without a facade are compared, so one array may appear both with and without a
	 * facade.
	 */
	public static ArrayTableRow createArrayTableRow(SAData saData, SortEnabledTableModel model)
	{
		for(int i = 0; i < model.getRowCount(); i++)
		{
			ArrayTableRow row = (ArrayTableRow) model.getObjectAtRow(i);
			SAData data = row.getSAData();

			if(row.getStorageArrayFacade() == null && Arrays.equals(data.getSaId().getWorldWideName(), saData.getSaId().getWorldWideName()))
				return null;
		}

		return new ArrayTableRow(saData, model);
	}

	public void propertyChange(PropertyChangeEvent evt)
	{
		// The repaint at the end fires for every event, including names matching no case.
		int row = m_TableModel.getRowForObject(this);

		if(evt.getPropertyName() == "AllConditionsOK-Optimal")
		{
			m_CFWUpgradeStatus.setStatus(8);
		}
		else if(evt.getPropertyName() == "ArrayIsUnresponsive")
		{
			m_CFWUpgradeStatus.setStatus(6);
		}
		else if(evt.getPropertyName() == "FirmwareAlreadyUpgraded")
		{
			m_CFWUpgradeStatus.setStatus(3);
		}
		else if(evt.getPropertyName() == "AllConditionsOK-NeedsAttention" ||
			evt.getPropertyName() == "DriveFailed" ||
			evt.getPropertyName() == "ExclusiveOperationInProgress" ||
			evt.getPropertyName() == "HotSpareInUse" ||
			evt.getPropertyName() == "InvalidControllerModel" ||
			evt.getPropertyName() == "InvalidDACstoreRegion" ||
			evt.getPropertyName() == "InvalidFirmwareVersion" ||
			evt.getPropertyName() == "MissingVolume" ||
			evt.getPropertyName() == "NonoptimalController" ||
			evt.getPropertyName() == "VolumeGroupIncomplete" ||
			evt.getPropertyName() == "ErrorOccurred" ||
			evt.getPropertyName() == "ObjectGraphsInconsistent" ||
			evt.getPropertyName() == "ControllerUnsynchronized" ||
			evt.getPropertyName() == "CorruptSPMDatabase" ||
			evt.getPropertyName() == "MELThresholdsExceeded" ||
			evt.getPropertyName() == "NeedsAttentionConditionExists" ||
			evt.getPropertyName() == "DriveTrayCablingIsNonRedundant")
		{
			m_CFWUpgradeStatus.addStatusDetail(evt);
		}

		m_TableModel.fireTableRowsUpdated(row, row);
	}

	public void notify(StorageArrayEvent evt)
	{
		int row = m_TableModel.getRowForObject(this);

		// Type 2 forces code 3 and reloads SAData; type 0 reloads and may promote to 3; other
		// types fire no update.
		if(evt.getEventType() == 2)
		{
			m_CFWUpgradeStatus.setStatus(3);
			m_SAData = m_StorageArrayFacade.getStorageArrayInfo().getSaData();
			m_TableModel.fireTableRowsUpdated(row, row);
		}
		else if(evt.getEventType() == 0)
		{
			m_SAData = m_StorageArrayFacade.getStorageArrayInfo().getSaData();

			// A refresh that shows the upgraded firmware is treated like a remote reboot
			if( m_CFWUpgradeStatus.getStatus() != 3 &&
					m_CFWUpgradeStatus.getStatus() != 0)
			{
				// Only reached when the code is neither 3 nor 0, so those codes are never
				// overwritten here.
				if( this.isUpgraded())
					m_CFWUpgradeStatus.setStatus(3);
			}

			m_TableModel.fireTableRowsUpdated(row, row);
		}
	}

	String getArrayName()
	{
		byte[] arrayLabel = m_SAData.getStorageArrayLabel().getValue();
		return ( arrayLabel.length == 0 ) ? Resource.getString ( "UNNAMED_ARRAY") : UnicodeTranslator.getString(arrayLabel);
	}

	CFWUpgradeStatus getCFWUpgradeStatus()
	{
		return m_CFWUpgradeStatus;
	}

	String[] getControllerModels()
	{
		// Computed on first call and cached; SAData reloads in notify do not refresh it.
		if(m_ControllerModels == null)
		{
			if(m_StorageArrayFacade != null)
			{
				ControllerInfo[] controllerInfos = m_StorageArrayFacade.getStorageArrayInfo().getControllerInfos();

				m_ControllerModels = new String[controllerInfos.length];

				for (int i=0; i<controllerInfos.length; i++)
				{
					m_ControllerModels[i] = ( controllerInfos[i].getBoardID());
				}
			}
			else
				m_ControllerModels = new String[0];
		}

		return m_ControllerModels;
	}

	String[] getControllerModelFamilies()
	{
		String[] controllerModels = getControllerModels();

		// Each model gets the last supported pattern that fully matches it; a model matching none
		// leaves a null entry.
		if(m_ControllerModelFamilies == null)
		{
			m_ControllerModelFamilies = new String[controllerModels.length];

			for(int i = 0; i < controllerModels.length; i++)
				for(int k = 0; k < SUPPORTED_CONTROLLER_MODELS.length; k++)
					if(controllerModels[i].matches(SUPPORTED_CONTROLLER_MODELS[k]))
						m_ControllerModelFamilies[i] = SUPPORTED_CONTROLLER_MODELS[k];
		}

		return m_ControllerModelFamilies;
	}

	String getCurrentFirmwareVersion()
	{
		return Convert.toVersionString(m_SAData.getFwVersion());
	}

	/**
	 * The staged version when valid staged firmware is reported, the no-pending text otherwise,
	 * and the not-available text for a row without a facade.
	 */
	String getStagedFirmwareVersion()
	{
		String version = "";

		if(m_StorageArrayFacade != null)
		{
			StagedFirmware stagedFirmware = m_StorageArrayFacade.getStorageArrayInfo().getStagedFirmware();

			if(stagedFirmware.getStagedFwValid())
				version = Convert.toVersionString(stagedFirmware.getFwVersion());
			else
				version = Resource.getString("NO_PENDING_FW");
		}
		else
			version = Resource.getString("NOT_AVAILABLE");

		return version;
	}

	StorageArrayFacade getStorageArrayFacade()
	{
		return m_StorageArrayFacade;
	}

	SAData getSAData()
	{
		return m_SAData;
	}

	boolean isManageable()
	{
		return m_Manageable;
	}

	
	/**
	 * Reads the facade's current SAData rather than m_SAData, takes the characters at indexes 1
	 * through 4 of the version string and compares them as a float: a substring "7.86" against a
	 * limit "7.80" gives true. Rows without a facade are never upgraded; a non-numeric substring
	 * throws NumberFormatException.
	 */
	boolean isUpgraded()
	{
		if(m_StorageArrayFacade != null)
		{
			if (Float.parseFloat(Convert.toVersionString(m_StorageArrayFacade.getStorageArrayInfo().getSaData().getFwVersion()).substring(1,5)) >=
		                          Float.parseFloat(MAXIMUM_FIRMWARE_VERSION))
				return true;
		}

		return false;
	}

}
