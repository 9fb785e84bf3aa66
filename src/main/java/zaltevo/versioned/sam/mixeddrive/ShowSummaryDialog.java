/*
 * Shows a read-only, monospaced text table summarising an auto-configuration result for one drive
 * type. The rows are drive type, RAID level, data protection, tray loss protection, volume groups,
 * volumes, capacity, hot spares and unassigned drives. The constructor stores the summary, RAID
 * level and drive name, then calls buildShowSummaryPanel, which calls updateText to fill the
 * table. This means those fields must be set before the panel is built. The only action is the
 * Close button, which closes the window.
 */
package zaltevo.versioned.sam.mixeddrive;

import zaltevo.trace.Trace;
import zaltevo.versioned.shared.ParentModalDialog;
import zaltevo.versioned.shared.TextTablePrinter;
import zaltevo.versioned.symbol.AutoConfigSummary;
import zaltevo.versioned.symbol.VolumeGroupSummary;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;

class ShowSummaryDialog extends ParentModalDialog implements ActionListener {

    private JButton m_CloseButton;
    /**
     * Created at declaration so it already exists when buildShowSummaryPanel runs from the
     * constructor; updateText adds the text area to it.
     */
    private JPanel m_ShowSummaryTextPanel = new JPanel();
    private JPanel m_ShowSummaryPanel = new JPanel();
	private AutoConfigWizard m_Parent;
    private AutoConfigSummary m_AutoConfigSummary;
    /**
     * Created in buildShowSummaryPanel and filled by updateText, so updateText cannot run before
     * the panel is built.
     */
    private JTextArea m_ShowSummaryInformationTextArea;
    private int m_RaidLevel;
    private String m_DriveName;

