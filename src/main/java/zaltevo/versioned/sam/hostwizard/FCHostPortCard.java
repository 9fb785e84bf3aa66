package zaltevo.versioned.sam.hostwizard;

import zaltevo.versioned.sam.jal.Convert;
import zaltevo.versioned.sam.jal.ManagementOperationFailedException;
import zaltevo.versioned.sam.util.AbstractContentCard;
import zaltevo.versioned.sam.util.CardChangedListener;
import zaltevo.versioned.shared.FixedLengthDocument;
import zaltevo.versioned.shared.MessageBox;
import zaltevo.versioned.shared.SharedResource;
import zaltevo.versioned.symbol.HostPortName;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Arrays;

import javax.help.HelpBroker;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The host wizard's card for the host name and its Fibre Channel host port identifiers: an
 * identifier is typed or picked from those the array sees logged in that no host port holds,
 * given an alias and added to the list. The card is valid with a host name and at least one
 * identifier.
 */
class FCHostPortCard extends AbstractContentCard implements ActionListener, DocumentListener
    {
    /** A host port identifier: 8 bytes, 16 hex digits. */
    private static final int IDENTIFIER_DIGITS = 16;

    private CreateHostWizard m_Wizard;

    JTextField m_HostNameField;
    JComboBox m_IdentifierCombo;
    JTextField m_AliasField;
    JButton m_AddButton;
    private JButton m_RemoveButton;
    /**
     * Holds only HbaPortIdentifier entries; every cast in this card relies on that.
     */
    private DefaultListModel m_SelectedModel = new DefaultListModel();
    private JList m_SelectedList;

    FCHostPortCard(CreateHostWizard wizard, HelpBroker helpBroker, CardChangedListener listener)
        {
        m_Wizard = wizard;
        addListener(listener);
        initComponents();
        }

    public boolean isDataValid()
        {
        // The host name is trimmed first, so a name of only spaces does not count.
        return getHostName().length() > 0 && m_SelectedModel.size() > 0;
        }

    String getHostName()
        {
        return m_HostNameField.getText().trim();
        }

    HbaPortIdentifier[] getSelectedIdentifiers()
        {
        // Sized from the model so copyInto fills every slot; an empty list gives an empty array.
        HbaPortIdentifier[] identifiers = new HbaPortIdentifier[m_SelectedModel.size()];
        m_SelectedModel.copyInto(identifiers);
        return identifiers;
        }

    /** True when an identifier in the list has an alias of only spaces or none. */
    boolean getIsBlankAliasNames()
        {
        for (int i = 0; i < m_SelectedModel.size(); i++)
            {
            // Trimmed here as well, so an alias of spaces counts as blank.
            String alias = ((HbaPortIdentifier) m_SelectedModel.get(i)).getAlias();
            if (alias == null || alias.trim().length() == 0)
                return true;
            }
        return false;
        }

    /** Clears the card and reloads the identifiers that no host port holds. */
    void resetCard()
        {
        m_HostNameField.setText("");
        m_AliasField.setText("");
        m_SelectedModel.clear();
        // Emptied before reloading so identifiers from an earlier run are not listed twice.
        m_IdentifierCombo.removeAllItems();
        try
            {
            // If this fails the combo stays empty and identifiers can only be typed in.
            HostPortName[] unnamed = m_Wizard.getStorageArrayFacade().getUnnamedHostPortIDs();
            String[] identifiers = new String[unnamed.length];
            for (int i = 0; i < unnamed.length; i++)
                identifiers[i] = Convert.toHexNoSpaces(unnamed[i].getValue());
            // toHexNoSpaces gives two upper-case digits per byte, so for identifiers of one length
            // this text order is also numeric order.
            Arrays.sort(identifiers);
            for (int i = 0; i < identifiers.length; i++)
                m_IdentifierCombo.addItem(identifiers[i]);
            }
        catch (ManagementOperationFailedException e)
            {
            // The identifiers can still be typed in.
            }
        // Leaves the editable combo blank rather than showing the first identifier.
        m_IdentifierCombo.setSelectedItem("");
        // The list is empty now, so the card reports itself invalid.
        fireCardChanged();
        }

    public void setInitialFocus()
        {
        m_HostNameField.requestFocus();
        }

    public void actionPerformed(ActionEvent event)
        {
        if (event.getSource() == m_AddButton)
            addIdentifier();
        else if (event.getSource() == m_RemoveButton)
            {
            int index = m_SelectedList.getSelectedIndex();
            // Remove does nothing when no entry is selected.
            if (index >= 0)
                {
                HbaPortIdentifier removed = (HbaPortIdentifier) m_SelectedModel.remove(index);
                // Only identifiers picked from the array go back to the combo, appended at the end
                // rather than in sorted order; typed ones are dropped.
                if (!removed.getIsManual().booleanValue())
                    m_IdentifierCombo.addItem(removed.getName());
                fireCardChanged();
                }
            }
        }

    /**
     * Adds the typed or picked identifier with its alias; an identifier that is not 16 hex digits,
     * or is in the list already, is refused with a message.
     */
    private void addIdentifier()
        {
        // Read from the editor, not from the selection, so text that was typed but never committed
        // counts.
        Object item = m_IdentifierCombo.getEditor().getItem();
        // Upper-cased so it matches the combo entries, which are upper case, and the names already
        // in the list.
        String identifier = (item == null) ? "" : item.toString().trim().toUpperCase();
        boolean valid = identifier.length() == IDENTIFIER_DIGITS;
        // Each of the 16 characters must have a hex digit value.
        for (int i = 0; valid && i < identifier.length(); i++)
            valid = Character.digit(identifier.charAt(i), 16) >= 0;
        // An identifier already in the list is refused like a malformed one.
        for (int i = 0; valid && i < m_SelectedModel.size(); i++)
            valid = !identifier.equalsIgnoreCase(((HbaPortIdentifier) m_SelectedModel.get(i)).getName());
        if (!valid)
            {
            new MessageBox(m_Wizard, Resource.getString("ERROR"),
                MessageFormat.format(SharedResource.getString("CREATE_HOST_PORT_INVALID_IDENTIFIER"),
                                     new Object[] {String.valueOf(IDENTIFIER_DIGITS)}),
                18, 4, 10).setVisible(true);
            return;
            }
        // An identifier that matches a combo entry came from the array. It leaves the combo so it
        // cannot be picked twice, and it is flagged as not typed in, so Remove puts it back.
        boolean known = false;
        for (int i = 0; i < m_IdentifierCombo.getItemCount(); i++)
            {
            if (identifier.equalsIgnoreCase((String) m_IdentifierCombo.getItemAt(i)))
                {
                known = true;
                m_IdentifierCombo.removeItemAt(i);
                break;
                }
            }
        // The alias may be empty here; getIsBlankAliasNames reports that later.
        m_SelectedModel.addElement(new HbaPortIdentifier(identifier, m_AliasField.getText().trim(), !known));
        // The inputs are cleared for the next identifier.
        m_IdentifierCombo.setSelectedItem("");
        m_AliasField.setText("");
        fireCardChanged();
        }

    /**
     * Only the host name field is listened to, so typing a name rechecks the card's validity.
     */
    public void insertUpdate(DocumentEvent event)
        {
        fireCardChanged();
        }

    public void removeUpdate(DocumentEvent event)
        {
        fireCardChanged();
        }

    /**
     * Attribute changes leave the text as it is, so validity cannot change.
     */
    public void changedUpdate(DocumentEvent event)
        {
        }

    private void initComponents()
        {
        // Three grid columns: identifier, alias, and the Add and Remove buttons.
        GridBagConstraints c = IntroColumn.start(this, "FC_HOST_INTRO_TEXT", 3);

        JLabel hostNameLabel = new JLabel(Resource.getString("FC_HOST_NAME_LABEL"));
        hostNameLabel.setDisplayedMnemonic(Resource.getChar("FC_HOST_NAME_LABEL_MNEMONIC"));
        add(hostNameLabel, c);
        m_HostNameField = new JTextField();
        m_HostNameField.setDocument(new FixedLengthDocument(30));
        // Added after setDocument, because a listener on the field's old document would not hear
        // the new one.
        m_HostNameField.getDocument().addDocumentListener(this);
        hostNameLabel.setLabelFor(m_HostNameField);
        add(m_HostNameField, c);

        // Rows 0 to 2 hold the intro text and the host name label and field, which stack through
        // the relative gridy. From here on, rows are set explicitly.
        c.gridwidth = 1;
        c.gridy = 3;
        JLabel identifierLabel = new JLabel(Resource.getString("FC_HOST_IDENTIFIER_LABEL"));
        identifierLabel.setDisplayedMnemonic(Resource.getChar("FC_HOST_IDENTIFIER_LABEL_MNEMONIC"));
        add(identifierLabel, c);
        c.gridx = 1;
        JLabel aliasLabel = new JLabel(Resource.getString("FC_HOST_ALIAS_LABEL"));
        aliasLabel.setDisplayedMnemonic(Resource.getChar("FC_HOST_ALIAS_LABEL_MNEMONIC"));
        add(aliasLabel, c);

        c.gridy = 4;
        c.gridx = 0;
        m_IdentifierCombo = new JComboBox();
        m_IdentifierCombo.setEditable(true);
        identifierLabel.setLabelFor(m_IdentifierCombo);
        add(m_IdentifierCombo, c);
        c.gridx = 1;
        m_AliasField = new JTextField();
        m_AliasField.setDocument(new FixedLengthDocument(30));
        aliasLabel.setLabelFor(m_AliasField);
        add(m_AliasField, c);
        c.gridx = 2;
        // With no horizontal weight the button keeps its size, and the spare width goes to the
        // identifier and alias fields.
        c.weightx = 0;
        m_AddButton = new JButton(Resource.getString("FC_HOST_ADD_BUTTON"));
        m_AddButton.setMnemonic(Resource.getChar("FC_HOST_ADD_BUTTON_MNEMONIC"));
        m_AddButton.addActionListener(this);
        add(m_AddButton, c);

        c.gridy = 5;
        c.gridx = 0;
        c.gridwidth = 3;
        c.weightx = 1.0;
        add(new JLabel(Resource.getString("FC_HOST_SELECTED_LABEL")), c);

        c.gridy = 6;
        // The list spans the identifier and alias columns; Remove sits beside it in column 2.
        c.gridwidth = 2;
        // Only the list takes extra height.
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        m_SelectedList = new JList(m_SelectedModel);
        m_SelectedList.setCellRenderer(new DefaultListCellRenderer()
            {
            public Component getListCellRendererComponent(JList list, Object value, int index,
                                                          boolean isSelected, boolean cellHasFocus)
                {
                HbaPortIdentifier entry = (HbaPortIdentifier) value;
                // Each entry is shown as its name and alias through the format string, not through
                // toString.
                return super.getListCellRendererComponent(list,
                    MessageFormat.format(Resource.getString("FC_HOST_SELECTED_ENTRY"),
                                         new Object[] {entry.getName(), entry.getAlias()}),
                    index, isSelected, cellHasFocus);
                }
            });
        add(new JScrollPane(m_SelectedList), c);
        // The constraints are set back so the Remove button is not stretched with the list.
        c.gridx = 2;
        c.gridwidth = 1;
        c.weightx = 0;
        c.weighty = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        m_RemoveButton = new JButton(Resource.getString("FC_HOST_REMOVE_BUTTON"));
        m_RemoveButton.setMnemonic(Resource.getChar("FC_HOST_REMOVE_BUTTON_MNEMONIC"));
        m_RemoveButton.addActionListener(this);
        add(m_RemoveButton, c);
        }
    }
