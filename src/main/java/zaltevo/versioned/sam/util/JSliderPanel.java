package zaltevo.versioned.sam.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

/**
 * A titled slider over the five volume copy priorities, lowest (0) to highest (4), each tick
 * labelled with its name.
 */
public class JSliderPanel extends JPanel
{
    private static final int LOWEST = 0;
    private static final int HIGHEST = 4;

    private JSlider m_Slider;

    /**
     * @param value      the priority the slider starts at
     * @param title      the panel's border title
     * @param background the colour behind the slider, usually the dialog's
     */
    public JSliderPanel(int value, String title, Color background)
    {
        super(new BorderLayout());
        // Clamped into 0 to 4: a start value of 7 shows 4, and -1 shows 0.
        m_Slider = new JSlider(JSlider.HORIZONTAL, LOWEST, HIGHEST, Math.max(LOWEST, Math.min(HIGHEST, value)));
        m_Slider.setMajorTickSpacing(1);
        // A drag ends on a whole priority.
        m_Slider.setSnapToTicks(true);
        m_Slider.setPaintTicks(true);
        // JSlider label tables are keyed by Integer values.
        Hashtable labels = new Hashtable();
        for (int priority = LOWEST; priority <= HIGHEST; priority++)
            labels.put(Integer.valueOf(priority), new JLabel(SamUtilities.priorityValueToString(priority)));
        m_Slider.setLabelTable(labels);
        m_Slider.setPaintLabels(true);
        // Set on both the slider and the panel so that both match the given colour.
        m_Slider.setBackground(background);
        setBackground(background);
        setBorder(BorderFactory.createTitledBorder(title));
        add(m_Slider, BorderLayout.CENTER);
    }

    public JSlider getSlider()
    {
        return m_Slider;
    }

    /** The priority chosen, 0 to 4. */
    public int getValue()
    {
        return m_Slider.getValue();
    }
}
