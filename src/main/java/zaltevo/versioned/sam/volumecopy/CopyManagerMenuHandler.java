/*
 * Carries out the copy manager's menu actions on the rows selected in the copy table. Each action
 * string equals the name of the handler method below. Each action first records a task code and a
 * description, and handleException uses that description in its error dialog. Recopy and change
 * priority hand their work to a dialog. Stop copy and the write-protect changes show a busy window
 * and run the facade call in a BackgroundTask that is given this handler, whose done and
 * handleException close that window. Remove copy confirms with the user, then runs a task
 * sequencer with a progress dialog.
 */
package zaltevo.versioned.sam.volumecopy;

import zaltevo.shared.AbstractActionMenuHandler;
import zaltevo.trace.Trace;
import zaltevo.versioned.sam.jal.ManagementOperationFailedException;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.VolumeCopyInfo;
import zaltevo.versioned.sam.jal.VolumeInterface;
import zaltevo.versioned.sam.util.AMWGuiTaskSequencer;
import zaltevo.versioned.sam.util.ExceptionHandler;
import zaltevo.versioned.sam.util.SequencerVolumeProgressDialog;
import zaltevo.versioned.shared.BackgroundTask;
import zaltevo.versioned.shared.BackgroundTaskComplete;
import zaltevo.versioned.shared.BusyWindow;
import zaltevo.versioned.shared.MessageBox;
import zaltevo.versioned.shared.SortEnabledJTable;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;

import javax.help.HelpBroker;
import javax.swing.JFrame;

public class CopyManagerMenuHandler extends AbstractActionMenuHandler implements BackgroundTaskComplete {
   /**
    * Each action string matches the name of the handler method for that action, and both menus
    * pass these strings when they build their items.
    */
   public static final String RECOPY                               = "showReCopyDialog";
   public static final String STOP_COPY                            = "showStopCopyDialog";
   public static final String REMOVE_COPY                          = "showRemoveCopyDialog";
   public static final String CHANGE_COPY_PRIORITY                 = "showChangeCopyPriorityDialog";
   public static final String ENABLE_TARGET_WRITE_PROTECT          = "enableTargetWriteProtect";
   public static final String DISABLE_TARGET_WRITE_PROTECT         = "disableTargetWriteProtect";
   
   /**
    * Task codes recorded through setCurrentTask at the start of each action, numbered 1 to 6 in
    * the same order as the action strings above.
    */
   public static final int TASK_RECOPY                             = 1;
   public static final int TASK_STOP_COPY                          = 2;
   public static final int TASK_REMOVE_COPY                        = 3;
   public static final int TASK_CHANGE_COPY_PRIORITY               = 4;
   public static final int TASK_ENABLE_TARGET_WRITE_PROTECT        = 5;
   public static final int TASK_DISABLE_TARGET_WRITE_PROTECT       = 6;

   
   /**
    * Frame that owns every dialog, message box and busy window this handler opens.
    */
   JFrame m_Parent;
   StorageArrayFacade m_Facade;
   private HelpBroker m_HelpBroker;
   private SortEnabledJTable   m_CopyTable;
   /**
    * Filled by showRemoveCopyDialog and read later, when the confirmation box closes, so a second
    * remove request replaces the first one's selection.
    */
   VolumeCopyInfo[] m_SelectedVolumeCopyInfos;
   /**
    * Set by an action that starts background work and cleared by done, so it is non-null only
    * while such work is outstanding.
    */
   BusyWindow m_BusyWindow;
   
   public CopyManagerMenuHandler(JFrame parent, StorageArrayFacade facade, HelpBroker helpBroker, SortEnabledJTable copyTable) {
      m_Parent = parent;
      m_Facade = facade;
      m_HelpBroker = helpBroker;
      m_CopyTable = copyTable;
   }
   
   /**
    * The busy window is closed before anything else so it does not stay up behind the error
    * dialog. Management failures carry their own details. Any other exception is shown with its
    * toString text and the task description set by the most recent action.
    */
   public void handleException(Exception e) {
      //  close the busy window first
      done();
      
      if (e instanceof ManagementOperationFailedException) {
         ManagementOperationFailedException moe = (ManagementOperationFailedException) e;
         ExceptionHandler.showDialog(m_Parent, moe, m_Facade);
      } else {
         String mesg = e.toString();
         ExceptionHandler.showDialog(m_Parent, e, mesg, getCurrentTaskDescription(), m_Facade);
      }
   }
   
   /**
    * Closes the busy window by dispatching WINDOW_CLOSING, so the window's own closing handling
    * runs. Because of the null check, a second call does nothing.
    */
   public void done() {
      if (m_BusyWindow != null) {
         m_BusyWindow.dispatchEvent(new WindowEvent(m_BusyWindow, WindowEvent.WINDOW_CLOSING));
         m_BusyWindow = null;
      }
   }
   //******************************************************************************
   // ReCopy menu item selected
   //******************************************************************************
   public void showReCopyDialog() { 
   	  // only the first selected row is used
   	  VolumeCopyJTableRow row = (VolumeCopyJTableRow) m_CopyTable.getSelectedObjects()[0];
      // Reading element 0 throws when nothing is selected, so this relies on a row being selected.
      // The task is recorded after that read, and the dialog does the recopy itself.
      setCurrentTask(TASK_RECOPY);
      setCurrentTaskDescription(Resource.getString("SHOW_RECOPY_DIALOG_OP_MESG"));
      new ReCopyJDialog(m_Parent, m_HelpBroker, m_Facade, row.getVolumeCopyInfo()).setVisible(true);
   }
   
