package zaltevo.versioned.sam.mixeddrive;

import zaltevo.trace.Trace;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.sam.jal.TrayInfo;
import zaltevo.versioned.shared.TextAreaNoFocus;
import zaltevo.versioned.shared.TextTablePrinter;
import zaltevo.versioned.symbol.AutoConfigCandidate;
import zaltevo.versioned.symbol.AutoConfigCandidateList;
import zaltevo.versioned.symbol.AutoConfigSummary;
import zaltevo.versioned.symbol.AutoConfigTemplate;
import zaltevo.versioned.symbol.RAIDLevel;
import zaltevo.versioned.symbol.VolumeGroupSummary;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * This class will allow users to see a summary for the AutoConfigurations
 * being performed.
 *
 */

class AutoConfigPreviewCard extends JPanel
{
	private static final int EMPTY_DRIVE_INFO_BUFFER = 0;
	private static final int NO_ALLOCATED_DRIVES = 0;
	
	private String  m_TotalConfiguredCapacityString;
	private String  m_VolumeCapacityString;

	private RAIDLevel m_RAIDLevel;
	
	private JTextArea m_DriveInformationTextArea;
	private JPanel m_PreviewCardInformationPanel = new JPanel();
	private TextTablePrinter m_PreviewTextTable;
	private JScrollPane m_PreviewPane;
	
	private AutoConfigWizard m_AutoConfigWizard;
	private StorageArrayInfo m_StorageArrayInfo;
	private StringBuffer m_DriveInformationBuffer = new StringBuffer();
	
	private long m_VolumeCapacity;	
	private int m_TotalDriveTrays;
	private int m_TotalAvailableDrives;
	private int m_TotalAssignedDrives;
	private int m_TotalHotSpares;
	private int m_TotalUnassignedDrives;
	private int m_TotalVolumeGroups;
	private int m_TrayLossProtectionGroups;
	private int m_NumberDrivesPerGroup;
	private int m_TotalVolumes;
	private int m_CacheReadMultiplier; 
	private int m_SegmentSize;
	private boolean m_IsHotSpareOnly;
	
	String m_CharacteristicType;	
		
	/**
	 * This constructor will invoke the superclass constructor and will set up
	 * the GUI components.
	 *
	 * @param autoConfigWizard is the wizard that contains the state information.
	 */
	
	public AutoConfigPreviewCard(AutoConfigWizard autoConfigWizard)
	{
		// Set the text for the definitions instructions string.
		TextAreaNoFocus textArea = new TextAreaNoFocus(m_PreviewCardInformationPanel.getBackground(), Resource.getString("AUTO_CONFIG_PREVIEW_CARD_TEXT"));
		
		// Acquire the model for the users GUI selections.
		m_AutoConfigWizard = autoConfigWizard;
	
		// Set the JPanel layout.
		this.setLayout(new BorderLayout());
		
		// Get instance of StorageArrayInfo obj
		m_StorageArrayInfo = m_AutoConfigWizard.m_Facade.getStorageArrayInfo();	
		  		
		// Set the internal JPanel layout.
		m_PreviewCardInformationPanel.setLayout(new GridBagLayout());
	    
		// Prepare the instructional text area rendering.
		GridBagConstraints constraints = new GridBagConstraints();
		
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1;
		constraints.weighty = 0;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		// Set distance among components
		constraints.insets = new Insets(0, 12, 0, 12);

		// Add the instructional text area to the panel layout.
		((GridBagLayout)m_PreviewCardInformationPanel.getLayout()).setConstraints(textArea, constraints);
		m_PreviewCardInformationPanel.add(textArea);
		
		// Set up the text area for the drive information.
		m_DriveInformationTextArea = new JTextArea();
		
		// Read-only, since the area only shows the generated summary.
		m_DriveInformationTextArea.setEditable(false);
		
		// Set up the scroll pane for the configuration details.
		m_PreviewPane = new JScrollPane(m_DriveInformationTextArea);
		// Fixed view size for the configuration details.
		m_PreviewPane.setMinimumSize(new Dimension(600, 500));
		// The preferred size is copied from the minimum, so the pane asks for a fixed 600 by 500
		// regardless of content.
		m_PreviewPane.setPreferredSize(new Dimension(m_PreviewPane.getMinimumSize()));
		
		m_PreviewPane.setBorder(BorderFactory.createEmptyBorder(10, 25, 0, 25));
		
		// Complete the constraint settings for the preview details panel.
		constraints = new GridBagConstraints();
		
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(0, 12, 5, 0);

		// Add the preview details panel to the GUI layout.
		((GridBagLayout)m_PreviewCardInformationPanel.getLayout()).setConstraints(m_PreviewPane, constraints);
		m_PreviewCardInformationPanel.add(m_PreviewPane);
		
		// Add the information panel to the base layout.
		add(m_PreviewCardInformationPanel, BorderLayout.NORTH);
	}
	
