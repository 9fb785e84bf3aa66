package zaltevo.versioned.sam.configuration;

import zaltevo.versioned.sam.util.DisplayCapacity;
import zaltevo.versioned.symbol.RepositoryFullPolicy;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * The capacity tab of a snapshot repository's properties: how much of the repository is used,
 * the percent full at which the array warns, and what happens when the repository is full.
 */
public class CapacitySettingsPanel extends JPanel
{
    private JSpinner m_PercentFullSpinner;
    private JRadioButton m_FailSnapshotButton = new JRadioButton(Resource.getString("CAPACITY_POLICY_FAIL_SNAPSHOT"));
    private JRadioButton m_FailWritesButton = new JRadioButton(Resource.getString("CAPACITY_POLICY_FAIL_WRITES"));

    /**
     * @param capacity           the repository's capacity, in bytes
     * @param usage              the bytes of it in use
     * @param warningPercentFull the percent full at which the array warns (1 to 99)
     * @param policy             0 fail the snapshot, 1 fail writes to the base volume
     */
    public CapacitySettingsPanel(long capacity, long usage, int warningPercentFull, RepositoryFullPolicy policy)
    {
        super(new GridBagLayout());
        setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(4, 4, 4, 4);
        c.gridx = 0;
        c.gridwidth = 2;
        int usedPercent = capacity <= 0 ? 0 : (int) Math.round(usage * 100.0 / capacity);
        add(new JLabel(MessageFormat.format(Resource.getString("CAPACITY_USED"),
            new Object[] {new DisplayCapacity(usage, true).toString(), new DisplayCapacity(capacity, true).toString(),
                          Integer.toString(usedPercent)})), c);
        c.gridwidth = 1;
        c.gridy = 1;
        JLabel thresholdLabel = new JLabel(Resource.getString("CAPACITY_WARNING_THRESHOLD"));
        thresholdLabel.setDisplayedMnemonic(Resource.getChar("CAPACITY_WARNING_THRESHOLD_MNEMONIC"));
        add(thresholdLabel, c);
        m_PercentFullSpinner = new JSpinner(new SpinnerNumberModel(Math.max(1, Math.min(99, warningPercentFull)), 1, 99, 1));
        thresholdLabel.setLabelFor(m_PercentFullSpinner);
        c.gridx = 1;
        add(m_PercentFullSpinner, c);
        c.gridx = 0;
        c.gridy = 2;
        c.gridwidth = 2;
        add(new JLabel(Resource.getString("CAPACITY_POLICY")), c);
        ButtonGroup group = new ButtonGroup();
        group.add(m_FailSnapshotButton);
        group.add(m_FailWritesButton);
        c.gridy = 3;
        add(m_FailSnapshotButton, c);
        c.gridy = 4;
        c.weighty = 1;
        c.anchor = GridBagConstraints.NORTHWEST;
        add(m_FailWritesButton, c);
        if (policy != null && policy.getValue() == 1)
            m_FailWritesButton.setSelected(true);
        else
            m_FailSnapshotButton.setSelected(true);
    }

    public int getRepositoryPercentFull()
    {
        return ((Integer) m_PercentFullSpinner.getValue()).intValue();
    }

    public RepositoryFullPolicy getRepositoryFullPolicy()
    {
        return new RepositoryFullPolicy(m_FailWritesButton.isSelected() ? 1 : 0);
    }
}
