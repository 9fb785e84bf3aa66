package zaltevo.versioned.sam.jal;

/**
 * A minihub: a port card between a controller and the drive trays, told by its location. The
 * arrays this program models have none (see DriveChannelParentInfo).
 */
public interface MinihubInfo
{
    /**
     * A text naming where the minihub sits, for display.
     */
    String getPhysicalLocationString();
}