	/**
	 * This method will set up the summary information for the drives in the StorageArray.
	 * 
	 */
	
    void getPreviewInformation(AutoConfigCandidateList autoConfigCandidateList)
    {
    	AutoConfigTemplate fibreTemplate = null;
    	AutoConfigTemplate sataTemplate = null;
    	AutoConfigTemplate pataTemplate = null;
    	AutoConfigSummary fibreSummary = null;
    	AutoConfigSummary sataSummary = null;
    	AutoConfigSummary pataSummary = null;
    	VolumeGroupSummary volumeGroupSummaries[] = null;    	
    	VolumeGroupSummary sataVolumeGroupSummaries[] = null;
    	VolumeGroupSummary pataVolumeGroupSummaries[] = null;

     	int driveType = 0;
    	int fibreDriveType = 0;
    	int sataDriveType = 0;
       	int pataDriveType = 0;
        int totalFibreDriveTrays = 0;
        int totalSATADriveTrays = 0;
        int totalPATADriveTrays = 0;
    	
        // The buffer is emptied on each call, since every drive type appends its own table and a
        // second preview would otherwise repeat the first.
        m_DriveInformationBuffer.setLength(EMPTY_DRIVE_INFO_BUFFER);
   	
    	// Acquire the list of drive trays. 
    	TrayInfo trayInfos[] = m_StorageArrayInfo.getTrayInfos();

    	// Determine the drive trays based on technology type (2 = fibre, 3 = SATA, 4 = PATA).
    	// For summary purposes, only drive trays will be processed.
    	for(int i = 0; i < trayInfos.length; i++)
    	{
    		// Only tray technology values 2, 3 and 4 are counted; any other value is traced and
    		// skipped, so those trays never reach the summary.
    		driveType = trayInfos[i].getTrayTechnologyType().getValue();

    		switch(driveType)
    		{
    			case 2:
    				totalFibreDriveTrays++;
    				break;
    			case 3:
    				totalSATADriveTrays++;
    				break;
    			case 4:
    				totalPATADriveTrays++;
    				break;
    			default:
    				if(Trace.isTracing(79))
    					{
    						Trace.println(79, "AutoConfigPreview: unknown or non-drive tray type");
    					}
    				break;
    		}
    	}

    	// Where several candidates share a drive type, the last one in the list wins, because each
    	// match overwrites the earlier template and summary.
    	AutoConfigCandidate candidate[] = autoConfigCandidateList.getAutoConfigCandidate();
    	    	
    	// Process drive trays with identified drive types. 
    	// If there are no drives of this type, only display the drive tray techology type and
    	// the fact that it is unconfigured.
    	for(int i = 0; i < candidate.length; i++)
    	{
    		// Determine the drive type and segregate the drives.
    		driveType = candidate[i].getAutoConfigTemplate().getPhyDriveType().getValue();

    		if(driveType == 2)
    		{
    			fibreTemplate = candidate[i].getAutoConfigTemplate();
    			fibreSummary =candidate[i].getAutoConfigSummary();
    			volumeGroupSummaries = fibreSummary.getVolumeGroupSummary();
    			fibreDriveType = driveType;
    		}    			
    		else if(driveType == 3)
    		{
    			sataTemplate = candidate[i].getAutoConfigTemplate();
    			sataSummary = candidate[i].getAutoConfigSummary();
    			sataVolumeGroupSummaries = sataSummary.getVolumeGroupSummary();
    			sataDriveType = driveType;
    		}
    		else if(driveType == 4)
    		{
    			pataTemplate = candidate[i].getAutoConfigTemplate();
    			pataSummary =candidate[i].getAutoConfigSummary();
    			pataVolumeGroupSummaries = pataSummary.getVolumeGroupSummary();
    			pataDriveType = driveType;
    		}
    	}

    	// FIBRE Drives are in tray, process the configuration summary, if available.
    	// Otherwise, report that there is no valid autoconfiguration available.
    	if(totalFibreDriveTrays > NO_ALLOCATED_DRIVES)
    	{
    		// The drive-type variable stays 0 unless a fibre candidate was found, so this test
    		// means a fibre template and summary were set.
    		if(fibreDriveType == 2)
    		{
    			setupSummaryAttributes(fibreTemplate, fibreSummary, volumeGroupSummaries, fibreDriveType, totalFibreDriveTrays);
   		
    		}    			
    		else if(m_AutoConfigWizard.m_AvailableFibreDrives > NO_ALLOCATED_DRIVES)
    		{
    			setupUnconfiguredDriveInformation(2);
    		}
    	}

    	// SATA Drives are in tray, process the configuration summary, if available.
    	// Otherwise, report that there is no valid autoconfiguration available.
    	if(totalSATADriveTrays > NO_ALLOCATED_DRIVES)
    	{
    		if(sataDriveType == 3)
    		{
    			setupSummaryAttributes(sataTemplate, sataSummary, sataVolumeGroupSummaries, sataDriveType, totalSATADriveTrays);
    		}
    		else if(m_AutoConfigWizard.m_AvailableSATADrives > NO_ALLOCATED_DRIVES)
    		{
    			setupUnconfiguredDriveInformation(3);
    		}
    			
    	}
    	
    	// PATA Drives are in tray, process the configuration summary, if available.
    	// Otherwise, report that there is no valid autoconfiguration available.
    	if(totalPATADriveTrays > NO_ALLOCATED_DRIVES)
    	{
    		if(pataDriveType == 4)
    		{
    			setupSummaryAttributes(pataTemplate, pataSummary, pataVolumeGroupSummaries, pataDriveType, totalPATADriveTrays);
    		}
    		else if(m_AutoConfigWizard.m_AvailablePATADrives > NO_ALLOCATED_DRIVES)
    		{
    			setupUnconfiguredDriveInformation(4);
    		}
    	}
    	
    	// Now write the data.
    	String previewSummary = m_DriveInformationBuffer.toString();
    	
    	m_DriveInformationTextArea.setText(previewSummary);
    	
    	// Moves the caret to the start so the scroll pane shows the first section, not the end of
    	// the appended text.
    	m_DriveInformationTextArea.setCaretPosition(0);
    	
    	// Update and validate the information.
    	m_PreviewCardInformationPanel.validate();
    }

