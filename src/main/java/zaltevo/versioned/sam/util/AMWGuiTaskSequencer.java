/*
 * Adapts the shared GUI task sequencer to storage array operations.
 * ManagementOperationFailedException failures get array-specific description and operation text,
 * and every other exception falls back to the superclass. checkAndDisplayDetailedErrors collects
 * one entry per exception into an ExceptionHandler built with the stored facade. It then saves a
 * report or shows a details dialog, depending on isCanceled().
 */
package zaltevo.versioned.sam.util;

import zaltevo.versioned.sam.SamResource;
import zaltevo.versioned.sam.jal.ManagementOperationFailedException;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.shared.AbstractExceptionHandler;
import zaltevo.versioned.shared.GuiTaskSequencer;

import java.text.MessageFormat;

public abstract class AMWGuiTaskSequencer extends GuiTaskSequencer
{
    /**
     * This field is package-private and is given to the ExceptionHandler, so detail reports are
     * built with this array's facade.
     */
    StorageArrayFacade m_Facade;
    
    public AMWGuiTaskSequencer(StorageArrayFacade facade,Object[] taskArgs)
    {
        super(taskArgs);
        
        m_Facade = facade;
    }
    public boolean isExceptionResultOfCancel(Exception ex,Object taskArg)
    {
        boolean canceled = false;
        if(ex instanceof ManagementOperationFailedException)
        {
            ManagementOperationFailedException jalEx =
                (ManagementOperationFailedException)ex;
            // Only return code value 30 counts as a cancel; every other code, and every other
            // exception type, yields false.
            if(jalEx.getJALReturnCode().getValue() == 30)
            {
                canceled = true;
            }
        }
        return canceled;
    }
    public void checkAndDisplayDetailedErrors(Exception[] exceptions,Object[] taskArgs)
    {
        ExceptionHandler exh = new ExceptionHandler(m_Facade);
        // exceptions[i] pairs with taskArgs[i], so taskArgs must be at least as long as
        // exceptions.
        for(int i = 0; i < exceptions.length; i++)
        {
            //Create a well-formatted description for each of the exceptions
            //and the add the exception to the multi-exception handler
            exh.addException(getSummaryForError(exceptions[i],taskArgs[i]),exceptions[i],getDescriptionForError(exceptions[i],taskArgs[i]),getOperationStringForError(exceptions[i],taskArgs[i]));
        }
        // A canceled run writes the report to the default file instead of opening a dialog over
        // the progress dialog.
        if (isCanceled())
        {
            exh.saveReport(AbstractExceptionHandler.DEFAULT_FILE);            
        }
        else
        {
            exh.showDetailsDialog(getProgressDialog());
        }
    }
    public String getDescriptionForError(Exception ex,Object taskArg)
    {
        String error = null;
        if(ex instanceof ManagementOperationFailedException)
        {
            error = SamResource.getErrorString(((ManagementOperationFailedException)ex).getJALReturnCode());
        }
        else
        {
            error = super.getDescriptionForError(ex,taskArg);
        }
        return error;
    }
    public String getOperationStringForError(Exception ex,Object taskArg)
    {
        String description = null;
        Object[] args = new Object[2];
        if(ex instanceof ManagementOperationFailedException)
        {
            // Argument 0 is the operation number and argument 1 is the task argument's text.
            // taskArg must be non-null here, or toString throws.
            args[0] = new Integer(((ManagementOperationFailedException)ex).getOperation());
            args[1] = taskArg.toString();
            description = MessageFormat.format(Resource.getString("MULTITASK_OPERATION_STRING_ARRAY_OP"), args);            
        }
        else
        {
            description = super.getOperationStringForError(ex,taskArg);
        }
        return description;
    }
}
