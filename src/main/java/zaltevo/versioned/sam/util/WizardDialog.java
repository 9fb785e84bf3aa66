package zaltevo.versioned.sam.util;

import zaltevo.versioned.shared.ParentModalDialog;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A dialog that shows named cards one at a time, with Back, Next (Finish on the last card),
 * Cancel and Help buttons.
 * <p>
 * Moving on: Next or Back first calls {@link #showedCard(String)} for the card being left (it
 * picks the next card with {@link #setNextCard(String)}; {@link #backButtonHit()} tells which
 * button it was), then {@link #showingCard(String)} for the card about to be shown (it sets the
 * title and picks the back card with {@link #setBackCard(String)}). By default the next card is
 * the one added after the current one and the back card the one added before it. On the last
 * card added the button reads Finish and calls {@link #onFinish()};
 * {@link #changeFinishToNext()} turns it back into Next for one more step. The first card is
 * shown when the dialog is first made visible.
 */
public class WizardDialog extends ParentModalDialog implements ActionListener
{
    /** Next on every card but the last, Finish on the last. */
    protected JButton m_NextFinishButton;

    private JButton m_BackButton;
    private JButton m_CancelButton;
    private JButton m_HelpButton;
    private HelpBroker m_HelpBroker;

    private JPanel m_CardPanel;
    private CardLayout m_CardLayout;
    /**
     * Parallel to m_CardHelpIds: addCard appends to both, and showCard reads the help id at the
     * card name's index.
     */
    private Vector m_CardNames = new Vector();
    private Vector m_CardHelpIds = new Vector();

    /**
     * Null until the first card is shown; setVisible uses this to show the first card only once.
     */
    private String m_CurrentCard = null;
    private String m_NextCard = null;
    private String m_BackCard = null;
    private boolean m_BackButtonHit = false;
    /**
     * True only while the last card is shown, unless changeFinishToNext cleared it. It decides
     * whether the button finishes or moves on.
     */
    private boolean m_IsFinish = false;

    /**
     * @param parent     the window kept disabled while the wizard is up.
     * @param title      the first title.
     * @param helpBroker shows the help of the current card; may be null.
     * @param helpId     the help topic of the first card.
     */
    public WizardDialog(Window parent, String title, HelpBroker helpBroker, String helpId)
    {
        super(parent);
        setTitle(title);
        m_HelpBroker = helpBroker;

        m_CardLayout = new CardLayout();
        m_CardPanel = new JPanel(m_CardLayout);
        m_CardPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        m_BackButton = new JButton(Resource.getString("WIZARD_BACK"));
        m_BackButton.setMnemonic(Resource.getChar("WIZARD_BACK_MNEMONIC"));
        m_BackButton.setEnabled(false);
        m_BackButton.addActionListener(this);

        m_NextFinishButton = new JButton(Resource.getString("WIZARD_NEXT"));
        m_NextFinishButton.setMnemonic(Resource.getChar("WIZARD_NEXT_MNEMONIC"));
        m_NextFinishButton.addActionListener(this);

        m_CancelButton = new JButton(Resource.getString("CANCEL"));
        m_CancelButton.addActionListener(this);

        m_HelpButton = new JButton(Resource.getString("HELP"));
        m_HelpButton.setMnemonic(Resource.getChar("HELP_MNEMONIC"));
        if (m_HelpBroker != null)
        {
            CSH.setHelpIDString(m_HelpButton, helpId);
            m_HelpBroker.enableHelpOnButton(m_HelpButton, helpId, null);
        }
        else
        {
            m_HelpButton.setEnabled(false);
        }

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(m_BackButton);
        buttonPanel.add(m_NextFinishButton);
        buttonPanel.add(m_CancelButton);
        buttonPanel.add(m_HelpButton);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(m_CardPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        // Enter presses Next or Finish.
        getRootPane().setDefaultButton(m_NextFinishButton);
    }

    /**
     * Adds a card; cards follow each other in the order added.
     */
    public void addCard(JPanel card, String name, String helpId)
    {
        // Names should be unique: indexOf finds the first match, so a duplicate takes the first
        // card's position, neighbours and help topic.
        m_CardPanel.add(card, name);
        m_CardNames.add(name);
        m_CardHelpIds.add(helpId);
    }

    /**
     * The card Back goes to from the current card; null disables Back.
     */
    public void setBackCard(String name)
    {
        m_BackCard = name;
        m_BackButton.setEnabled(name != null);
    }

    /**
     * The card Next goes to from the card being left.
     */
    public void setNextCard(String name)
    {
        m_NextCard = name;
    }

    public String getCurrentCard()
    {
        return m_CurrentCard;
    }

    /**
     * Whether the card being left is left by Back (true) or by Next (false).
     */
    public boolean backButtonHit()
    {
        return m_BackButtonHit;
    }

    /**
     * Makes the Finish button a Next button until the next card is shown.
     */
    public void changeFinishToNext()
    {
        m_IsFinish = false;
        m_NextFinishButton.setText(Resource.getString("WIZARD_NEXT"));
        m_NextFinishButton.setMnemonic(Resource.getChar("WIZARD_NEXT_MNEMONIC"));
    }

    /**
     * Shows the first card the first time the wizard is made visible.
     */
    public void setVisible(boolean visible)
    {
        // The card is chosen before super.setVisible so the dialog opens on it. Showing again
        // after hiding keeps the current card, and a wizard without cards shows none.
        if (visible && m_CurrentCard == null && !m_CardNames.isEmpty())
        {
            showCard((String) m_CardNames.firstElement());
        }
        super.setVisible(visible);
    }

    /**
     * Called before a card is shown; by default sets the back card to the card added before it.
     */
    protected void showingCard(String name)
    {
        int index = m_CardNames.indexOf(name);
        // The first card gets null, which disables Back.
        setBackCard(index > 0 ? (String) m_CardNames.elementAt(index - 1) : null);
    }

    /**
     * Called for the card being left by Next or Back; by default sets the next card to the card
     * added after it.
     */
    protected void showedCard(String name)
    {
        int index = m_CardNames.indexOf(name);
        // An unknown name, or the last card, gives null, so Next stays on the current card.
        setNextCard(index >= 0 && index + 1 < m_CardNames.size()
            ? (String) m_CardNames.elementAt(index + 1) : null);
    }

    /**
     * Next or Finish was pressed: finishes on the last card, otherwise moves to the next card.
     */
    protected void onNextFinish()
    {
        // Finishing calls no showedCard for the last card.
        if (m_IsFinish)
        {
            onFinish();
            return;
        }
        m_BackButtonHit = false;
        // showedCard is where subclasses check the card being left. Setting a null next card there
        // keeps the wizard on the current card.
        showedCard(m_CurrentCard);
        if (m_NextCard != null)
        {
            showCard(m_NextCard);
        }
    }

    /**
     * Back was pressed: moves to the back card.
     */
    protected void onBack()
    {
        // The flag is true only during showedCard and is reset before the next card is shown, so
        // showingCard always sees false.
        m_BackButtonHit = true;
        showedCard(m_CurrentCard);
        m_BackButtonHit = false;
        if (m_BackCard != null)
        {
            showCard(m_BackCard);
        }
    }

    /**
     * Finish was pressed on the last card; subclasses do the wizard's work.
     */
    protected void onFinish()
    {
    }

    /**
     * Closes the wizard.
     */
    public void onCancel()
    {
        // Closes without calling onFinish. closeWindow routes the window's close here too, so
        // subclasses override one method.
        dispose();
    }

    protected void closeWindow()
    {
        onCancel();
    }

    public void actionPerformed(ActionEvent event)
    {
        Object source = event.getSource();
        if (source == m_NextFinishButton)
        {
            onNextFinish();
        }
        else if (source == m_BackButton)
        {
            onBack();
        }
        else if (source == m_CancelButton)
        {
            onCancel();
        }
    }

    private void showCard(String name)
    {
        int index = m_CardNames.indexOf(name);
        // Cleared before showingCard, so an override that never calls setBackCard leaves Back
        // disabled rather than pointing to an earlier card.
        m_BackCard = null;
        showingCard(name);
        // Set after showingCard, so during showingCard getCurrentCard still returns the card being
        // left (null for the first card).
        m_CurrentCard = name;
        m_CardLayout.show(m_CardPanel, name);

        // Finish depends only on the position in the order added, not on the next card chosen.
        // changeFinishToNext undoes it until the next card is shown.
        m_IsFinish = (index == m_CardNames.size() - 1);
        m_NextFinishButton.setText(Resource.getString(m_IsFinish ? "WIZARD_FINISH" : "WIZARD_NEXT"));
        m_NextFinishButton.setMnemonic(Resource.getChar(m_IsFinish ? "WIZARD_FINISH_MNEMONIC" : "WIZARD_NEXT_MNEMONIC"));
        m_BackButton.setEnabled(m_BackCard != null);

        // The name must have been added: an unknown name gives index -1, and elementAt throws.
        String helpId = (String) m_CardHelpIds.elementAt(index);
        // A null help id leaves the previous card's topic on the Help button.
        if (m_HelpBroker != null && helpId != null)
        {
            CSH.setHelpIDString(m_HelpButton, helpId);
            m_HelpBroker.enableHelpOnButton(m_HelpButton, helpId, null);
        }
    }
}