    /**
     * This method will gather the summary attributes of one drive type.
     * 
     * @param driveTrayCount  - the number of trays per drive type.
     */
    
    private void setupSummaryAttributes(AutoConfigTemplate template, 
    									AutoConfigSummary summary, 
    									VolumeGroupSummary volumeGroupSummaries[], 
    									int driveTrayTechType,
    									int driveTrayCount)
    {
    	VolumeGroupSummary volumeGroupSummary[] = volumeGroupSummaries;
    	Vector volumeCapacities = new Vector();
    	StringBuffer volumeCapacityString = new StringBuffer();
    	long totalConfigurationCapacity = 0;
    
    	// First reset the previous set of attributes.
    	resetAttributeValues();
    	
    	// Create the text table printer with the new information. 
    	createTextTablePrinter();
		
    	// Process the initial values we have in hand.
 		m_TotalVolumeGroups = summary.getTotalVolumeGroups();
 		m_TotalHotSpares = summary.getHotSpareCount();
 		m_TotalUnassignedDrives = summary.getUnassignedCount();
 		m_NumberDrivesPerGroup = template.getVolumeGroupWidth();
 		// Assigned drives are derived, not read: groups times group width, e.g. 3 groups of 5
 		// drives gives 15 assigned.
 		m_TotalAssignedDrives = m_TotalVolumeGroups * m_NumberDrivesPerGroup;
 		
 		// see if we have any hot spares and no assigned drives if so set the flag.
 		if(m_TotalAssignedDrives == NO_ALLOCATED_DRIVES && m_TotalHotSpares > 0)
 		{
 			m_IsHotSpareOnly = true;
 		}
 		
 		// Add the available drive total.
 		m_TotalAvailableDrives = m_TotalAssignedDrives + m_TotalHotSpares + m_TotalUnassignedDrives;

 		// Acquire capacities and volumes here.
		for(int i = 0; i < volumeGroupSummary.length; i++)
		{
			// Process the volume count.
			m_TotalVolumes += volumeGroupSummary[i].getVolumeCount();
			
			// Process total capacity count.
			totalConfigurationCapacity += volumeGroupSummary[i].getVolumeGroupCapacity();
			
			// Process volume capacities.
			for(int j = 0; j < m_TotalVolumes; j++)
			{
				// Runs once per volume counted so far across all groups, not per volume of this
				// group; the capacity is the same each time, so the repeat only re-checks the same
				// string.
				m_VolumeCapacity = volumeGroupSummary[i].getVolumeCapacity();
				// Collect each distinct volume capacity as a GB string.
				String volInGB = Resource.createCapacityString(m_VolumeCapacity, Resource.getString("CAPACITY_UNITS_GB"));
				// Capacities are kept in first-seen order with duplicates dropped, so two groups
				// whose volumes both format as the same GB string add one entry.
				if(!volumeCapacities.contains(volInGB))
				{
					volumeCapacities.addElement(volInGB);
				}  			
			}
					
			// Counted per group so the tray loss row can show protected groups out of total
			// groups.
			if(volumeGroupSummary[i].getTrayLossProtection() == true)
			{
				m_TrayLossProtectionGroups++;
			}
		}
 		
		m_RAIDLevel = template.getRaidLevel();
		m_SegmentSize =  template.getSegmentSize();
		// Segment size is shown in KB.
		m_SegmentSize = m_SegmentSize / 1024;
		m_CacheReadMultiplier = template.getReadAhead();

		// construct the volume capacities as comma separated string.
		for(int i = 0; i < volumeCapacities.size(); i++)
    	{
    		if(i > 0)
    		{
    			volumeCapacityString.append(",");
    		}
    		
    		volumeCapacityString.append(volumeCapacities.elementAt(i));
    	}
		
		// Place the capacity string.
		m_VolumeCapacityString = volumeCapacityString.toString();
		
		// Place the total capacit string.
		m_TotalConfiguredCapacityString = Resource.createCapacityString(totalConfigurationCapacity, Resource.getString("CAPACITY_UNITS_GB"));
		
		// Save the number of drive trays for the configuration.
		m_TotalDriveTrays = driveTrayCount;
		
		// Set up the dive tray type summary information.
    	setupDriveTypeSummaryInformation(driveTrayTechType);
    		
    }
    
