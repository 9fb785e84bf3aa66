/*
 * Builds and drives a wizard card that offers two choices: a default automatic configuration or
 * customizing. On the default path it also offers RAID levels 5, 3, 1 and 0, and shows a
 * plain-text summary of the candidates for the chosen level. The wizard object given to the
 * constructor supplies the configurability flags, the candidate vector and RAID level object for
 * each level, and the help broker, and this card writes the user's choice back into the wizard's
 * m_IsThisDefaultConfiguration flag. populateChooseCardPanel must run once after construction,
 * because it creates the summary text area and the shared row array that every later summary call
 * uses. Each RAID button click goes from actionPerformed to createSummaryView, which zeroes and
 * re-sums the running totals from a candidate vector, builds a two-column text table with a
 * level-specific header followed by the total rows, and puts that text into the summary area.
 */
package zaltevo.versioned.sam.mixeddrive;

import zaltevo.versioned.shared.QuickHelpButton;
import zaltevo.versioned.shared.TextAreaNoEdit;
import zaltevo.versioned.shared.TextAreaNoFocus;
import zaltevo.versioned.shared.TextTablePrinter;
import zaltevo.versioned.symbol.AutoConfigCandidate;
import zaltevo.versioned.symbol.AutoConfigSummary;
import zaltevo.versioned.symbol.RAIDLevel;
import zaltevo.versioned.symbol.VolumeGroupSummary;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * The card is its own ActionListener for all six radio buttons, and actionPerformed tells them
 * apart by comparing the event source against each button field.
 */
