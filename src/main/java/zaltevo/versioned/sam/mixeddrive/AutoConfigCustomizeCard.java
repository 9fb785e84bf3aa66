package zaltevo.versioned.sam.mixeddrive;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The wizard card on which the user makes his own configuration: one tab per drive type that has
 * unassigned drives, each holding that type's customize panel.
 */
class AutoConfigCustomizeCard extends JPanel
{
    /** The panels of the drive types, in the order of the wizard's drive types. */
    AutoConfigCustomizePanel m_AutoConfigCustomizeDriveTypes[] = new AutoConfigCustomizePanel[0];

    private final AutoConfigWizard m_AutoConfigWizard;
    private final JTabbedPane m_DriveTypeTabs = new JTabbedPane();

    AutoConfigCustomizeCard(AutoConfigWizard autoConfigWizard)
    {
        super(new BorderLayout());
        m_AutoConfigWizard = autoConfigWizard;
        add(m_DriveTypeTabs, BorderLayout.CENTER);
    }

    /**
     * Builds a panel for each drive type the default candidates found drives of (the wizard's
     * drive type list: Fibre Channel, SATA, PATA), with that type's available drives.
     */
    void populateDriveTypePanel()
    {
        // Clearing the tabs first lets the card be rebuilt each time it is populated without
        // piling up duplicate tabs.
        m_DriveTypeTabs.removeAll();
        int count = m_AutoConfigWizard.m_DriveTypeVector.size();
        // A new array replaces the old one so that index i matches both the index in
        // m_DriveTypeVector and the tab index.
        m_AutoConfigCustomizeDriveTypes = new AutoConfigCustomizePanel[count];
        for (int i = 0; i < count; i++)
        {
            int driveType = ((Integer) m_AutoConfigWizard.m_DriveTypeVector.elementAt(i)).intValue();
            int availableDrives;
            String driveName;
            switch (driveType)
            {
                // Type 2 takes the Fibre Channel count and type 3 the SATA count. Any other value,
                // unknown ones included, falls through to the PATA count and name.
                case 2:
                    availableDrives = m_AutoConfigWizard.m_AvailableFibreDrives;
                    driveName = Resource.getString("SHORT_FIBRE_NAME");
                    break;
                case 3:
                    availableDrives = m_AutoConfigWizard.m_AvailableSATADrives;
                    driveName = Resource.getString("SATA_DRIVE");
                    break;
                default:
                    availableDrives = m_AutoConfigWizard.m_AvailablePATADrives;
                    driveName = Resource.getString("PATA_DRIVE");
                    break;
            }
            AutoConfigCustomizePanel panel = new AutoConfigCustomizePanel(this, m_AutoConfigWizard, availableDrives);
            panel.m_DriveName = driveName;
            panel.m_DriveType = driveType;
            m_AutoConfigCustomizeDriveTypes[i] = panel;
            // The tab holds the panel's m_CustomizeComponentsPanel, not the panel itself.
            m_DriveTypeTabs.addTab(driveName, panel.m_CustomizeComponentsPanel);
        }
    }
}
