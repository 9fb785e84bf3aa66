package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * One failure of the array's failure list: its kind and the reference token of the object that
 * has failed (a drive, a controller or a volume group, by the kind).
 */
public class FailureTypeEntry implements Serializable
{
    private RecoveryFailureType recFailureType;
    private byte[] objectRef;

    public FailureTypeEntry()
    {
    }

    public RecoveryFailureType getRecFailureType()
    {
        return recFailureType;
    }

    public void setRecFailureType(RecoveryFailureType recFailureType)
    {
        this.recFailureType = recFailureType;
    }

    public byte[] getObjectRef()
    {
        return objectRef;
    }

    public void setObjectRef(byte[] objectRef)
    {
        this.objectRef = objectRef;
    }
}
