package zaltevo.standin;

import zaltevo.versioned.sam.AMWFrame;
import zaltevo.versioned.sam.jal.FreeExtentInfo;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.sam.jal.VolumeInfo;

/**
 * Starts the stand-in array once for all tests of one run, or a private one at other addresses,
 * and discovers it the way the programs do; and reads volumes and free capacity from a facade.
 */
public class StandInFixture
{
    /**
     * Shared by every test class in one run and never stopped. The method is synchronized so two
     * callers cannot start two arrays.
     */
    private static StandInArray s_Array;

    public static synchronized StandInArray array() throws Exception
    {
        if (s_Array == null)
        {
            s_Array = new StandInArray(null);
            s_Array.start();
        }
        return s_Array;
    }

    /** A stand-in array of the test's own, serving controllers A and B at the given addresses. */
    public static StandInArray privateArray(String controllerA, String controllerB) throws Exception
    {
        // The caller stops it. The addresses must not be used by another array in the same run, so
        // each test class picks its own 127.0.x range.
        StandInArray array = new StandInArray(null);
        array.setAddresses(new String[] {controllerA, controllerB});
        array.start();
        return array;
    }

    /** The facade of the array at controller A's address, from the discovery's manual mode. */
    public static StorageArrayFacade facade(String controllerA) throws Exception
    {
        // No second controller address is given, so only controller A's address is used.
        return AMWFrame.discover(controllerA, null);
    }

    /** The volume with the label, as the facade's last refresh read it, or null. */
    public static VolumeInfo findVolume(StorageArrayFacade facade, String label)
    {
        // Reads what the facade already holds; it does not refresh.
        VolumeInfo[] volumes = facade.getStorageArrayInfo().getVolumeInfos();
        for (int i = 0; i < volumes.length; i++)
            if (volumes[i].getUserAssignedLabel().equals(label))
                return volumes[i];
        return null;
    }

    /** The volume with the label, as the facade's last refresh read it; fails if there is none. */
    public static VolumeInfo volume(StorageArrayFacade facade, String label)
    {
        VolumeInfo volume = findVolume(facade, label);
        if (volume == null)
            throw new AssertionError("no volume " + label);
        return volume;
    }

    /** The raw capacity of all free extents. */
    public static long freeCapacity(StorageArrayInfo info)
    {
        // Accumulates in a long. No free extents gives 0.
        long free = 0;
        FreeExtentInfo[] extents = info.getFreeExtentInfos();
        for (int i = 0; i < extents.length; i++)
            free += extents[i].getRawCapacity();
        return free;
    }
}