    private void createTextTablePrinter()
    {
    	// Create the text table printer with the new information. 
     	String previewHeader[] = new String[2]; 
     	
 		// Both header cells are blank, so the table's header line carries no titles.
 		previewHeader[0] = " ";
 		previewHeader[1] = " ";
 		
 		m_PreviewTextTable = new TextTablePrinter(previewHeader);
 		
 		m_PreviewTextTable.setMaxColWidths(m_AutoConfigWizard.VIEW_MAX_COLUMN_WIDTH); 
 		
 		m_PreviewTextTable.setInterColSpaces(2); 
    }
    
    /**
     * This method will setup the displayable information for the summary information.
     * 
     * @param driveTrayTechType - the technology type of the tray respective information will be displayed.
     */
    
    private void setupDriveTypeSummaryInformation(int driveTrayTechType)
    {
    	String previewHeader[] = new String[2]; 
    	
    	switch(driveTrayTechType)
    	{
    		// Each drive-type section starts with a blank row to separate it from the previous
    		// section in the shared text area.
    		case 4: 
    			// Add a separator line.
    			previewHeader[0] = " ";
    			previewHeader[1] = " ";
    			m_PreviewTextTable.addRowData(previewHeader);
    			// Add the Drive Type summary.
    			previewHeader[0] = Resource.getString("SUMMARY_DRIVE_TYPE");
    			previewHeader[1] = Resource.getString("PATA_DRIVE");
    			m_PreviewTextTable.addRowData(previewHeader);
    			// For a non-default configuration the characteristic type is taken from the
    			// wizard's choice for this drive type; if that choice is null, the field keeps
    			// whatever value it last held.
    			if (!m_AutoConfigWizard.m_IsThisDefaultConfiguration && 
    					m_AutoConfigWizard.m_PATACharacteristicType != null)
    				m_CharacteristicType = m_AutoConfigWizard.m_PATACharacteristicType;
    			break;
    		case 3: 
    			// Add a separator line.
    			previewHeader[0] = " ";
    			previewHeader[1] = " ";
    			m_PreviewTextTable.addRowData(previewHeader);

    			// Add the Drive Type summary.
    			previewHeader[0] = Resource.getString("SUMMARY_DRIVE_TYPE");
    			previewHeader[1] = Resource.getString("SATA_DRIVE");
    			m_PreviewTextTable.addRowData(previewHeader);		
    			if (!m_AutoConfigWizard.m_IsThisDefaultConfiguration &&
    					m_AutoConfigWizard.m_SATACharacteristicType != null)
    				m_CharacteristicType = m_AutoConfigWizard.m_SATACharacteristicType; 

    			break;
    		case 2: 
    			// Add a separator line.
    			previewHeader[0] = " ";
    			previewHeader[1] = " ";
    			m_PreviewTextTable.addRowData(previewHeader);

    			// Add the Drive Type summary.
    			previewHeader[0] = Resource.getString("SUMMARY_DRIVE_TYPE");
    			previewHeader[1] = Resource.getString("SUMMARY_FIBRE_DRIVE");
    			m_PreviewTextTable.addRowData(previewHeader);
    			if (!m_AutoConfigWizard.m_IsThisDefaultConfiguration && 
    					m_AutoConfigWizard.m_FibreCharacteristicType != null)
    				m_CharacteristicType = m_AutoConfigWizard.m_FibreCharacteristicType;
    			break;
    		default:
    			break;
    	}
    	
    	writePreviewTextTableContents();
    }
    
