package zaltevo.versioned.sam.hostwizard;

import zaltevo.versioned.sam.util.AbstractContentCard;

import java.awt.GridBagConstraints;

import javax.help.HelpBroker;
import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/**
 * The host wizard's card that asks whether the host is to share its volumes with other hosts,
 * that is, whether it goes into a host group. The answer is no until the user says yes.
 */
class DefineHostGroupQueryCard extends AbstractContentCard
    {
    private JRadioButton m_RadioYes;
    private JRadioButton m_RadioNo;

    DefineHostGroupQueryCard(CreateHostWizard wizard, HelpBroker helpBroker)
        {
        GridBagConstraints c = IntroColumn.start(this, "HOST_GROUP_QUESTION_TEXT", 1);

        ButtonGroup group = new ButtonGroup();
        m_RadioYes = new JRadioButton(Resource.getString("HOST_GROUP_QUESTION_YES"));
        m_RadioYes.setMnemonic(Resource.getChar("YES_MNEMONIC"));
        m_RadioNo = new JRadioButton(Resource.getString("HOST_GROUP_QUESTION_NO"));
        m_RadioNo.setMnemonic(Resource.getChar("NO_MNEMONIC"));
        group.add(m_RadioYes);
        group.add(m_RadioNo);
        add(m_RadioYes, c);
        // The last row takes the spare height, keeping the buttons at the top.
        c.weighty = 1.0;
        add(m_RadioNo, c);
        // The card starts with No selected.
        resetCard();
        }

    /** The card always has an answer. */
    public boolean isDataValid()
        {
        // One of the two buttons is always selected after resetCard, so there is always an answer.
        return true;
        }

    /** True when the host is to go into a host group. */
    boolean getDefineHostGroup()
        {
        return m_RadioYes.isSelected();
        }

    void resetCard()
        {
        m_RadioNo.setSelected(true);
        }

    public void setInitialFocus()
        {
        // Focus goes to No, the default answer.
        m_RadioNo.requestFocus();
        }
    }
