package zaltevo.versioned.sam;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;

/**
 * A text field customized to look like a java.awt.Spinner.
 *
 * This spinner will only allow the input of integers by clicking the arrow
 * buttons to adjust the value up or down based on the spinner's increment
 * setting.  Numeric values may also be entered manually in the text field if
 * desired.
 *
 * NOTE:  This spinner differs from the default java spinner in that the value
 * returned from the getValue() method is a double primitive type.
 *
 */
public class DecimalSpinBox
    extends BaseSpinBox
{
    /** The current or initial value of the spinner. */    
    private double m_Value = 0;

    /** The increment value of the spinner. */
    private double m_Increment = 1;

    /** The minimum value of the spinner. */
    private double m_MinimumValue = 0;

    /** The maximum value of the spinner.  This is set to 100 by default. */
    private double m_MaximumValue = 100;
    
    /**
     * The rounding property of the spinner.  If set, the spinner will correctly
     * round to the appropiate value before the getValue() method is called.
     */
    private boolean m_UseRounding = true;

    /** Values that vary by less than this are considered identical. */
    private double JITTER_VALUE = 0.001;
    
    /** The max allowable decimal digits used in the spinner's format. */
    private int m_MaxDecimalDigits = 3;
    
    /**
     * The amount to use to select the correct rounding.  Notice that the value
     * is multipled by 4.999999 to ensure the correct rounding of .0005.
     */
    private double m_RoundValue = 4.999999 / Math.pow( 10.0,
            m_MaxDecimalDigits + 1 );
    
    /** Symbols used by the spinner's format. */
    private DecimalFormatSymbols m_Symbols = new DecimalFormatSymbols();
    
    /**
     * The decimal format used by the spinner to format the values set
     * using setPosition ().
     */
    private DecimalFormat m_Formatter = new DecimalFormat();
    
    /** The decimal separator character for this Locale. */
    private char m_DecimalSeparator = m_Symbols.getDecimalSeparator();
    
    /** The minus sign for this Locale.  */
    private char m_MinusSign = m_Symbols.getMinusSign();
    
    
    /**
     * Create a SpinBox with the following initial values: 
     *     Value = 0 
     *     Minimum = 0
     *     Maximum = 100
     *     Increment = 1 
     */    
    public DecimalSpinBox()
    {
        // The formatter always shows exactly m_MaxDecimalDigits fraction digits, so 2 is displayed
        // as "2.000"; grouping is off so the text can be parsed back without separators.
        m_Formatter.setMinimumFractionDigits( m_MaxDecimalDigits );
        m_Formatter.setMaximumFractionDigits( m_MaxDecimalDigits );
        m_Formatter.setMinimumIntegerDigits( 1 );
        m_Formatter.setGroupingUsed( false );
        // Pushes the initial value through clamping and formatting so the text field is populated
        // before any user input.
        setPosition( m_Value );
    }
    
    /**
     * Increase the value by the increment value set for the spinner.
     */
    @Override
    public void increaseValue()
    {
        // The sum is floored, so a fractional value snaps down after the step: with increment 1,
        // 2.7 becomes 3.0, not 3.7.
        setPosition( Math.floor( m_Value + m_Increment ) );
    }
    
    /**
     * Decrease the value by the increment value set for the spinner.
     */
    @Override
    public void decreaseValue()
    {
        double value;
        // A value below one increment drops straight to 0 rather than going negative; setPosition
        // then clamps 0 up to the minimum if the minimum is higher.
        if( m_Value < m_Increment )
            value = 0;
        else
            value = Math.ceil( m_Value - m_Increment );
        setPosition( value );
    }

    /**
     * Returns the spinners value.
     * @return The value of the spinner.
     */
    public double getValue()
    {
        // Reading the value re-parses the text first, so manual edits are applied and clamped
        // before the value is returned; this can fire a change event.
        String valueString = getTextValue();
        parseValueString( valueString );
        return m_Value;
    }

    /**
     * Set the represented value for the spinner.
     * @param value The value to represent.
     */
    @Override
    public void setPosition( double value )
    {
        // The previous value is kept so a change event fires only on a real change.
        double oldValue = m_Value;
        if( value < m_MinimumValue )
            m_Value = m_MinimumValue;
        else
            if( value > m_MaximumValue )
                m_Value = m_MaximumValue;
            else
                m_Value = value;
        // With rounding off, m_RoundValue (about 0.0005 for three digits) is subtracted before
        // formatting so the display rounds down: 1.2346 shows as 1.234 instead of 1.235. The
        // stored value itself is not altered.
        setText( m_Formatter.format(
                isUseRounding() ? m_Value : (m_Value - m_RoundValue) ) );
        // Differences of 0.001 or less count as no change, so re-parsing the displayed text does
        // not fire spurious events.
        if( (Math.abs( m_Value - oldValue )) > JITTER_VALUE )
            fireChangeEvent();
    }


    /**
     * Set the value to use for the spinner's maximum.
     * @param newMaximum The value to use for the maximum.
     */
    @Override
    public void setMaximum( double newMaximum )
    {
        // Not checked against the minimum or the current value; the new bound applies at the next
        // setPosition.
        m_MaximumValue = newMaximum;
    }


    /**
     * Set the value to use for the spinner's minimum value.
     * @param newMinimum The value to use for the minimum.
     */
    @Override
    public void setMinimum( double newMinimum )
    {
        m_MinimumValue = newMinimum;
    }

    /**
     * Set the value to use for the increment/decrement value.
     * @param newIncrement The value to use for the increment.
     */
    @Override
    public void setIncrement( double newIncrement )
    {
        m_Increment = newIncrement;
    }

    /**
     * Parse the contents of the spinner's text field and set the text field
     * to ([Value].[Decimal digits]).  If an error occurs during parsing, the
     * spinner's minimum value is used for the initial [Value]. For example,
     * (123.140).
     * @param valueString The string value of interest.
     */
    @Override
    protected void parseValueString( String valueString )
    {
        // Empty text and unparsable text both fall back to the minimum.
        double newValue = m_MinimumValue;
        if( valueString.length() > 0 )
        {
            try
            {
                // The default locale's NumberFormat is used, matching the locale separators used
                // in isAcceptableText.
                NumberFormat formatter = NumberFormat.getInstance();
                // parse reads only a leading number, so trailing characters are ignored: "12abc"
                // gives 12.
                newValue = formatter.parse(
                        valueString ).doubleValue();
            }
            catch( ParseException parseException )
            {
                newValue = m_MinimumValue;
            }
        }
        // The parsed value is clamped, reformatted and written back to the text field.
        setPosition( newValue );
    }
    
    /**
     * Validate the form of the spinner's text value and determine if it is
     * acceptable given the contraints placed on the value.  
     * @param valueString The spinner's current text value.
     * @param insertOffset The offset of the modified text in the text value.
     * @param insertString The modification string.
     * @return true - The spinner's value is in an accpetable form.,
     *         false - The spinner's value is not acceptable.
     */    
    @Override
    protected boolean isAcceptableText( String valueString, int insertOffset,
            String insertString )
    {
        boolean acceptableTest = false;
        StringBuffer buffer = new StringBuffer( valueString );
        // The candidate text is the field contents after the insertion, so the test covers the
        // result and not the typed characters alone.
        buffer.insert( insertOffset, insertString );
        if( buffer.charAt( 0 ) == m_DecimalSeparator )
        {
            // A leading separator gets a zero prefixed so ".5" is parsed as "0.5"; this prefixed
            // string is also the one checked against the maximum length.
            buffer.insert( 0, '0' );
        }
        String newValueString = buffer.toString();
        // The separator position is taken after any zero prefix, so the fraction count below stays
        // correct.
        int decimalPoint = newValueString.indexOf( m_DecimalSeparator );
        try
        {
            NumberFormat formatter = NumberFormat.getInstance();
            // Only a thrown exception matters here; the parsed number is discarded.
            formatter.parse( newValueString ).doubleValue();
            
            // Does the string contain a minus sign?
            if( newValueString.indexOf( m_MinusSign  ) != -1 ) 
                acceptableTest = false;
            
            // Is the string longer than allowed?
            else
                if( (getMaximumLength() != 0) &&
                    (newValueString.length() > getMaximumLength()) )
                    acceptableTest = false;
            
            // Does the string contain to many decimal digits?
                else
                    if( (decimalPoint >= 0) &&
                        (((newValueString.length() - decimalPoint) - 1) >
                          m_MaxDecimalDigits) )
                        acceptableTest = false;
                    else
                        acceptableTest = true;
        }
        catch( Exception exception )
        {
            // A parse failure, including one on text that starts with a non-number, refuses the
            // edit.
            acceptableTest = false;
        }
        return acceptableTest;
    }

    public boolean isUseRounding() {
        return m_UseRounding;
    }

    public void setUseRounding( boolean useRounding ) {
        m_UseRounding = useRounding;
    }
}
