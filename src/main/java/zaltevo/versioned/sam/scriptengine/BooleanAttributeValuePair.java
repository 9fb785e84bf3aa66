package zaltevo.versioned.sam.scriptengine;

/**
 * A script command attribute whose value is a boolean.
 */
class BooleanAttributeValuePair extends Attribute
{
    /**
     * Type and value are fixed at construction.
     */
    private final boolean m_Value;

    BooleanAttributeValuePair(int attributeType, boolean value)
    {
        super(attributeType);
        m_Value = value;
    }

    boolean getValue()
    {
        return m_Value;
    }
}
