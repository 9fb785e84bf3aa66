package zaltevo.versioned.shared;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Two icons painted side by side as one: the main icon, then the overlay icon (e.g. an array with
 * its firmware-ready or alarm mark). A missing icon takes no room.
 */
public class DoubleIcons implements Icon
{
    private Icon m_FirstIcon;
    private Icon m_SecondIcon;
    private int m_Gap;

    /**
     * @param gap the pixels between the two icons
     */
    public DoubleIcons(Icon firstIcon, Icon secondIcon, int gap)
    {
        m_FirstIcon = firstIcon;
        m_SecondIcon = secondIcon;
        m_Gap = gap;
    }

    public void paintIcon(Component c, Graphics g, int x, int y)
    {
        // The taller icon sets the height; the shorter one is centred in it. For example, a
        // 10-pixel icon next to a 16-pixel one is drawn 3 pixels down.
        int height = getIconHeight();
        if (m_FirstIcon != null)
        {
            m_FirstIcon.paintIcon(c, g, x, y + (height - m_FirstIcon.getIconHeight()) / 2);
            x += m_FirstIcon.getIconWidth() + m_Gap;
        }
        if (m_SecondIcon != null)
            m_SecondIcon.paintIcon(c, g, x, y + (height - m_SecondIcon.getIconHeight()) / 2);
    }

    public int getIconWidth()
    {
        // A missing icon counts as width 0.
        int first = m_FirstIcon == null ? 0 : m_FirstIcon.getIconWidth();
        int second = m_SecondIcon == null ? 0 : m_SecondIcon.getIconWidth();
        // The gap counts only when both icons take room. For example, 16 + 8 with a gap of 4 gives
        // 28, but 16 alone gives 16.
        return first + second + (first > 0 && second > 0 ? m_Gap : 0);
    }

    public int getIconHeight()
    {
        return Math.max(m_FirstIcon == null ? 0 : m_FirstIcon.getIconHeight(),
                        m_SecondIcon == null ? 0 : m_SecondIcon.getIconHeight());
    }
}