class AutoConfigChooseTypeCard extends JPanel
                                 implements ActionListener
{
	/**
	 * The level buttons are created here but only get their labels, mnemonics, group and layout in
	 * populateChooseCardPanel. RAID 5, 3, 1 and 0 share one ButtonGroup that is separate from the
	 * Default/Customize group, so choosing Customize leaves the last level selection in place.
	 */
	JRadioButton m_DefaultRadioButton           = new JRadioButton();
	JRadioButton m_RAID5RadioButton           = new JRadioButton();
	JRadioButton m_RAID3RadioButton           = new JRadioButton();
	JRadioButton m_RAID1RadioButton           = new JRadioButton();
	JRadioButton m_RAID0RadioButton           = new JRadioButton();

    private QuickHelpButton m_RAIDLevelQuickHelpButton;
    private QuickHelpButton m_ProtectionQuickHelpButton;
    
    /**
     * Holds Default and Customize, so selecting one clears the other.
     */
    private ButtonGroup m_ConfigurationTypeRadioButtonGroup;
    
    private ButtonGroup m_ConfigurationRAIDLevelRadioButtonGroup;
    
    /**
     * Read-only monospaced summary view, created in populateChooseCardPanel; createSummaryView
     * dereferences it, so it needs that method to have run first.
     */
    private JTextArea m_CandidateSummaryJTextArea;
    
    /**
     * Text of the most recently built summary table; createSummaryView copies it into the summary
     * area.
     */
    private String m_SummarySection;
    
    /**
     * Two-cell row buffer refilled for every table row: column 0 holds a label and column 1 holds
     * a value. It is allocated in populateChooseCardPanel, not in the constructor.
     */
    private String [] m_ColumnEntries;
    
    /**
     * Running totals summed over one candidate vector by initializeDefaultSummaryInformation and
     * zeroed by resetValues, so they always describe the last level summarized. The tray loss
     * count is the number of volume group summaries whose tray loss flag is true.
     */
    private int m_TrayLossProtectionGroups;
    private int m_TotalVolumeGroups;
    private int m_TotalVolumes;
    private int m_TotalHotSpares;
    private int m_RemainingUnassignedDrives;
    /**
     * A long sum of getVolumeGroupCapacity values, turned into GB text by
     * Resource.createCapacityString when the table is built.
     */
    private long m_TotalConfiguredCapacity;
    
    private JRadioButton m_CustomizeRadioButton;

    /**
     * Source of the configurability flags, the per-level candidate vectors, the RAID level array
     * and the help broker. This card also writes m_IsThisDefaultConfiguration into it.
     */
    private AutoConfigWizard m_AutoConfigWizard;
    
    /**
     * Replaced with a new printer for each summary, so rows from an earlier level never carry
     * over.
     */
    private TextTablePrinter m_SummaryTable;
    
    private String m_TotalConfiguredCapacityString;
    
    /**
     * Only creates the two button groups and the Customize button and keeps the wizard; no
     * component is added to the panel until populateChooseCardPanel runs.
     */
    AutoConfigChooseTypeCard(AutoConfigWizard autoConfigWizard)
    {
        m_ConfigurationTypeRadioButtonGroup = new ButtonGroup();
        m_ConfigurationRAIDLevelRadioButtonGroup = new ButtonGroup();
        m_CustomizeRadioButton = new JRadioButton();
        m_AutoConfigWizard = autoConfigWizard;
    }
    
    /**
     * Lays out the card and picks the first selection. panelRow3 holds the help text and two
     * quick-help buttons and is placed North inside panelRow1. panelRow2 holds Default, the four
     * level buttons, the summary scroll pane and Customize, and is placed Center inside panelRow1.
     * panelRow1 then goes North on this card. The first level selected is the first enabled one in
     * the order RAID 5, RAID 1, RAID 0; if none is enabled, Customize is selected.
     */
    void populateChooseCardPanel()
    {
        // Create the various panels to hold the button group.
        JPanel panelRow1_ChooseConfiguration = new JPanel();
        JPanel panelRow2_ChooseRAIDLevel = new JPanel();
        JPanel panelRow3_ChooseProtection = new JPanel();

		// 1. Create the instructions text area.
		TextAreaNoFocus helpTextArea = new TextAreaNoFocus(panelRow3_ChooseProtection.getBackground(),
			Resource.getString("CHOOSE_CONFIGURATION_CARD_TEXT"));

        setLayout(new BorderLayout());

        // Allocated here, so the summary methods below need this method to have run before they
        // are called.
        m_ColumnEntries = new String[2];

        // Ok create the panel that we are now working on.
        panelRow1_ChooseConfiguration.setLayout(new BorderLayout());
        panelRow2_ChooseRAIDLevel.setLayout(new GridBagLayout());
        panelRow3_ChooseProtection.setLayout(new GridBagLayout());

        // Label or rather create the various static buttons.
        m_RAIDLevelQuickHelpButton = new QuickHelpButton(Resource.getString ("QUICK_HELP_RAIDLEVEL_JBUTTON_LABEL"),
                "fa_raidlevel", m_AutoConfigWizard.m_HelpBroker);
        m_ProtectionQuickHelpButton = new QuickHelpButton (Resource.getString ("QUICK_HELP_PROTECTION_JBUTTON_LABEL"),
                "fa_protectionattributes", m_AutoConfigWizard.m_HelpBroker);
        
        GridBagConstraints gridBagConstraintsQuickHelp = new GridBagConstraints();
        // gridwidth 0 is GridBagConstraints.REMAINDER and fill 2 is HORIZONTAL, so the help text
        // takes a whole row and stretches with the panel width.
        gridBagConstraintsQuickHelp.gridwidth = 0;
        gridBagConstraintsQuickHelp.fill = 2;
        gridBagConstraintsQuickHelp.gridx = 0;
        gridBagConstraintsQuickHelp.gridy = 0;
        gridBagConstraintsQuickHelp.weightx = 1.0D;
        gridBagConstraintsQuickHelp.weighty = 0.0D;
        gridBagConstraintsQuickHelp.insets = new Insets(0, 15, 0, 12);
    
        // The cast holds because this panel's layout was set to a GridBagLayout just above.
        GridBagLayout gridBagLayoutCfgType = (GridBagLayout)panelRow3_ChooseProtection.getLayout();
        gridBagLayoutCfgType.setConstraints(helpTextArea, gridBagConstraintsQuickHelp);
        panelRow3_ChooseProtection.add(helpTextArea);
        
        GridBagConstraints gridBagConstraintsRAIDLevelButton = new GridBagConstraints();       
        GridBagConstraints gridBagConstraintsQuickHelpButton = new GridBagConstraints();
        gridBagConstraintsQuickHelpButton.gridwidth = 0;
        // anchor 17 is GridBagConstraints.WEST, so the button sits at the left of its row instead
        // of in the centre.
        gridBagConstraintsQuickHelpButton.anchor = 17;
        gridBagConstraintsQuickHelpButton.gridx = 0;
        gridBagConstraintsQuickHelpButton.gridy = 1;
        gridBagConstraintsQuickHelpButton.weightx = 0.0D;
        gridBagConstraintsQuickHelpButton.weighty = 0.0D;
        gridBagConstraintsQuickHelpButton.insets = new Insets(5, 11, 0, 12);
        gridBagLayoutCfgType.setConstraints(m_RAIDLevelQuickHelpButton, gridBagConstraintsQuickHelpButton);
        panelRow3_ChooseProtection.add(m_RAIDLevelQuickHelpButton);
        
        GridBagConstraints gridBagConstraintsProtectionButton = new GridBagConstraints();             
        gridBagConstraintsProtectionButton.gridwidth = 0;
        gridBagConstraintsProtectionButton.anchor = 17;
        gridBagConstraintsProtectionButton.gridx = 0;
        gridBagConstraintsProtectionButton.gridy = 2;
        gridBagConstraintsProtectionButton.weightx = 0.0D;
        gridBagConstraintsProtectionButton.weighty = 0.0D;
        gridBagConstraintsProtectionButton.insets = new Insets(0, 11, 10, 12);
        gridBagLayoutCfgType.setConstraints(m_ProtectionQuickHelpButton, gridBagConstraintsProtectionButton);
        panelRow3_ChooseProtection.add(m_ProtectionQuickHelpButton);
        panelRow1_ChooseConfiguration.add(panelRow3_ChooseProtection, "North");

        m_ConfigurationTypeRadioButtonGroup.add(m_DefaultRadioButton);
        m_ConfigurationTypeRadioButtonGroup.add(m_CustomizeRadioButton);
        // Only these two buttons get listeners unconditionally; each level button gets one further
        // down, and only when it is enabled at build time.
        m_DefaultRadioButton.addActionListener(this);
        m_CustomizeRadioButton.addActionListener(this);

        m_DefaultRadioButton.setText(Resource.getString("DEFAULT_RADIO_BUTTON"));
        m_CustomizeRadioButton.setText(Resource.getString("CUSTOMIZE_RADIO_BUTTON"));
        
        // Set the mnemonic value.
        m_DefaultRadioButton.setMnemonic(Resource.getChar("DEFAULT_RADIO_BUTTON_MNEMONIC"));
        m_CustomizeRadioButton.setMnemonic(Resource.getChar("CUSTOMIZE_RADIO_BUTTON_MNEMONIC"));
                
        GridBagConstraints gridBagConstraintsDefaultRadioButton = new GridBagConstraints();
        
        gridBagConstraintsDefaultRadioButton.gridwidth = 0;
        gridBagConstraintsDefaultRadioButton.anchor = 17;
        gridBagConstraintsDefaultRadioButton.gridx = 0;
        // These rows are numbered 3 to 9, but they are in panelRow2, not panelRow3 with rows 0 to
        // 2. GridBagLayout only uses the relative order of rows, so they still stack top to bottom
        // with no gaps.
        gridBagConstraintsDefaultRadioButton.gridy = 3;
        gridBagConstraintsDefaultRadioButton.weightx = 1.0D;
        gridBagConstraintsDefaultRadioButton.weighty = 0.0D;
        gridBagConstraintsDefaultRadioButton.insets = new Insets(0, 12, 0, 12);
        GridBagLayout gridBagLayoutRAIDLevel = (GridBagLayout)panelRow2_ChooseRAIDLevel.getLayout();
        gridBagLayoutRAIDLevel.setConstraints(m_DefaultRadioButton, gridBagConstraintsDefaultRadioButton);
        panelRow2_ChooseRAIDLevel.add(m_DefaultRadioButton);
        
        // Default starts selected and the wizard flag is set to match; both are reversed further
        // down if no level can be selected.
        m_DefaultRadioButton.setSelected(true);
        m_AutoConfigWizard.m_IsThisDefaultConfiguration = true;
        
        GridBagConstraints gridBagConstraintsRAID5RadioButton = new GridBagConstraints();
        gridBagConstraintsRAID5RadioButton.gridwidth = 0;
        gridBagConstraintsRAID5RadioButton.anchor = 17;
        gridBagConstraintsRAID5RadioButton.gridx = 0;
        gridBagConstraintsRAID5RadioButton.gridy = 4;
        gridBagConstraintsRAID5RadioButton.weightx = 1.0D;
        gridBagConstraintsRAID5RadioButton.weighty = 0.0D;
        // The 25-pixel left inset, against 12 for Default and Customize, indents the level buttons
        // beneath Default.
        gridBagConstraintsRAID5RadioButton.insets = new Insets(0, 25, 0, 12);
        gridBagLayoutRAIDLevel = (GridBagLayout)panelRow2_ChooseRAIDLevel.getLayout();
        gridBagLayoutRAIDLevel.setConstraints(m_RAID5RadioButton, gridBagConstraintsRAID5RadioButton);
        panelRow2_ChooseRAIDLevel.add(m_RAID5RadioButton);
        
        GridBagConstraints gridBagConstraintsRAID3RadioButton = new GridBagConstraints();
        gridBagConstraintsRAID3RadioButton.gridwidth = 0;
        gridBagConstraintsRAID3RadioButton.anchor = 17;
        gridBagConstraintsRAID3RadioButton.weightx = 1.0D;
        gridBagConstraintsRAID3RadioButton.weighty = 0.0D;
        gridBagConstraintsRAID3RadioButton.gridx = 0;
        gridBagConstraintsRAID3RadioButton.gridy = 5;
        gridBagConstraintsRAID3RadioButton.insets = new Insets(0, 25, 0, 12);
        gridBagLayoutRAIDLevel = (GridBagLayout)panelRow2_ChooseRAIDLevel.getLayout();
        gridBagLayoutRAIDLevel.setConstraints(m_RAID3RadioButton, gridBagConstraintsRAID3RadioButton);
        panelRow2_ChooseRAIDLevel.add(m_RAID3RadioButton);
        
        GridBagConstraints gridBagConstraintsRAID1RadioButton = new GridBagConstraints();
        gridBagConstraintsRAID1RadioButton.gridwidth = 0;
        gridBagConstraintsRAID1RadioButton.anchor = 17;
        gridBagConstraintsRAID1RadioButton.gridx = 0;
        gridBagConstraintsRAID1RadioButton.gridy = 6;
        gridBagConstraintsRAID1RadioButton.weightx = 1.0D;
        gridBagConstraintsRAID1RadioButton.weighty = 0.0D;
        gridBagConstraintsRAID1RadioButton.insets = new Insets(0, 25, 0, 12);
        gridBagLayoutRAIDLevel = (GridBagLayout)panelRow2_ChooseRAIDLevel.getLayout();
        gridBagLayoutRAIDLevel.setConstraints(m_RAID1RadioButton, gridBagConstraintsRAID1RadioButton);
        panelRow2_ChooseRAIDLevel.add(m_RAID1RadioButton);
        
        GridBagConstraints gridBagConstraintsRAID0RadioButton = new GridBagConstraints();
        gridBagConstraintsRAID0RadioButton.gridwidth = 0;
        gridBagConstraintsRAID0RadioButton.anchor = 17;
        gridBagConstraintsRAID0RadioButton.gridx = 0;
        gridBagConstraintsRAID0RadioButton.gridy = 7;
        gridBagConstraintsRAID0RadioButton.weightx = 1.0D;
        gridBagConstraintsRAID0RadioButton.weighty = 0.0D;
        gridBagConstraintsRAID0RadioButton.insets = new Insets(0, 25, 0, 12);
        gridBagLayoutRAIDLevel = (GridBagLayout)panelRow2_ChooseRAIDLevel.getLayout();
        gridBagLayoutRAIDLevel.setConstraints(m_RAID0RadioButton, gridBagConstraintsRAID0RadioButton);
        panelRow2_ChooseRAIDLevel.add(m_RAID0RadioButton);
        
        
        m_RAID5RadioButton.setText(Resource.getString("AUTO_CONFIG_RAID_5_RADIO_BUTTON"));
        m_RAID5RadioButton.setMnemonic(Resource.getChar("AUTO_CONFIG_RAID_5_RADIO_BUTTON_MNEMONIC"));
        m_ConfigurationRAIDLevelRadioButtonGroup.add(m_RAID5RadioButton);
        
        m_RAID3RadioButton.setText(Resource.getString("AUTO_CONFIG_RAID_3_RADIO_BUTTON"));
        m_RAID3RadioButton.setMnemonic(Resource.getChar("AUTO_CONFIG_RAID_3_RADIO_BUTTON_MNEMONIC"));
        m_ConfigurationRAIDLevelRadioButtonGroup.add(m_RAID3RadioButton);
        
        m_RAID1RadioButton.setText(Resource.getString("AUTO_CONFIG_RAID_1_RADIO_BUTTON"));
        m_RAID1RadioButton.setMnemonic(Resource.getChar("AUTO_CONFIG_RAID_1_RADIO_BUTTON_MNEMONIC"));
        m_ConfigurationRAIDLevelRadioButtonGroup.add(m_RAID1RadioButton);
        
        m_RAID0RadioButton.setText(Resource.getString("AUTO_CONFIG_RAID_0_RADIO_BUTTON"));
        m_RAID0RadioButton.setMnemonic(Resource.getChar("AUTO_CONFIG_RAID_0_RADIO_BUTTON_MNEMONIC"));
        m_ConfigurationRAIDLevelRadioButtonGroup.add(m_RAID0RadioButton);
        
        // Create the scrollpanel so that the attributes are shown as needed.
        m_CandidateSummaryJTextArea = new TextAreaNoEdit();
        // Without wrapping each table row stays on one line, and wider rows scroll sideways inside
        // the scroll pane.
        m_CandidateSummaryJTextArea.setLineWrap(false);
        m_CandidateSummaryJTextArea.setBackground(UIManager.getColor("window"));
        m_CandidateSummaryJTextArea.setBorder(BorderFactory.createEmptyBorder(10,0,0,0));
        m_CandidateSummaryJTextArea.setForeground(UIManager.getColor("textText"));
        // The summary is plain text built by TextTablePrinter with space gaps between columns, so
        // a fixed-width font is what keeps those columns lined up.
        m_CandidateSummaryJTextArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
        // Cursor type 0 is Cursor.DEFAULT_CURSOR.
        setCursor(Cursor.getPredefinedCursor(0));

        JScrollPane summaryPanel = new JScrollPane(m_CandidateSummaryJTextArea);
        
        summaryPanel.setMinimumSize(new Dimension (550, 185));
        // Preferred size equals the 550 by 185 minimum. With weighty 0 the height stays fixed,
        // while fill 2 lets the width follow the panel.
        summaryPanel.setPreferredSize (summaryPanel.getMinimumSize ());
        
        GridBagConstraints gridBagConstraintsSummaryPanel = new GridBagConstraints();
        gridBagConstraintsSummaryPanel.gridwidth = 0;
        gridBagConstraintsSummaryPanel.anchor = 17;
        gridBagConstraintsSummaryPanel.fill = 2;
        gridBagConstraintsSummaryPanel.gridx = 0;
        gridBagConstraintsSummaryPanel.gridy = 8;
        gridBagConstraintsSummaryPanel.weightx = 1.0D;
        gridBagConstraintsSummaryPanel.weighty = 0.0D;
        gridBagConstraintsSummaryPanel.insets = new Insets(5, 25, 0, 25);
        gridBagLayoutRAIDLevel = (GridBagLayout)panelRow2_ChooseRAIDLevel.getLayout();
        gridBagLayoutRAIDLevel.setConstraints(summaryPanel, gridBagConstraintsSummaryPanel);
        panelRow2_ChooseRAIDLevel.add(summaryPanel);
        
        GridBagConstraints gridBagConstraintsCustomizeRadioButton = new GridBagConstraints();
        gridBagConstraintsCustomizeRadioButton.gridwidth = 0;
        gridBagConstraintsCustomizeRadioButton.anchor = 17;
        gridBagConstraintsCustomizeRadioButton.gridx = 0;
        gridBagConstraintsCustomizeRadioButton.gridy = 9;
        gridBagConstraintsCustomizeRadioButton.weightx = 1.0D;
        gridBagConstraintsCustomizeRadioButton.weighty = 0.0D;
        gridBagConstraintsCustomizeRadioButton.insets = new Insets(5, 12, 0, 12);
        gridBagLayoutRAIDLevel = (GridBagLayout)panelRow2_ChooseRAIDLevel.getLayout();
        gridBagLayoutRAIDLevel.setConstraints(m_CustomizeRadioButton, gridBagConstraintsCustomizeRadioButton);
        panelRow2_ChooseRAIDLevel.add(m_CustomizeRadioButton);
        
        panelRow1_ChooseConfiguration.add(panelRow2_ChooseRAIDLevel, "Center");        
        
        // Check for the RAID 5 enabled.
        if (m_AutoConfigWizard.m_AreAllRAIDLevelsConfigurable)
        {
            m_RAID5RadioButton.setEnabled(true);
            m_RAID5RadioButton.addActionListener(this);
            m_RAID5RadioButton.setSelected(true);
            m_RAID3RadioButton.addActionListener(this);
            m_RAID3RadioButton.setEnabled(true);
            
            // Get the raid level defined in here.
            createSummaryView(m_AutoConfigWizard.m_DefaultRAID5SummaryVector, m_AutoConfigWizard.m_AutoConfigRaidLevels[0]);
        }
        else
        {
            // Buttons disabled here get no listener at build time.
            m_RAID5RadioButton.setEnabled(false);
            m_RAID3RadioButton.setEnabled(false);
        }

        // Check for the RAID 1 enabled.
        if (!m_AutoConfigWizard.m_AreAllRAIDLevelsConfigurable && !m_AutoConfigWizard.m_IsRAID1Configurable)
        {
            m_RAID1RadioButton.setEnabled(false);
        }              
        else
        {
            m_RAID1RadioButton.addActionListener(this);
            m_RAID1RadioButton.setEnabled(true);
        }       

        // Check for the RAID 0 enabled.
        if (!m_AutoConfigWizard.m_AreAllRAIDLevelsConfigurable && !m_AutoConfigWizard.m_IsRAID0Configurable)
        {
            m_RAID0RadioButton.setEnabled(false);
        }              
        else
        {
            m_RAID0RadioButton.addActionListener(this);
            m_RAID0RadioButton.setEnabled(true);
        }                
         
        
        // Based on this we will then set the radio button values.
        if (m_RAID5RadioButton.isSelected()==false && m_RAID1RadioButton.isEnabled() == true)
        {
            m_RAID1RadioButton.setSelected(true);
            // Get the raid level defined in here.
            createSummaryView(m_AutoConfigWizard.m_DefaultRAID1SummaryVector, m_AutoConfigWizard.m_AutoConfigRaidLevels[2]);
        }            

        // Checks RAID 1's selection as well, so RAID 0 only takes over when neither RAID 5 nor
        // RAID 1 was selected.
        if (m_RAID5RadioButton.isSelected()==false && 
            m_RAID1RadioButton.isSelected()==false && m_RAID0RadioButton.isEnabled() == true)
        {
            m_RAID0RadioButton.setSelected(true);
            // Get the raid level defined in here.
            createSummaryView(m_AutoConfigWizard.m_DefaultRAID0SummaryVector, m_AutoConfigWizard.m_AutoConfigRaidLevels[3]);
        }            
         
        // No level could be selected, so default configuration is impossible. The card falls back
        // to the customize path with the summary greyed out. Default is grouped with Customize, so
        // it is cleared by selecting Customize (a grouped button ignores setSelected(false)).
        if (m_RAID5RadioButton.isSelected()==false && 
            m_RAID1RadioButton.isSelected()==false && m_RAID0RadioButton.isSelected()==false)
        {
            m_CustomizeRadioButton.setSelected(true);
            m_CandidateSummaryJTextArea.setEnabled(false);
            m_AutoConfigWizard.m_IsThisDefaultConfiguration = false;
        }
        
        // Placed North, so the whole choice panel keeps its preferred height and any extra card
        // height stays empty below it.
        add(panelRow1_ChooseConfiguration, "North");
    }
    
    /**
     * Default turns the summary and the wizard flag back on, and re-enables level buttons using
     * the same flags as the build step. Customize disables all level buttons and the summary, and
     * clears the flag. A level button rebuilds the summary from its own vector and level object.
     */
    public void actionPerformed(ActionEvent actionEvent)
    {
        Object source = null;
        // find the action source.
        source = actionEvent.getSource ();
        
        if (source == m_DefaultRadioButton)
        {
            m_CandidateSummaryJTextArea.setEnabled(true);
            m_AutoConfigWizard.m_IsThisDefaultConfiguration = true;
            // The first true flag wins. With all levels configurable, all four buttons are
            // enabled; with only RAID 1 configurable, both RAID 1 and RAID 0 are enabled; with
            // only RAID 0 configurable, RAID 0 alone is enabled.
            if (m_AutoConfigWizard.m_AreAllRAIDLevelsConfigurable)
            {
                m_RAID5RadioButton.setEnabled(true);
                m_RAID3RadioButton.setEnabled(true);
                m_RAID1RadioButton.setEnabled(true);
                m_RAID0RadioButton.setEnabled(true);
            }
            else if (m_AutoConfigWizard.m_IsRAID1Configurable)
            {
                m_RAID1RadioButton.setEnabled(true);
                m_RAID0RadioButton.setEnabled(true);
            }        
            else if (m_AutoConfigWizard.m_IsRAID0Configurable)
            {
                m_RAID0RadioButton.setEnabled(true); 
            }       
        }
        else if (source == m_CustomizeRadioButton)
        {
            // The summary text is not rebuilt on either branch, so when the user returns to
            // Default it still shows the last level summarized, matching the level button that
            // kept its selection.
            m_CandidateSummaryJTextArea.setEnabled(false);
            m_AutoConfigWizard.m_IsThisDefaultConfiguration = false;
            m_RAID5RadioButton.setEnabled(false);
            m_RAID3RadioButton.setEnabled(false);
            m_RAID1RadioButton.setEnabled(false);
            m_RAID0RadioButton.setEnabled(false);
        }
        else if (source == m_RAID5RadioButton)
        {
            createSummaryView(m_AutoConfigWizard.m_DefaultRAID5SummaryVector, m_AutoConfigWizard.m_AutoConfigRaidLevels[0]);
        }
        else if (source == m_RAID3RadioButton)
        {
            createSummaryView(m_AutoConfigWizard.m_DefaultRAID3SummaryVector, m_AutoConfigWizard.m_AutoConfigRaidLevels[1]);
        }        
        else if (source == m_RAID1RadioButton)
        {
            createSummaryView(m_AutoConfigWizard.m_DefaultRAID1SummaryVector, m_AutoConfigWizard.m_AutoConfigRaidLevels[2]);
        }
        else if (source == m_RAID0RadioButton)
        {
            createSummaryView(m_AutoConfigWizard.m_DefaultRAID0SummaryVector, m_AutoConfigWizard.m_AutoConfigRaidLevels[3]);
        }
    } 
    
    /**
     * Totals must be computed first, because the header method ends by calling
     * populateSummaryTableContents, which reads them. setCaretPosition(0) scrolls the new text
     * back to its top. The vector and level passed in are always a matching pair taken from the
     * wizard.
     */
    void createSummaryView(Vector autoConfigCandidateVector, RAIDLevel autoConfigRAIDLevel)
    {
        initializeDefaultSummaryInformation(autoConfigCandidateVector);                            
        initializeRAIDSummaryHeaderInformation(autoConfigRAIDLevel);                                            
        
        m_CandidateSummaryJTextArea.setText(m_SummarySection);
        m_CandidateSummaryJTextArea.setCaretPosition(0);
    }
    
    /**
     * Sums the summaries of every candidate. Example: candidate A reports 2 volume groups, 1 hot
     * spare and 0 unassigned drives, with group summaries of 2 volumes (tray loss true) and 1
     * volume (false). Candidate B reports 1 group, 0 spares and 3 unassigned, with one summary of
     * 4 volumes (true). The totals are 3 groups, 1 spare, 3 unassigned, 7 volumes and 2 tray-loss
     * groups. An empty vector leaves every total at zero.
     */
    void initializeDefaultSummaryInformation(Vector autoConfigCandidateVector)
    {
        // Without this reset, picking the same level twice would double every total.
        resetValues();
        
        for (int i = 0; i < autoConfigCandidateVector.size(); i++)
        {
            // Each element is cast to AutoConfigCandidate, so an element of any other type throws
            // ClassCastException.
            AutoConfigSummary autoConfigSummary = ((AutoConfigCandidate) 
                (autoConfigCandidateVector.elementAt(i))).getAutoConfigSummary();
                
            // The group total comes from getTotalVolumeGroups, while the volume, capacity and tray
            // loss totals come from walking the group summary array.
            m_TotalVolumeGroups += autoConfigSummary.getTotalVolumeGroups ();
            m_TotalHotSpares += autoConfigSummary.getHotSpareCount ();
            m_RemainingUnassignedDrives += autoConfigSummary.getUnassignedCount ();
                
            VolumeGroupSummary [] volumeGroupSummary = autoConfigSummary.getVolumeGroupSummary ();
            for (int j = 0; j < volumeGroupSummary.length; j++)
            {
                m_TotalVolumes += volumeGroupSummary [j].getVolumeCount ();
                m_TotalConfiguredCapacity += volumeGroupSummary [j].getVolumeGroupCapacity ();
                if (volumeGroupSummary [j].getTrayLossProtection ())
                    m_TrayLossProtectionGroups++;
            }
        }
        
        // Render the total configured capacity.
        m_TotalConfiguredCapacityString = Resource.createCapacityString(
            m_TotalConfiguredCapacity, Resource.getString ("CAPACITY_UNITS_GB"));
    }
    
    /**
     * Starts a new two-column table for the given level, adds three header rows and then the total
     * rows, and leaves the finished text in m_SummarySection.
     */
    void initializeRAIDSummaryHeaderInformation(RAIDLevel autoConfigRAIDLevel)
    {
        // Both cells are reset to a single space, so each title row below carries a blank second
        // column, since only column 0 is changed before it is added.
        m_ColumnEntries [0] = new String(" ");
        m_ColumnEntries [1] = new String(" ");
        
        // The blank cells serve as the column headers; column widths are capped by the wizard
        // constant, with 2 spaces between columns.
        m_SummaryTable = new TextTablePrinter(m_ColumnEntries);
        m_SummaryTable.setMaxColWidths(AutoConfigWizard.VIEW_MAX_COLUMN_WIDTH);          
        m_SummaryTable.setInterColSpaces(2);
        
        // Cases are the RAID level values 0, 1, 3 and 5.
        switch (autoConfigRAIDLevel.getValue ())
        {
            case 0:
                m_ColumnEntries [0] = Resource.getString("RAID0_CONFIG_SUMMARY");
                // Each case adds a title row, a blank spacer row, then a data-protection row whose
                // second cell stays filled until the next row overwrites it.
                m_SummaryTable.addRowData (m_ColumnEntries);
                m_ColumnEntries [0] = new String(" ");
                m_SummaryTable.addRowData (m_ColumnEntries);
                m_ColumnEntries [0] = Resource.getString("SUMMARY_DATA_PROTECTION");
                m_ColumnEntries [1] = Resource.getString ("RAID0_PROTECTION_DESCRIPTION");
                m_SummaryTable.addRowData (m_ColumnEntries);                
                break;
            
            case 1:
                m_ColumnEntries [0] = Resource.getString("RAID1_CONFIG_SUMMARY");
                m_SummaryTable.addRowData (m_ColumnEntries);
                m_ColumnEntries [0] = new String(" ");
                m_SummaryTable.addRowData (m_ColumnEntries);
                m_ColumnEntries [0] = Resource.getString("SUMMARY_DATA_PROTECTION");
                m_ColumnEntries [1] = Resource.getString ("RAID1_PROTECTION_DESCRIPTION");
                m_SummaryTable.addRowData (m_ColumnEntries);
                break;
            
            case 3:
                m_ColumnEntries [0] = Resource.getString("RAID3_CONFIG_SUMMARY");
                m_SummaryTable.addRowData (m_ColumnEntries);
                m_ColumnEntries [0] = new String(" ");
                m_SummaryTable.addRowData (m_ColumnEntries);                
                m_ColumnEntries [0] = Resource.getString("SUMMARY_DATA_PROTECTION");
                m_ColumnEntries [1] = Resource.getString ("RAID5_RAID3_PROTECTION_DESCRIPTION");
                m_SummaryTable.addRowData (m_ColumnEntries);
                break;
                
            case 5:
                m_ColumnEntries [0] = Resource.getString("RAID5_CONFIG_SUMMARY");
                m_SummaryTable.addRowData (m_ColumnEntries);
                m_ColumnEntries [0] = new String(" ");
                m_SummaryTable.addRowData (m_ColumnEntries);
                m_ColumnEntries [0] = Resource.getString("SUMMARY_DATA_PROTECTION");
                m_ColumnEntries [1] = Resource.getString ("RAID5_RAID3_PROTECTION_DESCRIPTION");
                m_SummaryTable.addRowData (m_ColumnEntries);                
                break;            

        }
        // The total rows always follow the level-specific header rows.
        populateSummaryTableContents();
    }
    
    /**
     * Appends six rows in a fixed order: tray loss, volume groups, volumes, capacity, hot spares
     * and unassigned drives. It needs m_SummaryTable from the header method and the totals from
     * initializeDefaultSummaryInformation.
     */
    void populateSummaryTableContents()
    {
        Object [] trayLossArgs = new Object [2];
        // The counts are passed as strings, so MessageFormat inserts them without number
        // formatting. Example: 2 protected groups out of 3 fill {0} with "2" and {1} with "3".
        trayLossArgs [0] = Integer.toString (m_TrayLossProtectionGroups);
        trayLossArgs [1] = Integer.toString (m_TotalVolumeGroups);
        m_ColumnEntries [0] =  Resource.getString("SUMMARY_TRAY_LOSS_PROTECTION");
        m_ColumnEntries [1] = MessageFormat.format (
            Resource.getString("TRAY_LOSS_PROTECTION_RESULTS"), trayLossArgs);
        m_SummaryTable.addRowData (m_ColumnEntries);            
        
        m_ColumnEntries [0] =  Resource.getString("SUMMARY_TOTAL_VOLUME_GROUPS");
        m_ColumnEntries [1] = Integer.toString (m_TotalVolumeGroups);
        m_SummaryTable.addRowData (m_ColumnEntries);            
        
        m_ColumnEntries [0] =  Resource.getString("SUMMARY_TOTAL_VOLUMES");
        m_ColumnEntries [1] = Integer.toString (m_TotalVolumes);
        m_SummaryTable.addRowData (m_ColumnEntries);            
        
        // Capacity is turned into text here from the long total, in GB units.
        m_ColumnEntries [0] =  Resource.getString("SUMMARY_TOTAL_CONFIGURED_CAPACITY");
        m_ColumnEntries [1] =  
            Resource.createCapacityString(m_TotalConfiguredCapacity, 
            Resource.getString ("CAPACITY_UNITS_GB"));
        m_SummaryTable.addRowData (m_ColumnEntries);

        m_ColumnEntries [0] =  Resource.getString("SUMMARY_HOT_SPARE_DRIVES");
        m_ColumnEntries [1] = Integer.toString (m_TotalHotSpares);
        m_SummaryTable.addRowData (m_ColumnEntries);           

        m_ColumnEntries [0] =  Resource.getString("SUMMARY_UNASSIGNED_DRIVES");
        m_ColumnEntries [1] = Integer.toString (m_RemainingUnassignedDrives);
        m_SummaryTable.addRowData (m_ColumnEntries);          

        m_SummaryTable.getColHeader ();
        // Replaces the previous summary text entirely.
        m_SummarySection = m_SummaryTable.getTableData ();               
    }
    
    /**
     * Zeroes all six accumulators; it must run before each summing pass, because the pass only
     * adds to them.
     */
    void resetValues()
    {
        m_TotalVolumeGroups = 0;
        m_TotalHotSpares = 0;
        m_RemainingUnassignedDrives = 0;
        m_TotalVolumes = 0;
        m_TotalConfiguredCapacity = 0L;                            
        m_TrayLossProtectionGroups = 0;     
    }
}
