package zaltevo.versioned.sam.hostwizard;

import zaltevo.versioned.sam.jal.ClusterInfo;
import zaltevo.versioned.sam.util.AbstractContentCard;
import zaltevo.versioned.shared.FixedLengthDocument;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.help.HelpBroker;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The host wizard's card for the host group of the new host: a new group by name, or one of the
 * array's groups. It is valid with a name typed, or with a group picked.
 */
class DefineHostGroupCard extends AbstractContentCard implements ActionListener, DocumentListener
    {
    private CreateHostWizard m_Wizard;
    private JRadioButton m_NewRadio;
    private JRadioButton m_ExistingRadio;
    private JTextField m_NameField;
    private JComboBox m_GroupCombo;

    DefineHostGroupCard(CreateHostWizard wizard, HelpBroker helpBroker)
        {
        m_Wizard = wizard;
        // The wizard hears this card's changes and rechecks its validity.
        addListener(wizard);
        initComponents();
        }

    public boolean isDataValid()
        {
        if (m_NewRadio.isSelected())
            return m_NameField.getText().trim().length() > 0;
        return m_GroupCombo.getSelectedItem() != null;
        }

    /** The name of the new group, or of the picked one. */
    String getHostGroupName()
        {
        if (m_NewRadio.isSelected())
            return m_NameField.getText().trim();
        Object selected = m_GroupCombo.getSelectedItem();
        // An empty string is returned when no group is picked.
        return selected == null ? "" : selected.toString();
        }

    /** True when a new group is to be created. */
    boolean isNewHostGroupDefined()
        {
        return m_NewRadio.isSelected();
        }

    /** Clears the name and reloads the array's host groups, sorted by name. */
    void resetCard()
        {
        m_NameField.setText("");
        m_GroupCombo.removeAllItems();
        ClusterInfo[] clusters = m_Wizard.getStorageArrayFacade().getStorageArrayInfo().getClusterInfos();
        String[] names = new String[clusters.length];
        for (int i = 0; i < clusters.length; i++)
            names[i] = clusters[i].getClusterLabel();
        // The names sort in plain String order, which is case-sensitive.
        Arrays.sort(names);
        for (int i = 0; i < names.length; i++)
            m_GroupCombo.addItem(names[i]);
        // With no groups in the array, only a new group can be chosen. The card always resets to a
        // new group.
        m_ExistingRadio.setEnabled(names.length > 0);
        m_NewRadio.setSelected(true);
        // This also fires a card change, so the wizard re-reads the validity after the reset.
        updateEnabled();
        }

    public void setInitialFocus()
        {
        m_NameField.requestFocus();
        }

    public void actionPerformed(ActionEvent event)
        {
        updateEnabled();
        }

    public void insertUpdate(DocumentEvent event)
        {
        // Each edit can change whether a name is typed, so the wizard is told.
        fireCardChanged();
        }

    public void removeUpdate(DocumentEvent event)
        {
        fireCardChanged();
        }

    /**
     * Attribute changes leave the text alone and so cannot change validity.
     */
    public void changedUpdate(DocumentEvent event)
        {
        }

    private void updateEnabled()
        {
        m_NameField.setEnabled(m_NewRadio.isSelected());
        m_GroupCombo.setEnabled(m_ExistingRadio.isSelected());
        fireCardChanged();
        }

    private void initComponents()
        {
        GridBagConstraints c = IntroColumn.start(this, "HOST_GROUP_INTRO_TEXT", 1);

        ButtonGroup group = new ButtonGroup();
        m_NewRadio = new JRadioButton(Resource.getString("HOST_GROUP_NEW"));
        m_NewRadio.setMnemonic(Resource.getChar("HOST_GROUP_NEW_MNEMONIC"));
        m_NewRadio.addActionListener(this);
        group.add(m_NewRadio);
        add(m_NewRadio, c);
        m_NameField = new JTextField();
        m_NameField.setDocument(new FixedLengthDocument(30));
        // The listener goes on the new document, since one added before setDocument would miss the
        // edits.
        m_NameField.getDocument().addDocumentListener(this);
        add(m_NameField, c);

        m_ExistingRadio = new JRadioButton(Resource.getString("HOST_GROUP_EXISTING"));
        m_ExistingRadio.setMnemonic(Resource.getChar("HOST_GROUP_EXISTING_MNEMONIC"));
        m_ExistingRadio.addActionListener(this);
        group.add(m_ExistingRadio);
        add(m_ExistingRadio, c);
        m_GroupCombo = new JComboBox();
        // Picking a group goes through updateEnabled, which fires a card change.
        m_GroupCombo.addActionListener(this);
        // The last row takes the spare height, keeping the rows at the top.
        c.weighty = 1.0;
        add(m_GroupCombo, c);
        }
    }