	public ShowSummaryDialog(AutoConfigWizard parent,
							 AutoConfigSummary autoConfigSummary,
							 int raidLevel, String driveName) {
		super(parent);
		m_Parent = parent;
		m_RaidLevel = raidLevel;
		m_DriveName = driveName;
	    if(Trace.isTracing(82)) {Trace.println(82, "ShowSummaryDialog");}
        // Must be assigned before buildShowSummaryPanel below, which passes it to updateText.
        m_AutoConfigSummary = autoConfigSummary;

		// Set up the dialog.
		Object[] args = {m_DriveName};
		// The drive name fills placeholder {0} of the title pattern.
		setTitle(MessageFormat.format(Resource.getString("SHOW_SUMMARY_DIALOG_TITLE"), args));
		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));

		getContentPane().add(Box.createVerticalStrut(5));

		Box panelBox = Box.createVerticalBox();
        buildShowSummaryPanel();
		panelBox.add(m_ShowSummaryPanel);
		getContentPane().add(panelBox);

		// Add the view command buttons to their panel.
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 20, 12));
		m_CloseButton = new JButton();
		m_CloseButton.setText(Resource.getString("CLOSE_BUTTON"));
		m_CloseButton.setMnemonic(Resource.getChar("CLOSE_BUTTON_MNEMONIC"));
		m_CloseButton.setEnabled(true);
		buttonPanel.add(m_CloseButton);

		m_CloseButton.addActionListener(this);
		// Gives the Close button focus when the dialog opens, since it is the only control.
		setInitialFocusTo(m_CloseButton);

		// Add the view panel and the button panel to the dialog.
		Box buttonsPanelBox = Box.createVerticalBox();
		buttonsPanelBox.add(buttonPanel);
		buttonsPanelBox.add(Box.createHorizontalGlue());
		getContentPane().add(buttonsPanelBox);

		setSize(getPreferredSize());
	}

	/**
	 * Builds the panel that will be used for the main panel.
	 *
	 */
	void buildShowSummaryPanel() {

        // Line wrap is off so each table row stays on one line; wide rows are reached through the
        // horizontal scroll bar instead.
        m_ShowSummaryInformationTextArea = new JTextArea();
        m_ShowSummaryInformationTextArea.setEditable(false);
        m_ShowSummaryInformationTextArea.setLineWrap(false);
        m_ShowSummaryInformationTextArea.setEnabled(true);
        m_ShowSummaryInformationTextArea.setBackground(UIManager.getColor("window"));
        m_ShowSummaryInformationTextArea.setForeground(UIManager.getColor("textText"));

        // Use a monospaced font.
        Font font = new Font("Monospaced", Font.PLAIN, 12);
        // A monospaced font keeps the padded columns from TextTablePrinter aligned.
        m_ShowSummaryInformationTextArea.setFont(font);

        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

		m_ShowSummaryTextPanel.setLayout(new BoxLayout(m_ShowSummaryTextPanel, BoxLayout.Y_AXIS));
		updateText(m_AutoConfigSummary, m_RaidLevel, m_DriveName);
        JScrollPane sp = new JScrollPane(m_ShowSummaryTextPanel);
		// The minimum size is also used as the preferred size, so the dialog opens at 550 by 230
		// and longer tables scroll.
		sp.setMinimumSize(new Dimension(550,
										230));
		sp.setPreferredSize(new Dimension(sp.getMinimumSize()));
		sp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		sp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		m_ShowSummaryPanel.setLayout(new BorderLayout());
		m_ShowSummaryPanel.setBorder(BorderFactory.createEmptyBorder(0,12,10,12));
		m_ShowSummaryPanel.add(sp, BorderLayout.CENTER);
	}

	/**
	 * Creates the text table that displays the AutoConfigSummary results.
	 *
	 */
	void updateText(AutoConfigSummary autoConfigSummary, int raidLevel, String driveName) {

        // Stays null if the RAID level matches none of the switch cases.
        String dataProtectionName = null;

        String[] rowData = new String[2];
        Object[] trayLossArgs = new Object[2];

        int volumeGroupTrayLossCount = 0;
        int totalVolumes = 0;
        long volumeGroupCapacity = 0;

        //Get some values (and compute others) from the summary to be used in the summary table
        int totalVolumeGroups = autoConfigSummary.getTotalVolumeGroups();
        int totalHotSpares = autoConfigSummary.getHotSpareCount();
        int unassignedDrives = autoConfigSummary.getUnassignedCount();
        VolumeGroupSummary volumeGroups[] = autoConfigSummary.getVolumeGroupSummary();

        // Sums volumes and capacity over every group and counts the groups with tray loss
        // protection. For example, groups with 3 and 2 volumes, one of them protected, give 5
        // volumes and a tray loss count of 1.
        for(int i = 0; i < volumeGroups.length; i++){
            totalVolumes += volumeGroups[i].getVolumeCount();
            volumeGroupCapacity += volumeGroups[i].getVolumeGroupCapacity();
            // Count the volume groups that have tray loss protection
            if(volumeGroups[i].getTrayLossProtection()){
            	volumeGroupTrayLossCount++;
            }
        }

		String driveTypeName = null;

        // The byte total is cast to float and divided by 1024^3: 2147483648 bytes gives "2"
        // followed by the GB unit string, with at most three fraction digits.
        String totalVolumeGroupCapacity = Resource.createCapacityString((float)volumeGroupCapacity,
        													     		Resource.getString("CAPACITY_UNITS_GB"));

        String driveType = Resource.getString("SUMMARY_DRIVE_TYPE");
		// driveName must not be null. If it matches none of the three resource names,
		// driveTypeName stays null for the drive type row.
		if (driveName.equals(Resource.getString("SHORT_FIBRE_NAME"))) {
			driveTypeName = Resource.getString("SUMMARY_FIBRE_DRIVE");
		} else if (driveName.equals(Resource.getString("SATA_DRIVE"))){
			driveTypeName = Resource.getString("SATA_DRIVE");
		} else if (driveName.equals(Resource.getString("PATA_DRIVE"))){
			driveTypeName = Resource.getString("PATA_DRIVE");
		}

			rowData[0] = " ";
			rowData[1] = " ";
			// rowData is refilled for every row: index 0 is the label and index 1 is the value.
			TextTablePrinter tablePrinter = new TextTablePrinter(rowData);
			// Column width limits come from the wizard constant, shared with its other text
			// tables.
			tablePrinter.setMaxColWidths(m_Parent.VIEW_MAX_COLUMN_WIDTH);
			// Set the intercolumn spaces to two spaces.
			tablePrinter.setInterColSpaces(2);

			rowData[0] = " ";
			rowData[1] = " ";
			// A blank first row pads the top of the table; a matching blank row is added at the
			// end.
			tablePrinter.addRowData(rowData);

			rowData[0] = driveType;
			rowData[1] = driveTypeName;
			tablePrinter.addRowData(rowData);

            //Determine the RAID Level
            rowData[0] = Resource.getString("SUMMARY_RAID_LEVEL");
            // Levels 3 and 5 share one protection description. Any other level adds neither the
            // RAID row nor the protection row.
            switch(raidLevel){
                case 0: rowData[1] = Resource.getString("RAID_LEVEL_0");
                        tablePrinter.addRowData(rowData);
                        rowData[0] = Resource.getString("SUMMARY_DATA_PROTECTION");
                        dataProtectionName = Resource.getString("RAID0_PROTECTION_DESCRIPTION");
                        rowData[1] = dataProtectionName;
                        tablePrinter.addRowData(rowData);
                        break;
                case 1: rowData[1] = Resource.getString("RAID_LEVEL_1");
                        tablePrinter.addRowData(rowData);
                        rowData[0] = Resource.getString("SUMMARY_DATA_PROTECTION");
                        dataProtectionName = Resource.getString("RAID1_PROTECTION_DESCRIPTION");
                        rowData[1] = dataProtectionName;
                        tablePrinter.addRowData(rowData);
                        break;
                case 3: rowData[1] = Resource.getString("RAID_LEVEL_3");
	            			tablePrinter.addRowData(rowData);
                        rowData[0] = Resource.getString("SUMMARY_DATA_PROTECTION");
                        dataProtectionName = Resource.getString("RAID5_RAID3_PROTECTION_DESCRIPTION");
                        rowData[1] = dataProtectionName;
                        tablePrinter.addRowData(rowData);
                        break;

                case 5: rowData[1] = Resource.getString("RAID_LEVEL_5");
            				tablePrinter.addRowData(rowData);
                        rowData[0] = Resource.getString("SUMMARY_DATA_PROTECTION");
                        dataProtectionName = Resource.getString("RAID5_RAID3_PROTECTION_DESCRIPTION");
                        rowData[1] = dataProtectionName;
                        tablePrinter.addRowData(rowData);
                        break;
            }



			// Show how many of the volume groups are tray loss protected
            trayLossArgs[0] = Integer.toString(volumeGroupTrayLossCount);
            // The tray loss row reads as a count of the summary's total groups, for example "1" of
            // "2", not as a count of the array length.
            trayLossArgs[1] = Integer.toString(totalVolumeGroups);
            rowData[0] = Resource.getString("SUMMARY_TRAY_LOSS_PROTECTION");
            rowData[1] = MessageFormat.format(Resource.getString("TRAY_LOSS_PROTECTION_RESULTS"),
            										trayLossArgs);

	    	tablePrinter.addRowData(rowData);

			rowData[0] = Resource.getString("SUMMARY_TOTAL_VOLUME_GROUPS");
			rowData[1] = Integer.toString(totalVolumeGroups);
			tablePrinter.addRowData(rowData);

			rowData[0] = Resource.getString("SUMMARY_TOTAL_VOLUMES");
			rowData[1] = Integer.toString(totalVolumes);
			tablePrinter.addRowData(rowData);

			rowData[0] = Resource.getString("SUMMARY_TOTAL_CONFIGURED_CAPACITY");
			rowData[1] = totalVolumeGroupCapacity;
			tablePrinter.addRowData(rowData);

			rowData[0] = Resource.getString("TOTAL_HOT_SPARE_DRIVES");
			rowData[1] = Integer.toString(totalHotSpares);
			tablePrinter.addRowData(rowData);

			rowData[0] = Resource.getString("UNASSIGNED_DRIVES");
			rowData[1] = Integer.toString(unassignedDrives);
			tablePrinter.addRowData(rowData);

			rowData[0] = " ";
			rowData[1] = " ";
			tablePrinter.addRowData(rowData);

            tablePrinter.getColHeader();
            // The finished table text replaces the text area contents, and the area is then placed
            // in the scrolling panel.
            String text = tablePrinter.getTableData();

            m_ShowSummaryInformationTextArea.setText(text);
            m_ShowSummaryTextPanel.add(m_ShowSummaryInformationTextArea);

    }

	// Event methods
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();

		// The Close button is the only component registered with this listener.
		if (source == m_CloseButton) {
			closeWindow();
		}
	}

}
