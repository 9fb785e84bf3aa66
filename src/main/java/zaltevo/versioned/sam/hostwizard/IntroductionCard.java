/*
 * Shows the opening wizard card: an introduction with a help button for preparation tasks, and a
 * panel asking whether storage partitions will be used, answered with Yes and No radio buttons.
 * The constructor lays out the components first and then clicks the radio button that matches the
 * requested default, so one of them starts selected. The question panel is hidden when partitions
 * are not enabled or the caller asks to hide it. The selection behind it stays in place and is
 * still read by getUseStoragePartitions.
 */
package zaltevo.versioned.sam.hostwizard;

import zaltevo.versioned.sam.util.AbstractContentCard;
import zaltevo.versioned.shared.QuickHelpButton;
import zaltevo.versioned.shared.TextAreaNoFocus;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.help.HelpBroker;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class IntroductionCard
    extends AbstractContentCard
    {
    private HelpBroker m_HelpBroker;
    /**
     * Read only in the constructor, to decide whether the question panel is shown.
     */
    private boolean m_StoragePartitionsEnabled;

    private JRadioButton m_RadioNo;
    private JRadioButton m_RadioYes;
    private JPanel       m_PartitionsPanel;


    public IntroductionCard(HelpBroker helpBroker, boolean storagePartitionsEnabled, boolean storagePartitionsDesired, boolean hideStoragePartitionDesc)
        {
        m_HelpBroker = helpBroker;
        m_StoragePartitionsEnabled = storagePartitionsEnabled;

        initComponents();
        // doClick acts like a user click and selects the button through the group built in
        // initComponents, so it has to come after initComponents.
        if (storagePartitionsDesired)
            m_RadioYes.doClick();
        else
            m_RadioNo.doClick();

        // Example: with partitions enabled, the default set to desired and
        // hideStoragePartitionDesc true, the panel is hidden, yet getUseStoragePartitions returns
        // true.
        if (!m_StoragePartitionsEnabled || hideStoragePartitionDesc)
            m_PartitionsPanel.setVisible(false);
        }



    /**
     * Always valid, since the constructor leaves one of the two grouped radio buttons selected.
     */
    public boolean isDataValid()
        { return true; }

    /**
     * The answer is yes only while the Yes button is both enabled and selected. A disabled Yes
     * button gives false whatever its selection.
     */
    public boolean getUseStoragePartitions()
        {
        if (m_RadioYes.isEnabled())
            return m_RadioYes.isSelected();
        else
            return false;
        }



    /**
     * Builds a BorderLayout with the graphic on the left and, in the centre, a single-column
     * GridBag panel that holds the introduction panel, the partitions panel and a filler, from top
     * to bottom.
     */
    private void initComponents()
        {
        JLabel graphicLabel = new JLabel();
        JPanel panel = new JPanel();
        JPanel introPanel = new JPanel();
        JPanel filler = new JPanel();

        TextAreaNoFocus introText = new TextAreaNoFocus();
        JLabel questionLabel = new JLabel();
        TextAreaNoFocus partitionsText = new TextAreaNoFocus();
        TextAreaNoFocus noteText = new TextAreaNoFocus();

        ButtonGroup buttonGroup = new ButtonGroup();
        m_RadioYes = new JRadioButton();
        m_RadioNo = new JRadioButton();

        m_PartitionsPanel = new JPanel();

        QuickHelpButton prepTasksButton = new QuickHelpButton(Resource.getString("INTRO_FAQ_PREP_TASKS"), Resource.getString("FA_PREPARATION_TASKS"), m_HelpBroker);
        QuickHelpButton storagePartitionButton = new QuickHelpButton(Resource.getString("INTRO_FAQ_STORAGE_PARTITION"), Resource.getString("FA_STORAGE_PARTITION"), m_HelpBroker);


        setLayout(new BorderLayout());

        // The icon is loaded relative to this class by resource key. The border puts 6 pixels on
        // the left and 12 on the right, between the graphic and the text.
        graphicLabel.setIcon(Resource.getIcon(this.getClass(), "INTRO_CARD_GRAPHIC"));
        graphicLabel.setBorder(new EmptyBorder(new Insets(0, 6, 0, 12)));
        add(graphicLabel, BorderLayout.WEST);

        panel.setLayout(new GridBagLayout());
        introPanel.setLayout(new GridBagLayout());


        introText.setText(Resource.getString("INTRO_INTRO"));
        introText.setBackground(getBackground());
        introText.setBorder(new EmptyBorder(new Insets(6, 0, 6, 12)));
        // Keeping gridx at 0 and using RELATIVE for gridy in the later constraints stacks each
        // added component below the previous one in a single column.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.weightx = 1.0;
        introPanel.add(introText, constraints);

        prepTasksButton.setVerticalAlignment(SwingConstants.BOTTOM);
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = GridBagConstraints.RELATIVE;
        constraints.gridwidth = 1;
        constraints.weightx = 1.0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        introPanel.add(prepTasksButton, constraints);


        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = GridBagConstraints.RELATIVE;
        constraints.gridwidth = 1;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        panel.add(introPanel, constraints);

        m_PartitionsPanel.setLayout(new GridBagLayout());

        storagePartitionButton.setVerticalAlignment(SwingConstants.TOP);
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.weightx = 1.0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        m_PartitionsPanel.add(storagePartitionButton, constraints);


        questionLabel.setText(Resource.getString("QUESTION"));
        // The question uses a bold font with the same family and size as the card's own font.
        questionLabel.setFont(new Font(getFont().getName(), Font.BOLD, getFont().getSize()));
        questionLabel.setVerticalAlignment(SwingConstants.TOP);
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = GridBagConstraints.RELATIVE;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.weightx = 1.0;
        m_PartitionsPanel.add(questionLabel, constraints);


        partitionsText.setText(Resource.getString("PLAN_TO_USE_PARTITIONS"));
        partitionsText.setBackground(getBackground());
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = GridBagConstraints.RELATIVE;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.fill = GridBagConstraints.BOTH;
        // The 12-pixel bottom inset separates the explanatory text from the Yes button below it.
        constraints.insets = new Insets(0, 0, 12, 0);
        constraints.anchor = GridBagConstraints.WEST;
        constraints.weightx = 1.0;
        m_PartitionsPanel.add(partitionsText, constraints);


        m_RadioYes.setMnemonic(Resource.getChar("YES_MNEMONIC"));
        m_RadioYes.setText(Resource.getString("YES"));
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = GridBagConstraints.RELATIVE;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.anchor = GridBagConstraints.WEST;
        m_PartitionsPanel.add(m_RadioYes, constraints);


        m_RadioNo.setMnemonic(Resource.getChar("NO_MNEMONIC"));
        m_RadioNo.setText(Resource.getString("NO"));
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = GridBagConstraints.RELATIVE;
        constraints.gridwidth = GridBagConstraints.RELATIVE;
        constraints.insets = new Insets(0, 0, 12, 0);
        constraints.anchor = GridBagConstraints.WEST;
        m_PartitionsPanel.add(m_RadioNo, constraints);

        // The ButtonGroup makes the two buttons exclusive, so selecting one clears the other.
        buttonGroup.add(m_RadioNo);
        buttonGroup.add(m_RadioYes);


        noteText.setText(Resource.getString("NOTE_TEXT"));
        noteText.setBackground(getBackground());
        noteText.setBorder(new EmptyBorder(new Insets(6, 6, 12, 6)));
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = GridBagConstraints.RELATIVE;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.weightx = 1.0;
        m_PartitionsPanel.add(noteText, constraints);

        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = GridBagConstraints.RELATIVE;
        constraints.gridwidth = 1;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        // The top inset of 12 spaces the partitions panel away from the introduction above. When
        // the panel is hidden, GridBagLayout skips it and the filler moves up.
        constraints.insets = new Insets(12, 0, 0, 0);
        panel.add(m_PartitionsPanel, constraints);


        filler.setLayout(new GridBagLayout());
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = GridBagConstraints.RELATIVE;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.weightx = 1.0;
        // A weighty of 1.0 gives the filler all spare height, which keeps the visible panels at
        // the top.
        constraints.weighty = 1.0;
        panel.add(filler, constraints);

        add(panel, BorderLayout.CENTER);
        }
    }