    /**
     * This method will write the preview informaton associated with the configuration.
     */
    
    private void writePreviewTextTableContents()
    {
    	Object bindingArray[] = new Object[2];
    	Object segmentSizeArray[] = new Object[1];
    	String previewHeader[] =  new String[2];	
    
    	previewHeader[0] = Resource.getString("SUMMARY_TOTAL_CONFIGURED_CAPACITY");
    	if(m_IsHotSpareOnly)
    	{
    		previewHeader[1] = Resource.getString("SE_AUTOCONFIG_HOT_SPARE_ONLY");
    	}
    	else
    	{
			previewHeader[1] = m_TotalConfiguredCapacityString;
    	}
		m_PreviewTextTable.addRowData(previewHeader);
		
		previewHeader[0] = Resource.getString("PREVIEW_TOTAL_DRIVE_TRAYS");
    	if(m_IsHotSpareOnly)
    	{
    		previewHeader[1] = Resource.getString("SE_AUTOCONFIG_HOT_SPARE_ONLY");
    	}
    	else
    	{
			previewHeader[1] = Integer.toString(m_TotalDriveTrays);
    	}
		m_PreviewTextTable.addRowData(previewHeader);
			
		previewHeader[0] = Resource.getString("PREVIEW_AVAILABLE_DRIVES_FOR_CONFIGURATION");
		previewHeader[1] = Integer.toString(m_TotalAvailableDrives);
		m_PreviewTextTable.addRowData(previewHeader);
		
		previewHeader[0] = Resource.getString("PREVIEW_ASSIGNED_DRIVES");
		previewHeader[1] = Integer.toString(m_TotalAssignedDrives);
		m_PreviewTextTable.addRowData(previewHeader);
		
		previewHeader[0] = Resource.getString("PREVIEW_HOT_SPARE_DRIVES");
		previewHeader[1] = Integer.toString(m_TotalHotSpares);
		m_PreviewTextTable.addRowData(previewHeader);
		
		previewHeader[0] = Resource.getString("PREVIEW_UNASSIGNED_DRIVES");
		previewHeader[1] = Integer.toString(m_TotalUnassignedDrives);
		m_PreviewTextTable.addRowData(previewHeader);
		
		previewHeader[0] = Resource.getString("TOTAL_VOLUME_GROUPS");
    	if(m_IsHotSpareOnly)
    	{
    		previewHeader[1] = Resource.getString("SE_AUTOCONFIG_HOT_SPARE_ONLY");
    	}
    	else
    	{
			previewHeader[1] = Integer.toString(m_TotalVolumeGroups);
    	}
		m_PreviewTextTable.addRowData(previewHeader);
		
	
		previewHeader[0] = Resource.getString("PREVIEW_RAID_LEVEL");
		// Only RAID 0, 1, 3 and 5 add the RAID level and data protection rows; any other level
		// adds neither. RAID 3 and 5 share one protection text.
		switch(m_RAIDLevel.getValue())
		{
			// The RAID level is read even in the hot-spare-only case, so the template must supply
			// a non-null level.
			case 0:
		    	if(m_IsHotSpareOnly)
		    	{
		    		previewHeader[1] = Resource.getString("SE_AUTOCONFIG_HOT_SPARE_ONLY");
		    	}
		    	else
		    	{
					previewHeader[1] = Integer.toString(m_RAIDLevel.getValue());
		    	}
				m_PreviewTextTable.addRowData(previewHeader);
				previewHeader[0] = Resource.getString("PREVIEW_DATA_PROTECTION");
		    	if(m_IsHotSpareOnly)
		    	{
		    		previewHeader[1] = Resource.getString("SE_AUTOCONFIG_HOT_SPARE_ONLY");
		    	}
		    	else
		    	{
					previewHeader[1] = Resource.getString("RAID0_PROTECTION_DESCRIPTION");
		    	}
				m_PreviewTextTable.addRowData(previewHeader);
				break;
			case 1:
		    	if(m_IsHotSpareOnly)
		    	{
		    		previewHeader[1] = Resource.getString("SE_AUTOCONFIG_HOT_SPARE_ONLY");
		    	}
		    	else
		    	{
					previewHeader[1] = Integer.toString(m_RAIDLevel.getValue());
		    	}
				m_PreviewTextTable.addRowData(previewHeader);
				previewHeader[0] = Resource.getString("PREVIEW_DATA_PROTECTION");
		    	if(m_IsHotSpareOnly)
		    	{
		    		previewHeader[1] = Resource.getString("SE_AUTOCONFIG_HOT_SPARE_ONLY");
		    	}
		    	else
		    	{
					previewHeader[1] = Resource.getString("RAID1_PROTECTION_DESCRIPTION");
		    	}
				m_PreviewTextTable.addRowData(previewHeader);
				break;
			case 3:
		    	if(m_IsHotSpareOnly)
		    	{
		    		previewHeader[1] = Resource.getString("SE_AUTOCONFIG_HOT_SPARE_ONLY");
		    	}
		    	else
		    	{
					previewHeader[1] = Integer.toString(m_RAIDLevel.getValue());
		    	}
				m_PreviewTextTable.addRowData(previewHeader);
				previewHeader[0] = Resource.getString("PREVIEW_DATA_PROTECTION");
		    	if(m_IsHotSpareOnly)
		    	{
		    		previewHeader[1] = Resource.getString("SE_AUTOCONFIG_HOT_SPARE_ONLY");
		    	}
		    	else
		    	{
					previewHeader[1] = Resource.getString("RAID5_RAID3_PROTECTION_DESCRIPTION");
		    	}
				m_PreviewTextTable.addRowData(previewHeader);
				break;
			case 5:
		    	if(m_IsHotSpareOnly)
		    	{
		    		previewHeader[1] = Resource.getString("SE_AUTOCONFIG_HOT_SPARE_ONLY");
		    	}
		    	else
		    	{
					previewHeader[1] = Integer.toString(m_RAIDLevel.getValue());
		    	}
				m_PreviewTextTable.addRowData(previewHeader);
				previewHeader[0] = Resource.getString("PREVIEW_DATA_PROTECTION");
		    	if(m_IsHotSpareOnly)
		    	{
		    		previewHeader[1] = Resource.getString("SE_AUTOCONFIG_HOT_SPARE_ONLY");
		    	}
		    	else
		    	{
					previewHeader[1] = Resource.getString("RAID5_RAID3_PROTECTION_DESCRIPTION");
		    	}
				m_PreviewTextTable.addRowData(previewHeader);
				break;
			default:
		}
		
		// For the default configuration, derive the characteristic type from the
		// hot spare flag and the RAID level.
		if(m_AutoConfigWizard.m_IsThisDefaultConfiguration)
		{
			if(m_IsHotSpareOnly)
			{
				m_CharacteristicType = Resource.getString("SE_AUTOCONFIG_HOT_SPARE_ONLY");
			
			}
			else if(m_RAIDLevel.getValue() == 3)
			{
				m_CharacteristicType = Resource.getString("MULTIMEDIA");
			}
			else
			{
				m_CharacteristicType = Resource.getString("FILE_SYSTEM");
			}
		}
		
		previewHeader[0] = Resource.getString("PREVIEW_TRAY_LOSS_PROTECTION");
    	if(m_IsHotSpareOnly)
    	{
    		previewHeader[1] = Resource.getString("SE_AUTOCONFIG_HOT_SPARE_ONLY");
    	}
    	else
    	{
	    	// Both counts fill placeholders 0 and 1 of the localized pattern, e.g. 2 protected of
	    	// 3 groups.
	    	bindingArray[0] = Integer.toString(m_TrayLossProtectionGroups);
	    	bindingArray[1] = Integer.toString(m_TotalVolumeGroups);
			previewHeader[1] = MessageFormat.format(Resource.getString("TRAY_LOSS_PROTECTION_RESULTS"), bindingArray);
    	}
		m_PreviewTextTable.addRowData(previewHeader);
		
		previewHeader[0] = Resource.getString("PREVIEW_NUMBER_OF_DRIVES_PER_GROUP");
    	if(m_IsHotSpareOnly)
    	{
    		previewHeader[1] = Resource.getString("SE_AUTOCONFIG_HOT_SPARE_ONLY");
    	}
    	else
    	{
			previewHeader[1] = Integer.toString(m_NumberDrivesPerGroup);
    	}

		m_PreviewTextTable.addRowData(previewHeader);

		previewHeader[0] = Resource.getString("TOTAL_VOLUMES");
    	if(m_IsHotSpareOnly)
    	{
    		previewHeader[1] = Resource.getString("SE_AUTOCONFIG_HOT_SPARE_ONLY");
    	}
    	else
    	{
			previewHeader[1] = Integer.toString(m_TotalVolumes);
    	}
		m_PreviewTextTable.addRowData(previewHeader);
		
		previewHeader[0] = Resource.getString("PREVIEW_VOLUME_CAPACITIES");
    	if(m_IsHotSpareOnly)
    	{
    		previewHeader[1] = Resource.getString("SE_AUTOCONFIG_HOT_SPARE_ONLY");
    	}
    	else
    	{
			previewHeader[1] = m_VolumeCapacityString;
    	}
		m_PreviewTextTable.addRowData(previewHeader);
		
		previewHeader[0] = Resource.getString("PREVIEW_IO_CHARACTERISTIC_TYPE");
    	if(m_IsHotSpareOnly)
    	{
    		previewHeader[1] = Resource.getString("SE_AUTOCONFIG_HOT_SPARE_ONLY");
    	}
    	else
    	{
			previewHeader[1] = m_CharacteristicType;
    	}
		m_PreviewTextTable.addRowData(previewHeader);
		
		previewHeader[0] = Resource.getString("PREVIEW_CACHE_READ_AHEAD");
    	if(m_IsHotSpareOnly)
    	{
    		previewHeader[1] = Resource.getString("SE_AUTOCONFIG_HOT_SPARE_ONLY");
    	}
    	else
    	{
			previewHeader[1] = Integer.toString(m_CacheReadMultiplier);
    	}

		m_PreviewTextTable.addRowData(previewHeader);
		
		previewHeader[0] = Resource.getString("PREVIEW_SEGMENT_SIZE");
    	if(m_IsHotSpareOnly)
    	{
    		previewHeader[1] = Resource.getString("SE_AUTOCONFIG_HOT_SPARE_ONLY");
    	}
    	else
    	{
        	// The KB value is bound into the localized units pattern, not appended directly.
        	segmentSizeArray[0] = Integer.toString(m_SegmentSize);
			previewHeader[1] = MessageFormat.format(Resource.getString("SUMMARY_CAPACITY_UNITS_KB"), segmentSizeArray);
    	}
		m_PreviewTextTable.addRowData(previewHeader);

		// Now add the drive information to the buffer text area.
    	buildDriveInformationBuffer();
    }
    
