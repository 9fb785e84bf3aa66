package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * One I/O interface of a controller: its kind (2 Fibre Channel) and, for Fibre Channel, the
 * interface's data.
 */
public class IOInterfaceTypeData implements Serializable
{
    private int interfaceType;
    /**
     * Meaningful only when interfaceType is 2; for any other kind, do not read it as Fibre Channel
     * data.
     */
    private FibreInterface fibre;

    public IOInterfaceTypeData()
    {
    }

    public int getInterfaceType()
    {
        return interfaceType;
    }

    public void setInterfaceType(int interfaceType)
    {
        this.interfaceType = interfaceType;
    }

    public FibreInterface getFibre()
    {
        return fibre;
    }

    public void setFibre(FibreInterface fibre)
    {
        this.fibre = fibre;
    }
}
