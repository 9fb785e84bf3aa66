package zaltevo.versioned.sam.util;

import zaltevo.versioned.sam.SamResource;
import zaltevo.versioned.sam.VersionStamp;
import zaltevo.versioned.sam.jal.ManagementOperationFailedException;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.shared.AbstractExceptionHandler;

import java.awt.Window;
import java.awt.event.WindowAdapter;

/**
 * The exception handler of the array management dialogs: an error report that names the storage
 * array (label and firmware version) of the facade it is built for, and static showDialog methods
 * that show one failed operation in the exception details dialog. A failed array operation
 * (ManagementOperationFailedException) is described by the text for its return code; any other
 * exception by the message the caller gives.
 */
public class ExceptionHandler extends AbstractExceptionHandler
{
    /** A report without array data. */
    public ExceptionHandler()
    {
        // With a null facade the report names no array.
        this(null);
    }

    /**
     * A report whose environment part names the facade's array; a null facade leaves the array
     * data unavailable.
     */
    public ExceptionHandler(StorageArrayFacade facade)
    {
        setAMWVersion(VersionStamp.getVersion());
        // Array name and firmware version are set only when the facade returns info; otherwise the
        // base class's values stand.
        StorageArrayInfo info = facade == null ? null : facade.getStorageArrayInfo();
        if (info != null)
        {
            setStorageArrayName(info.getUserAssignedLabel());
            setFirmwareVersion(info.getFwVersionString());
        }
        // Runs after the version and the array data are set.
        initializeReport();
    }

    /** Shows a failed array operation. */
    public static void showDialog(Window parent, ManagementOperationFailedException exception,
                                  StorageArrayFacade facade)
    {
        // EMPTY_STRING: the report names no operation.
        showReturnCodeDialog(parent, exception, EMPTY_STRING, facade, null);
    }

    /** Shows a failed array operation, naming the operation in the report. */
    public static void showDialog(Window parent, ManagementOperationFailedException exception,
                                  String operation, StorageArrayFacade facade)
    {
        showReturnCodeDialog(parent, exception, operation, facade, null);
    }

    /** Shows a failed array operation; the listener is told when the dialog closes. */
    public static void showDialog(Window parent, ManagementOperationFailedException exception,
                                  StorageArrayFacade facade, WindowAdapter listener)
    {
        showReturnCodeDialog(parent, exception, EMPTY_STRING, facade, listener);
    }

    /** Shows any exception with the caller's message, naming the operation in the report. */
    public static void showDialog(Window parent, Exception exception, String message,
                                  String operation, StorageArrayFacade facade)
    {
        showDialog(parent, exception, message, operation, facade, null);
    }

    /**
     * Shows any exception with the caller's message, naming the operation in the report; the
     * listener, when not null, is told when the dialog closes.
     */
    public static void showDialog(Window parent, Exception exception, String message,
                                  String operation, StorageArrayFacade facade,
                                  WindowAdapter listener)
    {
        // A new handler for each call, so each dialog shows only this exception.
        ExceptionHandler handler = new ExceptionHandler(facade);
        // Stays UNAVAILABLE for exceptions that carry no array return code.
        String returnCode = UNAVAILABLE;
        if (exception instanceof ManagementOperationFailedException)
        {
            // The return code's numeric value, as text.
            returnCode = String.valueOf(((ManagementOperationFailedException) exception).getJALReturnCode().getValue());
        }
        handler.addException(message, exception, returnCode, operation);
        // With no listener, the dialog is shown without one.
        if (listener == null)
            handler.showDetailsDialog(parent);
        else
            handler.showDetailsDialog(parent, listener);
    }

    /** Shows a failed array operation with the text for its return code. */
    private static void showReturnCodeDialog(Window parent, ManagementOperationFailedException exception,
                                             String operation, StorageArrayFacade facade,
                                             WindowAdapter listener)
    {
        // The message is the error text for the exception's return code, not the exception's own
        // message.
        showDialog(parent, exception, SamResource.getErrorString(exception.getJALReturnCode()),
                   operation, facade, listener);
    }
}