    /**
     * This method will set up information displayed for drive types for which no volume groups are assigned.
     * 
     * @param driveTrayTechType - represents the technology type to display.
     */

    private void setupUnconfiguredDriveInformation(int driveTrayTechType)
    {
    	String previewHeader[] = new String[2]; 
    	String validNonConfigurationMessage = null;
    
     	// Create the text table printer with the new information. 
    	createTextTablePrinter();

    	// Add the Drive Type Summary.
    	previewHeader[0] = " ";
    	previewHeader[1] = " ";
    	m_PreviewTextTable.addRowData(previewHeader);

    	// When no drives of this type are available, the value cell and the message stay null; the
    	// callers only invoke this after checking availability.
    	previewHeader[0] = Resource.getString("SUMMARY_DRIVE_TYPE");
    	
    	switch(driveTrayTechType)
    	{	
    	
    		case 4: 
    			if(m_AutoConfigWizard.m_AvailablePATADrives > NO_ALLOCATED_DRIVES)
    			{
    				previewHeader[1] = Resource.getString("PATA_DRIVE");    			
    				validNonConfigurationMessage = Resource.getString("SUMMARY_PATA_UNCONFIGURED");
    			}
    			break;
    	
    		case 3: 
    			if(m_AutoConfigWizard.m_AvailableSATADrives > NO_ALLOCATED_DRIVES)
    			{
    				previewHeader[1] = Resource.getString("SATA_DRIVE");
    				validNonConfigurationMessage = Resource.getString("SUMMARY_SATA_UNCONFIGURED");
    			}
    			break;
    	
    		case 2: 
    			if(m_AutoConfigWizard.m_AvailableFibreDrives > NO_ALLOCATED_DRIVES)
    			{
    				previewHeader[1] = Resource.getString("SUMMARY_FIBRE_DRIVE");
    				validNonConfigurationMessage = Resource.getString("SUMMARY_FIBRE_UNCONFIGURED");
        		}
    			break;
    	
    		default:
    	}
    	
		m_PreviewTextTable.addRowData(previewHeader);
		
		previewHeader[0] = Resource.getString("VALID_NON_CONFIGURATION_MESSAGE");
		previewHeader[1] = validNonConfigurationMessage;
		m_PreviewTextTable.addRowData(previewHeader);	
    	
		// Add this drive type information to the buffer text area.
		buildDriveInformationBuffer();
    }
	
