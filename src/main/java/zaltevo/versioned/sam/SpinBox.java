/*
 * Integer spin box built on BaseSpinBox. Every change, whether from the arrows, parsed text or a
 * direct call, goes through setPosition. setPosition clamps the value to the minimum and maximum,
 * rewrites the text and fires a change event only when the value actually changed. Typed input is
 * filtered by isAcceptableText and turned into a value by parseValueString.
 */
package zaltevo.versioned.sam;

import java.text.DecimalFormatSymbols;

public class SpinBox extends BaseSpinBox
{
    private int                 m_Value = 0;
    private int                 m_Increment = 1;
    private int                 m_MinimumValue = 0;
    private int                 m_MaximumValue = 100;
    private char                m_MinusSign;

    public SpinBox()
    {
        super();
        m_MinusSign = new DecimalFormatSymbols().getMinusSign();
        setPosition(m_Value);
    }

    public void increaseValue()  { setPosition(m_Value+m_Increment); }

    public void decreaseValue()  { setPosition(m_Value-m_Increment); }

    public int  getValue()       { return(m_Value); }

    /**
     * For example, with the default range 0 to 100 and the value at 100, setPosition(150) clamps
     * to 100, rewrites the text and fires nothing; setMinimum and setMaximum do not re-clamp the
     * current value.
     */
    public void setPosition(int newValue)
    {
        int oldValue = m_Value;

        if (newValue < m_MinimumValue)
            m_Value = m_MinimumValue;
        else if (newValue > m_MaximumValue)
            m_Value = m_MaximumValue;
        else
            m_Value = newValue;

        // Update the textfield
        setText(Integer.toString(m_Value));

        // See if we need to fire an event
        if (m_Value != oldValue)
            fireChangeEvent();
    }

    public void setMaximum(int value) { m_MaximumValue = value; }

    public void setMinimum(int value) { m_MinimumValue = value; }

    /**
     * set the increment for the up/down arrow button.
     **/
    public void setIncrement(int value) { m_Increment = value; }

    /**
     * Empty or non-numeric text, such as "12a", becomes the minimum, which setPosition then writes
     * back into the field.
     */
    protected void  parseValueString(String text)
    {
        int newValue = m_MinimumValue;
        if (text.length() > 0) {
            try {
                newValue = Integer.parseInt(text);         // KLUDGE - need to make locale aware
            } catch (NumberFormatException nfe) {
                newValue = m_MinimumValue;
            }
        }
        setPosition(newValue);
    }

    /**
     * An insert passes only if it parses as an integer and contains no minus sign, and only if the
     * combined length stays within getMaximumLength when that limit is nonzero; an empty insert
     * fails the parse and is rejected.
     */
    protected boolean isAcceptableText(String currentText, int curPos, String newText)
    {
        boolean retval = false;
        int finalLength = currentText.length() + newText.length();

        try {
            // check if valid char for integer
            new Integer(newText);
            if (newText.indexOf(m_MinusSign) == -1 &&
                (getMaximumLength() == 0 || finalLength <= getMaximumLength()))
                retval = true;
        } catch (NumberFormatException nfe) {
            retval = false;
        }
        return(retval);
    }

}
