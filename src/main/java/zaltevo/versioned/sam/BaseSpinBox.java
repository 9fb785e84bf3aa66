package zaltevo.versioned.sam;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * The base of the spin boxes: a text field with up and down arrow buttons. The subclass keeps
 * the value: it decides which typed text is acceptable, parses the text when the field is left
 * (or Enter is pressed, when the spin box watches Enter) and writes the value back with
 * {@link #setText(String)}, telling the change listeners with {@link #fireChangeEvent()}.
 */
public abstract class BaseSpinBox extends JPanel
{
    private static final int COLUMNS = 5;

    private final JTextField m_TextField = new JTextField(COLUMNS);
    private final JButton m_UpButton = new BasicArrowButton(SwingConstants.NORTH);
    private final JButton m_DownButton = new BasicArrowButton(SwingConstants.SOUTH);
    private final EventListenerList m_Listeners = new EventListenerList();
    private int m_MaximumLength = 0;
    /**
     * True only while setText runs, so the document takes text that isAcceptableText would refuse.
     */
    private boolean m_SettingText = false;

    /** Parses the text of the field on Enter, when the spin box watches Enter. */
    private final ActionListener m_EnterListener = new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            parseValueString(m_TextField.getText());
        }
    };

    public BaseSpinBox()
    {
        super(new BorderLayout());
        m_TextField.setHorizontalAlignment(JTextField.RIGHT);
        m_TextField.setDocument(new PlainDocument()
        {
            public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException
            {
                // Filters typed and pasted insertions. Removals are not filtered.
                if (m_SettingText || isAcceptableText(getText(0, getLength()), offset, text))
                    super.insertString(offset, text, attributes);
            }
        });
        m_TextField.addFocusListener(new FocusAdapter()
        {
            public void focusLost(FocusEvent e)
            {
                parseValueString(m_TextField.getText());
            }
        });
        // Enter is watched by default.
        setWatchEnterKey(true);

        ActionListener arrows = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The typed text is parsed first, so the arrow steps from what the field shows.
                parseValueString(m_TextField.getText());
                if (e.getSource() == m_UpButton)
                    increaseValue();
                else
                    decreaseValue();
            }
        };
        m_UpButton.addActionListener(arrows);
        m_DownButton.addActionListener(arrows);
        // A click on an arrow leaves the focus in the text field.
        m_UpButton.setFocusable(false);
        m_DownButton.setFocusable(false);
        JPanel buttons = new JPanel(new GridLayout(2, 1));
        buttons.add(m_UpButton);
        buttons.add(m_DownButton);
        // Width 16, height matched to the text field.
        buttons.setPreferredSize(new Dimension(16, m_TextField.getPreferredSize().height));
        add(m_TextField, BorderLayout.CENTER);
        add(buttons, BorderLayout.EAST);
    }

    public abstract void increaseValue();

    public abstract void decreaseValue();

    /** Sets the value from the text and writes it back, within the bounds. */
    protected abstract void parseValueString(String text);

    /** Whether newText may be inserted at the position into the current text. */
    protected abstract boolean isAcceptableText(String currentText, int position, String newText);

    /** Spin boxes with a fractional value take it here; those with a whole value have their own. */
    public void setPosition(double value)
    {
    }

    public void setMaximum(double value)
    {
    }

    public void setMinimum(double value)
    {
    }

    public void setIncrement(double value)
    {
    }

    /** The text as it stands in the field, typed or set. */
    public String getTextValue()
    {
        return m_TextField.getText();
    }

    /** Writes the text of the field, whatever isAcceptableText says. */
    protected void setText(String text)
    {
        m_SettingText = true;
        try
        {
            m_TextField.setText(text);
        }
        finally
        {
            // Reset in finally; a value left true would let typed text bypass the filter.
            m_SettingText = false;
        }
    }

    /** The most characters the field takes; 0: no limit. */
    public int getMaximumLength()
    {
        return m_MaximumLength;
    }

    public void setMaximumLength(int length)
    {
        m_MaximumLength = length;
    }

    /**
     * true: Enter in the field sets the value and goes no further; false: Enter also reaches the
     * dialog's default button (the value is still set when the field loses the focus).
     */
    public void setWatchEnterKey(boolean watch)
    {
        // Removed first so repeated calls with true add the listener only once; otherwise Enter
        // would parse once per add.
        m_TextField.removeActionListener(m_EnterListener);
        if (watch)
            m_TextField.addActionListener(m_EnterListener);
    }

    /** Makes the label the one that names this spin box: its mnemonic moves the focus here. */
    public void setLabelOf(JLabel label)
    {
        label.setLabelFor(m_TextField);
    }

    public void setEnabled(boolean enabled)
    {
        // The children are switched too; disabling the panel alone leaves them enabled.
        super.setEnabled(enabled);
        m_TextField.setEnabled(enabled);
        m_UpButton.setEnabled(enabled);
        m_DownButton.setEnabled(enabled);
    }

    public void requestFocus()
    {
        // Focus goes to the text field rather than the panel.
        m_TextField.requestFocus();
    }

    public void addChangeListener(ChangeListener listener)
    {
        m_Listeners.add(ChangeListener.class, listener);
    }

    /** Tells the change listeners that the value changed. */
    protected void fireChangeEvent()
    {
        ChangeEvent event = new ChangeEvent(this);
        ChangeListener[] listeners = m_Listeners.getListeners(ChangeListener.class);
        for (int i = 0; i < listeners.length; i++)
            listeners[i].stateChanged(event);
    }
}