	/**
	 * This method will manage the text fields to be displayed.
	 */
	
	private void buildDriveInformationBuffer()
	{
   		// The header is read before the table data; its return value is discarded.
   		m_PreviewTextTable.getColHeader();
   		String driveInformationString = m_PreviewTextTable.getTableData();
   		// Appends, never replaces, so all drive-type sections build up in order: fibre, then SATA,
   		// then PATA.
   		m_DriveInformationBuffer.append(driveInformationString);
	}
	
	/**
	 * Clears every per-type field except the characteristic type, which is only overwritten when a
	 * new value applies.
	 */
	private void resetAttributeValues()
	{
    	m_TotalConfiguredCapacityString =  null;
    	m_VolumeCapacityString = null;
    	m_VolumeCapacity = 0;	
    	m_TotalDriveTrays = 0;
    	m_TotalAvailableDrives = 0;
    	m_TotalAssignedDrives = 0;
    	m_TotalHotSpares = 0;
    	m_TotalUnassignedDrives = 0;
    	m_TotalVolumeGroups = 0;
    	m_TrayLossProtectionGroups =  0;
    	m_NumberDrivesPerGroup = 0;
    	m_TotalVolumes = 0;
    	m_CacheReadMultiplier = 0; 
    	m_SegmentSize = 0;
    	m_RAIDLevel = null;
    	m_IsHotSpareOnly = false;
	}

	
}
