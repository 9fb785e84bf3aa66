package zaltevo.versioned.sam.util;

import zaltevo.versioned.sam.SpinBox;
import zaltevo.versioned.sam.jal.StorageArrayFacade;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * The choice of the I/O characteristics of volumes: file system, database or multimedia (each
 * with its own segment size and cache read-ahead multiplier), or custom values. The segment size
 * and read-ahead fields can be edited for custom only. Characteristic types: 1 file system,
 * 2 database, 3 multimedia, 4 custom.
 */
public class VolumeUsagePanel extends JPanel implements ActionListener
{
    /**
     * These values are what m_CharacteristicType holds and getCharacteristicType returns.
     */
    public static final int FILE_SYSTEM = 1;
    public static final int DATABASE = 2;
    public static final int MULTIMEDIA = 3;
    public static final int CUSTOM = 4;

    /** The highest cache read-ahead multiplier the controllers accept. */
    public static final int READ_AHEAD_MAXIMUM = 65535;
    /** The segment sizes offered, in KB. */
    private static final int[] SEGMENT_SIZES_KB = {8, 16, 32, 64, 128, 256, 512};
    /** The digits the read-ahead field takes: enough to type a value above the maximum. */
    private static final int READ_AHEAD_DIGITS = 6;

    public JRadioButton m_FileSystemRadioButton = new JRadioButton();
    public JRadioButton m_DatabaseRadioButton = new JRadioButton();
    public JRadioButton m_MultimediaRadioButton = new JRadioButton();
    public JRadioButton m_CustomRadioButton = new JRadioButton();
    public JComboBox m_SegmentSizeComboBox = new JComboBox();
    public SpinBox m_ReadAheadSpinBox = new SpinBox();
    /**
     * Starts at FILE_SYSTEM to match the radio button the constructor selects.
     */
    public int m_CharacteristicType = FILE_SYSTEM;

    /**
     * @param facade the array whose volumes the characteristics are for
     */
    public VolumeUsagePanel(StorageArrayFacade facade)
    {
        super(new GridBagLayout());
        setBorder(BorderFactory.createTitledBorder(Resource.getString("VOLUME_USAGE_BORDER")));

        ButtonGroup group = new ButtonGroup();
        JRadioButton[] buttons = {m_FileSystemRadioButton, m_DatabaseRadioButton, m_MultimediaRadioButton, m_CustomRadioButton};
        String[] keys = {"VOLUME_USAGE_FILE_SYSTEM", "VOLUME_USAGE_DATABASE", "VOLUME_USAGE_MULTIMEDIA", "VOLUME_USAGE_CUSTOM"};
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.weightx = 1.0;
        constraints.insets = new Insets(0, 12, 0, 12);
        for (int i = 0; i < buttons.length; i++)
        {
            buttons[i].setText(Resource.getString(keys[i]));
            buttons[i].setMnemonic(Resource.getChar(keys[i] + "_MNEMONIC"));
            buttons[i].addActionListener(this);
            group.add(buttons[i]);
            constraints.gridy = i;
            add(buttons[i], constraints);
        }

        for (int i = 0; i < SEGMENT_SIZES_KB.length; i++)
            m_SegmentSizeComboBox.addItem(Integer.toString(SEGMENT_SIZES_KB[i]) + " " + Resource.getString("VOLUME_USAGE_KB"));
        m_ReadAheadSpinBox.setMinimum(0);
        // The field's own limit is left wide, and six digits allow up to 999999. Values above
        // READ_AHEAD_MAXIMUM are caught by getReadAheadValue, which returns -1 for them.
        m_ReadAheadSpinBox.setMaximum(Integer.MAX_VALUE);
        m_ReadAheadSpinBox.setMaximumLength(READ_AHEAD_DIGITS);

        JLabel segmentSizeLabel = new JLabel(Resource.getString("VOLUME_USAGE_SEGMENT_SIZE"));
        segmentSizeLabel.setDisplayedMnemonic(Resource.getChar("VOLUME_USAGE_SEGMENT_SIZE_MNEMONIC"));
        segmentSizeLabel.setLabelFor(m_SegmentSizeComboBox);
        JLabel readAheadLabel = new JLabel(Resource.getString("VOLUME_USAGE_READ_AHEAD"));
        readAheadLabel.setDisplayedMnemonic(Resource.getChar("VOLUME_USAGE_READ_AHEAD_MNEMONIC"));
        m_ReadAheadSpinBox.setLabelOf(readAheadLabel);

        constraints.gridwidth = 1;
        constraints.weightx = 0.0;
        constraints.insets = new Insets(8, 36, 0, 6);
        constraints.gridy = buttons.length;
        add(segmentSizeLabel, constraints);
        constraints.gridy = buttons.length + 1;
        constraints.insets = new Insets(4, 36, 8, 6);
        add(readAheadLabel, constraints);
        constraints.gridx = 1;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.weightx = 1.0;
        constraints.insets = new Insets(8, 0, 0, 12);
        constraints.gridy = buttons.length;
        add(m_SegmentSizeComboBox, constraints);
        constraints.insets = new Insets(4, 0, 8, 12);
        constraints.gridy = buttons.length + 1;
        add(m_ReadAheadSpinBox, constraints);

        // setSelected fires no ActionEvent, so the constructor applies the file system values and
        // the read-only state itself.
        m_FileSystemRadioButton.setSelected(true);
        setSegmentSizeAndReadAhead(FILE_SYSTEM);
        setCustomEditable(false);
    }

