package zaltevo.versioned.sam.jal;

import zaltevo.versioned.symbol.AbstractVolRef;
import zaltevo.versioned.symbol.RAIDLevel;

/**
 * What every kind of volume (standard, snapshot, access, ghost) tells alike.
 */
public interface VolumeInterface
{
    /**
     * The key under which the volume is looked up, for example in the array's volume reference
     * map.
     */
    ManagementObjectReference getReference();

    /** The array's reference of the volume. */
    AbstractVolRef getSymbolReference();

    /** The name to show. */
    String getDisplayLabel();

    /** 0 standard, 1 snapshot, 2 access volume (see VolumeType). */
    int getVolumeType();

    /**
     * Role numbers as VolumeRole uses them.
     */
    VolumeRole getVolumeRole();

    boolean hasVolumeRole(int role);

    RAIDLevel getRaidLevel();
}
