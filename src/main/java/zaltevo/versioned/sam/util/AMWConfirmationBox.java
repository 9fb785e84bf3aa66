/*
 * Extends the shared confirmation box with a storage array facade. Each of the three constructors
 * passes its other arguments to the matching super constructor and then stores the facade.
 * handleException hands that facade to ExceptionHandler.showDialog, so every error dialog is built
 * with it.
 */
package zaltevo.versioned.sam.util;

import zaltevo.versioned.sam.jal.ManagementOperationFailedException;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.shared.ConfirmationBox;

import java.awt.Window;

import javax.swing.Icon;

/**
 * <code>AMWConfirmationBox</code> is a confirmation dialog that reports failures
 * through the AMW exception handler, using the given storage array facade.
 */
public class AMWConfirmationBox extends ConfirmationBox
{
    /**
     * This is null only if a caller passes null, and it is passed unchanged to each error dialog.
     */
    private StorageArrayFacade m_StorageArrayFacade = null;

    public AMWConfirmationBox(Window parent, String title, String message, int defaultIndex, int iconType, int buttons,
            StorageArrayFacade storageArrayFacade)
    {
        super(parent, title, message, defaultIndex, iconType, buttons);
        m_StorageArrayFacade = storageArrayFacade;
    }

    public AMWConfirmationBox(Window parent, String title, String message, Icon icon, int defaultIndex, int buttons,
            StorageArrayFacade storageArrayFacade)
    {
        super(parent, title, message, icon, defaultIndex, buttons);
        m_StorageArrayFacade = storageArrayFacade;
    }

    public AMWConfirmationBox(Window parent, String title, String message, String moreInfoString, 
            int defaultIndex, int iconType, int buttons, 
            StorageArrayFacade storageArrayFacade)
    {
        super(parent, title, message, moreInfoString,defaultIndex, iconType, buttons);
        m_StorageArrayFacade = storageArrayFacade;
    }

    /**
     * Finishes the box and shows the exception in an error dialog. A
     * ManagementOperationFailedException with return code 14 is not shown.
     * @param exception the raw exception
     */   
    public void handleException(Exception exception)
    {
        // done() runs first and unconditionally, so the box is finished even when no dialog
        // follows.
        done();
        if (exception instanceof ManagementOperationFailedException)
        {
            ManagementOperationFailedException jalException = (ManagementOperationFailedException)exception;
            // Any other return code value, for example 15, is shown through the overload that
            // takes the JAL exception itself.
            if (jalException.getJALReturnCode().getValue() != 14)
            {
                ExceptionHandler.showDialog(m_ConfirmationBoxParent, jalException, m_StorageArrayFacade);
            }     
        }
        else
        {
            // Any exception of another type uses the generic overload, with exception.toString()
            // as the message and ExceptionHandler.EMPTY_STRING as the extra text.
            ExceptionHandler.showDialog(m_ConfirmationBoxParent, exception, exception.toString(), ExceptionHandler.EMPTY_STRING, m_StorageArrayFacade);
        }
    }
}
