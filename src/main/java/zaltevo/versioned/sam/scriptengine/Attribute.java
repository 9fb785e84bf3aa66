package zaltevo.versioned.sam.scriptengine;

/**
 * One "name=value" attribute of a script command: its type code (ONLINE 0, OWNER 12,
 * RAID_LEVEL 26, OPTIMAL 70) and, in the subclasses, its value.
 */
class Attribute
{
    static final int ONLINE = 0;
    static final int OWNER = 12;
    static final int RAID_LEVEL = 26;
    static final int OPTIMAL = 70;

    private final int m_AttributeType;

    /**
     * Any int is accepted; the code is not checked against the named types.
     */
    Attribute(int attributeType)
    {
        m_AttributeType = attributeType;
    }

    int getAttributeType()
    {
        return m_AttributeType;
    }
}