    /**
     * Shows the segment size and read-ahead of a characteristic type: file system 64 KB and 1,
     * database 64 KB and 0, multimedia 128 KB and 8.
     */
    public void setSegmentSizeAndReadAhead(int characteristicType)
    {
        // CUSTOM and unknown types leave both fields as they are, so custom editing starts from
        // the last preset shown.
        switch (characteristicType)
        {
            case FILE_SYSTEM:
                selectSegmentSize(64);
                m_ReadAheadSpinBox.setPosition(1);
                break;
            case DATABASE:
                selectSegmentSize(64);
                m_ReadAheadSpinBox.setPosition(0);
                break;
            case MULTIMEDIA:
                selectSegmentSize(128);
                m_ReadAheadSpinBox.setPosition(8);
                break;
            default:
                break;
        }
    }

    /**
     * The read-ahead multiplier entered, or -1 when it is above the maximum.
     * @throws NumberFormatException when the field holds no number
     */
    public int getReadAheadValue()
    {
        int readAhead = Integer.parseInt(m_ReadAheadSpinBox.getTextValue().trim());
        // 65535 is returned as is; 70000 gives -1.
        return readAhead > READ_AHEAD_MAXIMUM ? -1 : readAhead;
    }

    public int getCharacteristicType()
    {
        return m_CharacteristicType;
    }

    /** The segment size chosen, in bytes. */
    public int getSegmentSize()
    {
        // With nothing selected (index -1) the first size is used: 8 KB, 8192 bytes. 128 KB gives
        // 131072.
        return SEGMENT_SIZES_KB[Math.max(0, m_SegmentSizeComboBox.getSelectedIndex())] * 1024;
    }

    public int getSegmentSizeComboBoxIndex()
    {
        // -1 when nothing is selected.
        return m_SegmentSizeComboBox.getSelectedIndex();
    }

    /** A characteristic type was chosen: a preset shows its values, custom makes them editable. */
    public void actionPerformed(ActionEvent event)
    {
        Object source = event.getSource();
        // Returns before setSegmentSizeAndReadAhead so the preset values last shown stay in place
        // for editing.
        if (source == m_CustomRadioButton)
        {
            m_CharacteristicType = CUSTOM;
            setCustomEditable(true);
            return;
        }
        // Any other source keeps the previous type but still re-applies its values and locks the
        // fields.
        if (source == m_FileSystemRadioButton)
            m_CharacteristicType = FILE_SYSTEM;
        else if (source == m_DatabaseRadioButton)
            m_CharacteristicType = DATABASE;
        else if (source == m_MultimediaRadioButton)
            m_CharacteristicType = MULTIMEDIA;
        setSegmentSizeAndReadAhead(m_CharacteristicType);
        setCustomEditable(false);
    }

    private void setCustomEditable(boolean editable)
    {
        m_SegmentSizeComboBox.setEnabled(editable);
        m_ReadAheadSpinBox.setEnabled(editable);
    }

    private void selectSegmentSize(int kilobytes)
    {
        // A size not in the list leaves the current selection unchanged.
        for (int i = 0; i < SEGMENT_SIZES_KB.length; i++)
            if (SEGMENT_SIZES_KB[i] == kilobytes)
                m_SegmentSizeComboBox.setSelectedIndex(i);
    }
}
