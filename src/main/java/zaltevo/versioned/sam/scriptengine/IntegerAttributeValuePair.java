package zaltevo.versioned.sam.scriptengine;

/**
 * A script command attribute whose value is a int.
 */
class IntegerAttributeValuePair extends Attribute
{
    private final int m_Value;

    /**
     * The parser builds one for raidLevel, after the level matched 0, 1, 3 or 5.
     */
    IntegerAttributeValuePair(int attributeType, int value)
    {
        super(attributeType);
        m_Value = value;
    }

    int getValue()
    {
        return m_Value;
    }
}
