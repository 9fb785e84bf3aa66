package zaltevo.versioned.sam.hostwizard;

import zaltevo.versioned.shared.TextAreaNoFocus;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * The layout the host wizard's form cards share: a grid bag column, spanning the given number of
 * grid columns, that starts with the card's introductory text.
 */
class IntroColumn
    {
    /**
     * Lays the card out and adds the text of the key at the top.
     *
     * @return the constraints to add the card's other components with
     */
    static GridBagConstraints start(JPanel card, String introKey, int gridwidth)
        {
        // This replaces the card's layout, so call it before anything else is added.
        card.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        // gridy is left relative, so each component added at gridx 0 with these constraints goes
        // below the previous one.
        c.gridx = 0;
        c.gridwidth = gridwidth;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets = new Insets(4, 4, 4, 4);

        TextAreaNoFocus introText = new TextAreaNoFocus(Resource.getString(introKey));
        introText.setBackground(card.getBackground());
        card.add(introText, c);
        return c;
        }
    }
