package zaltevo.versioned.sam.mixeddrive;

import zaltevo.versioned.shared.TextAreaNoFocus;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * The first card of the automatic configuration wizard: what the wizard does and what it needs.
 */
class AutoConfigIntroCard extends JPanel
{
    AutoConfigIntroCard(AutoConfigWizard autoConfigWizard)
    {
        super(new BorderLayout());
        TextAreaNoFocus introText = new TextAreaNoFocus(getBackground(), Resource.getString("AUTO_CONFIG_INTRO_CARD_TEXT"));
        // The empty border is 0 at the top, 15 on the left, 10 at the bottom and 12 on the right.
        introText.setBorder(BorderFactory.createEmptyBorder(0, 15, 10, 12));
        // NORTH keeps the text at its preferred height rather than stretching it over the card.
        add(introText, BorderLayout.NORTH);
    }
}
