package zaltevo.versioned.sam.scriptengine;

/**
 * A script command attribute whose value is a String.
 */
class StringAttributeValuePair extends Attribute
{
    private final String m_Value;

    StringAttributeValuePair(int attributeType, String value)
    {
        super(attributeType);
        m_Value = value;
    }

    String getValue()
    {
        return m_Value;
    }
}