   //******************************************************************************
   // StopCopy menu item selected
   //******************************************************************************
   public void showStopCopyDialog() throws ManagementOperationFailedException { 
      // Only the first selected row is acted on. Any other selected rows are ignored.
      Object objs[] = m_CopyTable.getSelectedObjects();
      final VolumeCopyInfo volumeCopyInfo;
      
      setCurrentTask(TASK_STOP_COPY);
      setCurrentTaskDescription(Resource.getString("COPY_MGR_STOP_COPY_OP_MESG"));
      
      // With an empty selection no box appears, although the task code and description are already
      // updated.
      if (objs.length > 0) {
         volumeCopyInfo = ((VolumeCopyJTableRow)objs[0]).getVolumeCopyInfo();
         // bring up a dialog asking the user if they really want to stop the copy
         String[] params = {
            ((VolumeInterface)volumeCopyInfo.getSourceObjectInfo()).getDisplayLabel(),
            ((VolumeInterface)volumeCopyInfo.getTargetObjectInfo()).getDisplayLabel()            
         };
         MessageBox box = new MessageBox(m_Parent, 
                                         Resource.getString("COPY_MGR_STOP_COPY_TITLE"),
                                         MessageFormat.format(Resource.getString("COPY_MGR_STOP_COPY_MSG"), params), 
                                         0,
                                         23, 10);
         box.setHelpID(m_HelpBroker, "stop_copy");
         // The stop is run from windowClosed, so it starts only after the confirmation box is gone
         // and only for response 14. Any other response makes no facade call.
         box.addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent e){
               MessageBox box = (MessageBox)e.getSource();
               if (box.getResponse() == 14) {
               	  if (Trace.isTracing(72)) {
               	  	Trace.println(72, "Stop Copy: " + ((VolumeInterface)volumeCopyInfo.getSourceObjectInfo()).getDisplayLabel() + " - "
               	  	+ ((VolumeInterface)volumeCopyInfo.getTargetObjectInfo()).getDisplayLabel());
               	  }
                  // The busy window is shown before the task starts so it covers the facade call.
                  // done later closes it and clears this field.
                  m_BusyWindow = new BusyWindow(m_Parent);
                  m_BusyWindow.setVisible(true);
                  
                  // volumeCopyInfo is final so the listener and this nested task can capture it.
                  // The facade call inside performOp may throw ManagementOperationFailedException.
                  new BackgroundTask(CopyManagerMenuHandler.this) {
                     public void performOp () throws ManagementOperationFailedException {
                        Trace.println(72, "Background process to stop Volume Copy");
                        m_Facade.stopVolumeCopy(volumeCopyInfo);
                     }
                  }.start();
                 
               } 
            } 
         });            
         box.setVisible(true);
      }
   }
   
   //******************************************************************************
   // Remove Copy menu item selected
   //******************************************************************************
   public void showRemoveCopyDialog() {
      // Unlike stop copy, every selected row is collected here. The trace line is written per row
      // before the user confirms.
      Object objs[] = m_CopyTable.getSelectedObjects();
      setCurrentTask(TASK_REMOVE_COPY);
      setCurrentTaskDescription(Resource.getString("COPY_MGR_REMOVE_COPY_OP_MESG"));
      
      m_SelectedVolumeCopyInfos = new VolumeCopyInfo[objs.length];
      for (int i = 0; i < objs.length; i++) {
         m_SelectedVolumeCopyInfos[i] = ((VolumeCopyJTableRow)objs[i]).getVolumeCopyInfo();
         if (Trace.isTracing(72)) {
	  	   Trace.println(72, "Remove Copy: " + ((VolumeInterface)m_SelectedVolumeCopyInfos[i].getSourceObjectInfo()).getDisplayLabel() + " - "
	  	  	    + ((VolumeInterface)m_SelectedVolumeCopyInfos[i].getTargetObjectInfo()).getDisplayLabel());
         }
      }
      // With no selected rows the array stays empty and no confirmation box appears.
      if (objs.length > 0) {
         // bring up a dialog asking the user if they really want to remove the copies
         MessageBox box = new MessageBox(m_Parent, 
                                         Resource.getString("COPY_MGR_REMOVE_COPY_TITLE"),
                                         Resource.getString("COPY_MGR_REMOVE_COPY_MSG"), 
                                         "",
                                         0,
                                         23, 10);
         box.setHelpID(m_HelpBroker, "remove_copy_entries");
         box.addWindowListener(new WindowAdapter() {
         // The listener keeps the sequencer and its progress dialog for the run started when the
         // box closes.
         RemoveCopyTaskSequencer taskSequencer;
         SequencerVolumeProgressDialog dialog;

         public void windowClosed(WindowEvent e){
               MessageBox box = (MessageBox)e.getSource();
               // Same confirmation check as stop copy: only response 14 starts the removal.
               if (box.getResponse() == 14) {

               // Kick off sequencer
               taskSequencer = new RemoveCopyTaskSequencer(m_Facade, m_SelectedVolumeCopyInfos);
               // The progress dialog is built around the sequencer before start is called. No busy
               // window is used on this path.
               dialog = new SequencerVolumeProgressDialog(m_Parent, taskSequencer, Resource.getString("COPY_MGR_REMOVE_COPY_TITLE"));
               taskSequencer.start();
               }
         }
         });
         box.setVisible(true);
      }
   }
   
   /**
    * performOp casts each object it receives to VolumeCopyInfo, which fits the array built in
    * showRemoveCopyDialog. It returns null because removal has no result.
    */
   class RemoveCopyTaskSequencer extends AMWGuiTaskSequencer {      
   	   public RemoveCopyTaskSequencer(StorageArrayFacade facade, Object[] selectedObjects) {
         super(facade, selectedObjects);
      }
      
      public Object performOp(Object object) throws Exception {
         VolumeCopyInfo info = (VolumeCopyInfo) object;
         m_Facade.removeVolumeCopy(info);
         return null;
      }
   }

   //******************************************************************************
   // Change Priority menu item selected
   //******************************************************************************
   public void showChangeCopyPriorityDialog() {
      // All selected rows are passed on, and the dialog applies the new priority. An empty
      // selection gives an empty array.
      Object objs[] = m_CopyTable.getSelectedObjects(); 
      setCurrentTask(TASK_CHANGE_COPY_PRIORITY);
      setCurrentTaskDescription(Resource.getString("SHOW_CHANGE_PRIORITY_DIALOG_OP_MSG"));
      VolumeCopyInfo[] selVolumes = new VolumeCopyInfo[objs.length];
      for (int i = 0; i < objs.length; i++) {
      	selVolumes[i] = ((VolumeCopyJTableRow) objs[i]).getVolumeCopyInfo();  
      }	
      new ChangeCopyPriorityDialog(m_Parent, m_HelpBroker, m_Facade, selVolumes).setVisible(true);
   }

   //******************************************************************************
   // Enable Target Volume ReadOnly menu item selected
   //******************************************************************************
   public void enableTargetWriteProtect() throws ManagementOperationFailedException {
      // Enable and disable share one description, so only the task code tells them apart.
      setCurrentTask(TASK_ENABLE_TARGET_WRITE_PROTECT);
      setCurrentTaskDescription(Resource.getString("CHANGE_WRITE_PROTECT_OP_MESG"));
      changeTargetWriteProtect(true);
   }

   //******************************************************************************
   // Disable Target Volume ReadOnly menu item selected
   //******************************************************************************
   public void disableTargetWriteProtect() throws ManagementOperationFailedException {
      setCurrentTask(TASK_DISABLE_TARGET_WRITE_PROTECT);
      setCurrentTaskDescription(Resource.getString("CHANGE_WRITE_PROTECT_OP_MESG"));
      changeTargetWriteProtect(false);
   }

   // -- support methods
   
   // changes write protect on the target volumes of all selected rows
   private void changeTargetWriteProtect(final boolean enableWriteProtect) throws ManagementOperationFailedException {
      // The selection is read once, before the background task starts, so the task works on the
      // rows selected at the time of the click. It is final so the nested task can capture it.
      final Object objs[] = m_CopyTable.getSelectedObjects(); 
      
       // The busy window opens even when no rows are selected. In that case the task loop runs
       // zero times.
       m_BusyWindow = new BusyWindow(m_Parent);
       m_BusyWindow.setVisible(true);
       
       new BackgroundTask(this) {
           public void performOp () throws ManagementOperationFailedException {
               // Only rows whose current flag differs from the request are sent. For example,
               // enabling over rows whose flags are true, false and true makes one facade call.
               for (int i = 0; i < objs.length; i++) {
                  VolumeCopyInfo volumeCopyInfo = ((VolumeCopyJTableRow) objs[i]).getVolumeCopyInfo();
                    
                  if (enableWriteProtect) {
                      if (!volumeCopyInfo.getIdleTargetWriteProt()) {
                         Trace.println(72, "Background process to enable target Read Only Volume Copy object");
                         // setVolumeCopyParams takes the priority as well, so the row's current
                         // priority is passed back unchanged and only the flag changes.
                         m_Facade.setVolumeCopyParams(volumeCopyInfo, volumeCopyInfo.getCopyPriority(), true);
                      }
                  } else {
                      if (volumeCopyInfo.getIdleTargetWriteProt()) {
                         Trace.println(72, "Background process to disable target Read Only Volume Copy object");
                         m_Facade.setVolumeCopyParams(volumeCopyInfo, volumeCopyInfo.getCopyPriority(), false);
                      }
                  }

               }
           }
       }.start();
    }
}
