/*
 * Shows the increase-capacity dialog for a snapshot repository volume, adding the name of the
 * snapshot that uses the repository and the capacity of that snapshot's base volume to the generic
 * dialog. The snapshot is found by matching the selected volume's reference token against each
 * snapshot's repository volume, and the base volume comes from that snapshot. The constructor and
 * createAttributePanel each resolve the base volume on their own. The current and final capacity
 * labels are then rewritten to append the capacity as a percent of the base volume's capacity.
 */
package zaltevo.versioned.sam.volume;

import zaltevo.trace.Trace;
import zaltevo.versioned.sam.jal.JALUtil;
import zaltevo.versioned.sam.jal.ManagementObjectReference;
import zaltevo.versioned.sam.jal.SnapshotVolumeInfo;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.VolumeInfo;
import zaltevo.versioned.sam.util.DisplayCapacity;
import zaltevo.versioned.shared.WorkaroundJLabel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class RepositoryIncreaseCapacityDialog extends IncreaseCapacityDialog
{
    /**
     * Snapshot whose repository is the selected volume; null when none of the array's snapshots
     * points at it.
     */
    private SnapshotVolumeInfo m_Snapshot;
    private VolumeInfo m_BaseVolume;

    private JLabel m_SnapshotNameLabel;
    private JLabel m_BaseVolumeLabel;
    /**
     * Holds the base capacity in the selected unit, followed by the base volume's label or an
     * unknown marker in parentheses.
     */
    private JLabel m_BaseVolumeCapLabel;

    /**
     * Divisor for both percent-of-base strings; it keeps its default of 0 unless a base volume is
     * resolved in the constructor.
     */
    private double m_BaseVolumeCapInBytes;
    
    public RepositoryIncreaseCapacityDialog(JFrame parent, StorageArrayFacade saFacade,
                                            VolumeInfo volume,HelpBroker broker)
    {
        super(parent, saFacade, volume, broker);
        setTitle(getSubClassTitle());
        // The constructor needs the snapshot and base volume, but createAttributePanel may already
        // have run from the superclass constructor, which is why it does its own lookup through
        // getAssociatedSnapshot. If no snapshot matches, m_Snapshot is null and the base volume
        // is treated as unresolved.
        m_Snapshot = getAssociatedSnapshot();

        // The cast happens only when JALUtil.isVolumeInfo accepts the object; otherwise
        // m_BaseVolume and m_BaseVolumeCapInBytes keep their earlier values.
        Object baseVolumeInfo = (null != m_Snapshot) ? m_Snapshot.getBaseVolumeInfo() : null;
        if (JALUtil.isVolumeInfo(baseVolumeInfo))
        {
            m_BaseVolume = (VolumeInfo)baseVolumeInfo;
            m_BaseVolumeCapInBytes = m_BaseVolume.getCapacity();
        }
        
        // Help wiring is skipped when no broker is given; the root pane, the help button's action
        // and its context-sensitive ID all use the same help topic.
        if (broker != null)
        {
           broker.enableHelpKey(getRootPane(), "increase_rep_vol_capacity", null);
           broker.enableHelpOnButton(m_HelpButton, "increase_rep_vol_capacity", null);
           CSH.setHelpIDString(m_HelpButton, "increase_rep_vol_capacity");
        }
     
	// Runs after m_BaseVolumeCapInBytes is set, because both label updates divide by it to build
	// the percent-of-base suffix.
	updateCurrentCapValueLabel();
        updateFinalCapValueLabel();
    }
    
    /**
     * Builds the summary panel as one grid column of rows: volume name, snapshot name, base
     * capacity and name, repository capacity, and free capacity. Each row is a horizontal Box of
     * caption and value.
     */
    public JPanel createAttributePanel()
    {
        JLabel     nameLabel = null;
        JLabel     currentCapLabel = null;
        JLabel     freeCapLabel = null;

        JPanel panel = null; 
        GridBagLayout gbLayout = null; 
        GridBagConstraints gbConxt = null;
        Box      box;

        SnapshotVolumeInfo snapshot = getAssociatedSnapshot();

        // Stays 0 unless a base volume is resolved below, and then the base row shows zero
        // capacity.
        double baseVolumeCapInBytes = 0;

        //
        // Create panel for current information.
        //
        panel = new JPanel();
        gbLayout = new GridBagLayout();
        gbConxt = new GridBagConstraints();
        
        panel.setLayout(gbLayout);
        panel.setBorder(BorderFactory.createTitledBorder
                                       (BorderFactory.createEtchedBorder(),
                                        Resource.getString("INCREASE_CAP_REPOSITORY_BORDER_TEXT")));              
        Object baseVolumeInfo = (null != snapshot) ? snapshot.getBaseVolumeInfo() : null;
        if (JALUtil.isVolumeInfo(baseVolumeInfo))
        {
            m_BaseVolume = (VolumeInfo)baseVolumeInfo;
            baseVolumeCapInBytes = m_BaseVolume.getCapacity();
        }

        gbConxt.gridx = 0;
        gbConxt.gridy = GridBagConstraints.RELATIVE;
        // The same constraints object is reused for every row, so the RELATIVE gridy stacks the
        // rows top to bottom, each filling the width with a 10-pixel gap below.
        gbConxt.gridwidth = 10;
        gbConxt.gridheight = 1;
        gbConxt.weightx = 10.0;
        gbConxt.weighty = 10.0;
        gbConxt.fill = GridBagConstraints.HORIZONTAL;
        gbConxt.insets = new Insets(0 ,0 , 10, 0);


        //
        // Add Volume name.
        //
        box = new Box(BoxLayout.X_AXIS);
        nameLabel = new WorkaroundJLabel(Resource.getString("INCREASE_CAP_NAME_LABEL"));
        box.add(nameLabel);
        box.add(new WorkaroundJLabel(m_SelectedVolume.getUserAssignedLabel()));
        panel.add(box, gbConxt);
        
        
        //
        // Add snapshot name.
        //
        box = new Box(BoxLayout.X_AXIS);
        m_SnapshotNameLabel = new WorkaroundJLabel(Resource.getString("INCREASE_CAP_SNAPSHOT_LABEL"));
        box.add(m_SnapshotNameLabel);
        // When no snapshot was found, the value is a fixed text instead of a label.
        box.add(new WorkaroundJLabel(getAssociatedSnapshotString(snapshot)));
        panel.add(box, gbConxt);
        
        
        //
        // Add base volume capacity and name
        //
        box = new Box(BoxLayout.X_AXIS);
        m_BaseVolumeLabel = new WorkaroundJLabel(Resource.getString("INCREASE_CAP_SNAPSHOT_CAPACITY_LABEL"));
        box.add(m_BaseVolumeLabel);

        // Both branches format the base capacity in the unit currently selected in the combo box
        // and differ only in the name in parentheses. For example, a base volume named Vol1 gives
        // the capacity text, a space, the unit name, then " (Vol1)".
        if (null != m_BaseVolume)
            m_BaseVolumeCapLabel = new WorkaroundJLabel(DisplayCapacity.convertToString(baseVolumeCapInBytes, 
                                                                   m_CapacityUnitsComboBox.getUnit()) 
                                                                   + " " + m_CapacityUnitsComboBox.getCapacityUnitsAsString() + 
                                                                   " ("+m_BaseVolume.getUserAssignedLabel()+")");
        else
            m_BaseVolumeCapLabel = new WorkaroundJLabel(DisplayCapacity.convertToString(baseVolumeCapInBytes, 
                                                                   m_CapacityUnitsComboBox.getUnit()) 
                                                                   + " " + m_CapacityUnitsComboBox.getCapacityUnitsAsString() + 
                                                                   " ("+Resource.getString("UNKNOWN")+")");
        box.add(m_BaseVolumeCapLabel);
        panel.add(box, gbConxt);
        

        //
        // Add current capacity.
        //
        box = new Box(BoxLayout.X_AXIS);
        currentCapLabel = new WorkaroundJLabel(Resource.getString("INCREASE_CAP_REPOSITORY_CAPACITY"));
        box.add(currentCapLabel);
        // This first text carries no percent suffix; the constructor's later call to
        // updateCurrentCapValueLabel appends it.
        m_CurrentCapValueLabel = new WorkaroundJLabel(DisplayCapacity.convertToString(m_CurrentCapInBytes, 
                                                                   m_CapacityUnitsComboBox.getUnit()) 
                                                                   + " " + m_CapacityUnitsComboBox.getCapacityUnitsAsString());
        box.add(m_CurrentCapValueLabel);
        panel.add(box, gbConxt);

        
        //
        // Add Current free capacity.
        //
        box = new Box(BoxLayout.X_AXIS);
        freeCapLabel = new WorkaroundJLabel(Resource.getString("INCREASE_CAP_FREE_CAPACITY"));
        box.add(freeCapLabel);
        // Unlike the rows above, the free capacity value is shown without a unit name.
        m_FreeCapValueLabel = new WorkaroundJLabel(DisplayCapacity.convertToString(m_FreeCapInBytes, 
                                                          m_CapacityUnitsComboBox.getUnit()));
        box.add(m_FreeCapValueLabel);
        panel.add(box, gbConxt);

        return panel;
    }


    
    protected String getSubClassTitle()
    {
        return Resource.getString("INCREASE_CAP_REPOSITORY__DIALOG_TITLE");
    }
    
    
    /**
     * Builds the message in order: the fixed intro, then, only when drives were chosen, the drive
     * wording, locations, warning, an optional not-needed note and any extra message, and finally
     * the closing question.
     */
    protected String buildConfirmMsg()
    {
        StringBuffer msg = new StringBuffer();

        msg.append(Resource.getString("INCREASE_CAP_CONFIRM_TEXT"));

        if (null != m_DriveInfos)
        {
            // One drive gets the singular wording; two or more get the plural.
            if (m_DriveInfos.length > 1)
                msg.append(Resource.getString("INCREASE_CAP_ADD_DRIVES"));
            else
                msg.append(Resource.getString("INCREASE_CAP_ADD_DRIVE"));
            msg.append(super.buildDriveLocationString());
            msg.append(Resource.getString("INCREASE_CAP_ADD_DRIVES_WARN"));
            
            //
            // Warn user that we do not need drives if the requested cap
            // is not more than what we originally had
            //
            if (m_FinalCapInBytes <= m_OrigFinalCapInBytes)
            {
                msg.append(Resource.getString("INCREASE_CAP_DRIVES_NOT_NEEDED"));
            }
            // The extra message is appended only when drives are being added, after a blank line.
            if (null != m_MessageString)
            {
                msg.append("\n\n" + m_MessageString);
            }
        }
        msg.append(Resource.getString("INCREASE_CAP_SURE"));


        return msg.toString();
    }
    

    //
    // Override superclass method to include percent of base volume
    // capacity in string.
    //
    void updateCurrentCapValueLabel()
    {
        Object [] args = { null };
        String percentG;

	// The superclass update runs first, so the suffix is appended to the text it leaves.
	super.updateCurrentCapValueLabel();
        
        //
        // Show current capacity as a percent of the base volume
        // capacity.
        //
        args[0] = String.valueOf(Math.round(((m_CurrentCapInBytes / m_BaseVolumeCapInBytes) * 100)));
        percentG = MessageFormat.format(Resource.getString("INCREASE_CAP_PERCENT_OF_BASE"), args);
        
        // Appends rather than replaces, so the percent follows the capacity text.
        m_CurrentCapValueLabel.setText(m_CurrentCapValueLabel.getText() + percentG);
    }
    
    
    //
    // Override superclass method to include percent of base volume
    // capacity in string.
    //
    void updateFinalCapValueLabel()
    {
	Object [] args = { null };
	String percentG;

	super.updateFinalCapValueLabel();
        
	//
	// Show final capacity as a percent of the base volume
	// capacity.
	//
	args[0] = String.valueOf(Math.round(((m_FinalCapInBytes / m_BaseVolumeCapInBytes) * 100)));
        
        // Uses the same rounding as the current label. For example, a final 1500 MB over a 1000 MB
        // base gives 150, so the suffix can exceed 100 percent.
        percentG = MessageFormat.format(Resource.getString("INCREASE_CAP_PERCENT_OF_BASE"), args);
       
        //
 	// Show result of increase capacity (current capacity +
        // requested capacity) as a percent of the base volume capacity
        //

	String origPercentG = (m_FinalCapValueLabel.getText() + percentG);

	m_FinalCapValueLabel.setText(origPercentG);
    }

    
    /**
     * Scans the array's snapshots in order and returns the first whose repository volume equals a
     * reference built from the selected volume's ref token. With no match it writes a trace line
     * and returns null.
     */
    private SnapshotVolumeInfo getAssociatedSnapshot()
    {
        SnapshotVolumeInfo snapshots[] = null;
        int                i;
        ManagementObjectReference ref = null;
        
        //
        // Find the repository volume ref number
        //
        snapshots = m_StorageArrayInfo.getSnapshotVolumeInfos();
        // A fresh ManagementObjectReference is built from the token so each comparison goes
        // through its equals against the snapshot's repository reference.
        ref = new ManagementObjectReference(m_SelectedVolume.getVolumeRef().getRefToken());
        
        for (i = 0; i < snapshots.length; i++)
        {
            if (ref.equals(snapshots[i].getRepositoryVolume()))
            {
                return snapshots[i];
            }
        }

        Trace.println(61, "getAssociatedSnapshot(): Can't find snapshot" );
        return null;
    }


    private String getAssociatedSnapshotString(SnapshotVolumeInfo snapshotInfo)
    {
        StringBuffer snapshotString = new StringBuffer();
        
        if (null != snapshotInfo)
        {
            snapshotString.append(snapshotInfo.getUserAssignedLabel());
        }
        else
        {
            snapshotString.append("Not Available");
        }
        
        return snapshotString.toString();
    }
    

    /**
     * Re-renders the base row from the stored base capacity in the currently selected unit, with
     * m_BaseVolume's label in parentheses.
     */
    protected void updateVolumeTypeSpecificLabels()
    {
        m_BaseVolumeCapLabel.setText(DisplayCapacity.convertToString(m_BaseVolumeCapInBytes, 
                                                                   m_CapacityUnitsComboBox.getUnit()) 
                                                                   + " " + m_CapacityUnitsComboBox.getCapacityUnitsAsString() + 
                                                                             " ("+m_BaseVolume.getUserAssignedLabel()+")");
    }
}
