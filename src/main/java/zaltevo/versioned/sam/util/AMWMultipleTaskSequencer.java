/*
 * Applies storage array error mapping to the shared multiple-task sequencer, but holds no facade
 * and opens no dialog. ManagementOperationFailedException failures get a description from
 * SamResource and an operation string built from the operation number and the task argument. Other
 * exceptions fall back to the superclass. After a run, every collected exception is written to the
 * default report file.
 */
package zaltevo.versioned.sam.util;

import zaltevo.versioned.sam.SamResource;
import zaltevo.versioned.sam.jal.ManagementOperationFailedException;
import zaltevo.versioned.shared.AbstractExceptionHandler;
import zaltevo.versioned.shared.MultipleTaskSequencer;

import java.text.MessageFormat;

public abstract class AMWMultipleTaskSequencer extends MultipleTaskSequencer 
{
    public AMWMultipleTaskSequencer(Object[] taskArgs)
    {
        super(taskArgs);
    }
    public boolean isExceptionResultOfCancel(Exception ex,Object taskArg)
    {
        boolean canceled = false;
        if(ex instanceof ManagementOperationFailedException)
        {
            ManagementOperationFailedException jalEx =
                (ManagementOperationFailedException)ex;
            // Return code value 30 is the only value treated as a cancel.
            if(jalEx.getJALReturnCode().getValue() == 30)
            {
                canceled = true;
            }
        }
        return canceled;
    }
    public void checkAndDisplayDetailedErrors(Exception[] exceptions,Object[] taskArgs)
    {
        // The handler is built without a facade, unlike the GUI variant.
        ExceptionHandler exh = new ExceptionHandler();
        // taskArgs is indexed in step with exceptions, so it needs at least exceptions.length
        // entries.
        for(int i = 0; i < exceptions.length; i++)
        {
            //Create a well-formatted description for each of the exceptions
            //and the add the exception to the multi-exception handler
            exh.addException(getSummaryForError(exceptions[i],taskArgs[i]),exceptions[i],getDescriptionForError(exceptions[i],taskArgs[i]),getOperationStringForError(exceptions[i],taskArgs[i]));
        }
        // The report is saved whether or not the run was canceled, and nothing is shown on screen.
        exh.saveReport(AbstractExceptionHandler.DEFAULT_FILE);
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
            args[0] = new Integer(((ManagementOperationFailedException)ex).getOperation());
            // For example, operation 5 on a task argument whose toString is "vol1" fills {0} with
            // 5 and {1} with vol1 in the resource pattern.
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
