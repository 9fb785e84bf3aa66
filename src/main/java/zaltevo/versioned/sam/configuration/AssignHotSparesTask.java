/*
 * Runs a hot spare assignment as a background task: performOp asks the facade to assign the given
 * drives, success sends a closing event to the parent window and raises the follow-up display, and
 * handleException reports the failure and then either reshows the parent or raises the follow-up
 * display. The constructor also tags a HotSpareCoverageDialog follow-up with the assign task.
 */
package zaltevo.versioned.sam.configuration;

import zaltevo.trace.Trace;
import zaltevo.versioned.sam.jal.DriveInfo;
import zaltevo.versioned.sam.jal.ManagementOperationFailedException;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.util.BackgroundTaskAdapter;

import java.awt.Window;
import java.awt.event.WindowEvent;

class AssignHotSparesTask extends BackgroundTaskAdapter {
    Window m_Parent;
    Window m_SubsequentDisplay;
    DriveInfo[] m_DrivesToAssign;
    StorageArrayFacade m_StorageArrayFacade;
        
    /** Constructor
     */
    public AssignHotSparesTask(Window parent, Window subSequentDisplay, StorageArrayFacade sFacade, 
                               DriveInfo[] drivesToAssign) {
        super(parent,sFacade);
        m_Parent = parent;
        m_SubsequentDisplay = subSequentDisplay;
        m_DrivesToAssign = drivesToAssign; 
        m_StorageArrayFacade = sFacade;

        // Only a HotSpareCoverageDialog follow-up is told the current task is assignment; other
        // windows are left untouched.
        if ( m_SubsequentDisplay instanceof HotSpareCoverageDialog )
            ((HotSpareCoverageDialog)m_SubsequentDisplay).setCurrentTask(HotSpareCoverageDialog.ASSIGN_HS_TASK);
                
    }
        
    public void passwordCancel() {
        Trace.println(8,"AssignHotSpares aborted because of password cancel.");
    }
    
    public void performOp() throws Exception {
        m_StorageArrayFacade.assignSpecificDrivesAsHotSpares(m_DrivesToAssign);
    }


    /**
     * Dispatching WINDOW_CLOSING runs the parent's own close handling rather than just hiding it.
     */
    public void success() {
        /* Close the assign dialog and bring the subsequent display to the front */
        m_Parent.dispatchEvent( new WindowEvent(m_Parent, WindowEvent.WINDOW_CLOSING));
        m_SubsequentDisplay.toFront();
    }
        
    public void handleException(Exception e) {
        super.handleException(e);
            switch ( ((ManagementOperationFailedException)e).getJALReturnCode().getValue() ) {
                // JAL return code 8 shows the parent window again; any other code raises the
                // follow-up display instead.
                case 8:
                    /* Show the assign dialog again */
                    m_Parent.setVisible(true);
                    break;
                default:
                    m_SubsequentDisplay.toFront();
            }
        }
}
