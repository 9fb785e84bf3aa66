package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * The next bytes of an image of a firmware download: of the firmware (nvsram false) or of the
 * NVSRAM image, at the given offset.
 */
public class FirmwareChunk implements Serializable
{
    private boolean nvsram;
    /**
     * This is a byte position within the image chosen by nvsram. For example, offset 65536 with
     * 4096 bytes of data covers bytes 65536 to 69631.
     */
    private int offset;
    private byte[] data;

    public FirmwareChunk()
    {
    }

    public FirmwareChunk(boolean nvsram, int offset, byte[] data)
    {
        this.nvsram = nvsram;
        this.offset = offset;
        // data is held as passed, so changing the caller's array afterwards changes the chunk.
        this.data = data;
    }

    public boolean getNvsram()
    {
        return nvsram;
    }

    public int getOffset()
    {
        return offset;
    }

    public byte[] getData()
    {
        return data;
    }
}
