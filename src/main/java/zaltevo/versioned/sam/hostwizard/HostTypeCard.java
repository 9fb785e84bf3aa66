/*
 * Shows a wizard card where the user picks the host operating system type from a combo box filled
 * with the storage array's host port types. Position 0 of the combo holds a prompt string, so a
 * choice is valid only beyond it. Each selection change is passed on through fireCardChanged to
 * the registered listener. When the cluster already has a host with a port, that port's type is
 * preselected.
 */
package zaltevo.versioned.sam.hostwizard;

import zaltevo.trace.Trace;
import zaltevo.versioned.sam.jal.ClusterInfo;
import zaltevo.versioned.sam.jal.HostInfo;
import zaltevo.versioned.sam.jal.HostPortInfo;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.sam.util.AbstractContentCard;
import zaltevo.versioned.sam.util.CardChangedListener;
import zaltevo.versioned.sam.util.HostTypeLabelTranslator;
import zaltevo.versioned.sam.util.NVSRamStringIndex;
import zaltevo.versioned.shared.TextAreaNoFocus;
import zaltevo.versioned.symbol.UserAssignedLabel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;

import javax.help.HelpBroker;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class HostTypeCard
    extends AbstractContentCard
    implements ActionListener
    {
    private CardChangedListener m_ChangeListener;
    private HelpBroker m_HelpBroker;
    private JComboBox m_OSComboBox;
    private ClusterInfo m_ClusterInfo;


    public HostTypeCard(CardChangedListener listener, ClusterInfo clusterInfo, HelpBroker helpBroker)
        {
        m_HelpBroker = helpBroker;
        m_ChangeListener = listener;
        m_ClusterInfo = clusterInfo;

        addListener(listener);

        // initComponents must run before loadCombo because it creates the combo that loadCombo
        // fills. fireCardChanged then reports the starting state, including any preselection, to
        // the listener.
        initComponents();
        loadCombo();
        fireCardChanged();
        }



    /**
     * Index 0 is the prompt and -1 means no selection, so only a real host type makes the card
     * valid. If the array reported no types, the combo stays empty and this stays false.
     */
    public boolean isDataValid()
        {
        return m_OSComboBox.getSelectedIndex() > 0;
        }



    /**
     * Precondition: isDataValid is true, because the prompt at position 0 is a String and the cast
     * to NVSRamStringIndex would fail on it.
     */
    public int getHostTypeIndex()
        {
        return ((NVSRamStringIndex) m_OSComboBox.getSelectedItem()).getIndex();
        }



    public String getHostTypeName()
        {
        return ((NVSRamStringIndex) m_OSComboBox.getSelectedItem()).toString();
        }



    public void setInitialFocus()
        {
        m_OSComboBox.requestFocus();
        }



    public void actionPerformed(ActionEvent event)
        {
        fireCardChanged();
        }



    /**
     * Each type label is translated and paired with its position in the array. The stored index
     * therefore still points at the array entry after the list is sorted for display.
     */
    private void loadCombo()
        {
        UserAssignedLabel [] osTypes = m_ChangeListener.getStorageArrayFacade().getStorageArrayInfo().getHostPortType();
        Object [] stringIndexes = null;
        ArrayList stringIndexList = new ArrayList();
        // Check the existing host port type -- if this is a new cluster with no pre-existing host ports, these
        // values will be left at -1
        int myHostPortTypeIndex = -1;
        int hostPortTypeIndexOffset = -1;
        StorageArrayInfo storageArray = m_ChangeListener.getStorageArrayFacade().getStorageArrayInfo();

        // With no types the method returns before the prompt item is even added.
        if(osTypes == null)
            {
            Trace.println(79, "getHostPortType() returned null");
            return;
            }

        for(int index = 0; index < osTypes.length; index++)
            {
            final String label =  HostTypeLabelTranslator.getTranslatedLabel(osTypes[index].getValue());
            stringIndexList.add(new NVSRamStringIndex(label, index));
            }

        if (stringIndexList.size() > 0)
            {
            stringIndexes = stringIndexList.toArray();
            // Arrays.sort on objects uses their natural ordering, so the displayed order follows
            // NVSRamStringIndex's compareTo.
            Arrays.sort(stringIndexes);
            }

        // If there are pre-existing host ports, then get the host type of the first one found.
        if (m_ClusterInfo != null && m_ClusterInfo.getChildCount(storageArray) > 0)
            {
            HostInfo host = (HostInfo)m_ClusterInfo.getChild(storageArray, 0);
            if (host != null)
                {
                HostPortInfo hpInfo = (HostPortInfo)host.getChild(storageArray, 0);
                if (hpInfo != null)
                    {
                    myHostPortTypeIndex = hpInfo.getHostPortTypeIndex();
                    }
                }
            }

        // The prompt goes in first, which puts every type's combo position one above its position
        // in the sorted array.
        m_OSComboBox.addItem(Resource.getString("SELECT_HOST_COMBO_INDEX_ZERO"));
        if (stringIndexes != null)
            {
            for(int index = 0; index < stringIndexes.length; index++)
                {
                m_OSComboBox.addItem(stringIndexes[index]);
                // Here we check if the host index has been previously set.
                if ((myHostPortTypeIndex != -1) && (hostPortTypeIndexOffset == -1) && (((NVSRamStringIndex)stringIndexes[index]).getIndex() == myHostPortTypeIndex))
                    {
                    hostPortTypeIndexOffset = index+1;
                    }
                }
            }
        if (hostPortTypeIndexOffset != -1)
            {
            // Changing the selection fires an action event, which reaches actionPerformed and
            // fireCardChanged while the constructor is still running.
            m_OSComboBox.setSelectedIndex(hostPortTypeIndexOffset);
            }
       }



    private void initComponents()
        {
        TextAreaNoFocus selectHostText = new TextAreaNoFocus();
        JLabel hostComboLabel = new JLabel();
        m_OSComboBox = new JComboBox();
        JPanel filler = new JPanel();

        setLayout(new GridBagLayout());

        selectHostText.setText(Resource.getString("SELECT_HOST_INTRO_TEXT"));
        selectHostText.setBackground(getBackground());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(12, 6, 6, 6);
        gridBagConstraints.weightx = 1.0;
        add(selectHostText, gridBagConstraints);

        hostComboLabel.setDisplayedMnemonic(Resource.getChar("SELECT_HOST_COMBO_LABEL_MNEMONIC"));
        hostComboLabel.setLabelFor(m_OSComboBox);
        hostComboLabel.setText(Resource.getString("SELECT_HOST_COMBO_LABEL"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.insets = new Insets(12, 6, 6, 6);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(hostComboLabel, gridBagConstraints);

        // The preferred size replaces the size the combo would compute from its items, and the
        // popup shows at most six rows before it scrolls.
        m_OSComboBox.setPreferredSize(new Dimension(320, 25));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.insets = new Insets(0, 6, 6, 6);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        m_OSComboBox.addActionListener(this);
        m_OSComboBox.setEditable(false);
        m_OSComboBox.setMaximumRowCount(6);

        add(m_OSComboBox, gridBagConstraints);

        // The filler takes all spare width and height, so the text, label and combo stay packed at
        // the top of the card.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(filler, gridBagConstraints);
        }
    }
