package zaltevo.versioned.sam.util;

import zaltevo.trace.Trace;
import zaltevo.versioned.sam.jal.ControllerInfo;
import zaltevo.versioned.sam.jal.StorageArrayFacade;

import java.io.File;
import java.io.IOException;

/**
 * Tells whether a download package (see DownloadablePackageWrapper) fits one storage array: the
 * file must be a package holding the image type asked for, and every controller's board ID must
 * match one of the board patterns in its header.
 */
public class CompatibilityChecker
{
    /** The file fits the array. */
    public static final int COMPATIBLE = 0;

    /** The file is not a download package. */
    public static final int NOT_A_PACKAGE = 1;

    /** The package header is malformed. */
    public static final int BAD_PACKAGE = 2;

    /** The file cannot be read. */
    public static final int READ_ERROR = 3;

    /** The package holds another kind of image than the one asked for. */
    public static final int WRONG_IMAGE_TYPE = 4;

    /** A controller of the array has a board ID that the package does not list. */
    public static final int BOARD_NOT_SUPPORTED = 5;

    /** The download type of a firmware file. */
    public static final int FIRMWARE = 1;

    /** The download type of an NVSRAM file. */
    public static final int NVSRAM = 0;

    private StorageArrayFacade m_Facade;

    public CompatibilityChecker(StorageArrayFacade facade)
    {
        m_Facade = facade;
    }

    /**
     * @param file the package file
     * @param type 1 (FIRMWARE) or 0 (NVSRAM)
     * @return COMPATIBLE (0), or the reason why the file does not fit
     */
    public int checkCompatibility(File file, int type)
    {
        DownloadablePackageWrapper wrapper;
        try
        {
            wrapper = new DownloadablePackageWrapper(file);
        }
        catch (FileNotDownloadableException e)
        {
            return e.getExceptionCode() == DownloadablePackageWrapper.NOT_A_PACKAGE ? NOT_A_PACKAGE : BAD_PACKAGE;
        }
        catch (IOException e)
        {
            if (Trace.isTracing(16))
                Trace.println(16, "CompatibilityChecker: cannot read " + file.getPath() + ": " + e);
            return READ_ERROR;
        }

        if (type == FIRMWARE ? !wrapper.containsFirmwareImage() : !wrapper.containsNVSRAMImage())
            return WRONG_IMAGE_TYPE;

        String[] boards = wrapper.getSupportedBoards();
        ControllerInfo[] controllers = m_Facade.getStorageArrayInfo().getControllerInfos();
        for (int i = 0; i < controllers.length; i++)
        {
            String boardID = controllers[i].getBoardID();
            boolean supported = false;
            for (int j = 0; j < boards.length && !supported; j++)
                supported = boardID != null && boardID.matches(boards[j]);
            if (!supported)
                return BOARD_NOT_SUPPORTED;
        }
        return COMPATIBLE;
    }

    /** A text for the trace that names a result of checkCompatibility. */
    public static String getCompatibilityTraceString(int compatibility)
    {
        switch (compatibility)
        {
            case COMPATIBLE:
                return "compatible";
            case NOT_A_PACKAGE:
                return "not a download package";
            case BAD_PACKAGE:
                return "malformed package header";
            case READ_ERROR:
                return "file cannot be read";
            case WRONG_IMAGE_TYPE:
                return "wrong image type";
            case BOARD_NOT_SUPPORTED:
                return "controller board not supported";
            default:
                return "unknown result " + compatibility;
        }
    }
}
