/*
 * Runs a three-step wizard that creates a volume copy pair. The introduction card picks the
 * source, the target card picks the target and the copy priority, and the preview card confirms
 * before the pair is created on a background task. showingCard runs as each card appears: it sets
 * the title, the back card and the Next state, and decides when candidate lists load. On the first
 * showing of the introduction card, a background check for persistent reservations on the starting
 * source volume runs first, and the source list loads only after it ends; a reservation ends the
 * wizard. Completion callbacks share the wizard's fields and its single busy window.
 */
package zaltevo.versioned.sam.volumecopy;

import zaltevo.trace.Trace;
import zaltevo.versioned.sam.SamResource;
import zaltevo.versioned.sam.jal.ManagementOperationFailedException;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.VolumeInterface;
import zaltevo.versioned.sam.util.ExceptionHandler;
import zaltevo.versioned.sam.util.SamUtilities;
import zaltevo.versioned.sam.util.WizardDialog;
import zaltevo.versioned.shared.BackgroundTask;
import zaltevo.versioned.shared.BackgroundTaskComplete;
import zaltevo.versioned.shared.BusyWindow;
import zaltevo.versioned.shared.MessageBox;
import zaltevo.versioned.symbol.LegacyVolRef;
import zaltevo.versioned.symbol.PRegistration;
import zaltevo.versioned.symbol.VolumeCopyPriority;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;

import javax.help.HelpBroker;

public class CreateCopyWizard extends WizardDialog
{
    
  private static final String INTRODUCTION_CARD = "IntroductionCard";
  private static final String SELECT_TARGET_CARD   = "SelectTargetCard";
  private static final String PREVIEW_CARD         = "PreviewCard";

  private static final  int DEFAULT_WIDTH  = 500;
  private static final  int DEFAULT_HEIGHT = 500;

  // Objects that the create volume copy wizard works with to create the volume copy pair. 
  StorageArrayFacade   m_StorageArrayFacade;
  /**
   * Source starts as the constructor argument and is replaced by the introduction card's selection
   * on Next. Target and priority are filled in when leaving the target card, so onFinish relies on
   * both Next steps having run.
   */
  VolumeInterface      m_SourceVolume        = null;
  VolumeInterface      m_TargetVolume        = null;
  VolumeCopyPriority   m_CopyPriority        = null;
  
  // panels that make up this wizard dialog.
  VolumeCopyIntroductionCard m_IntroCard;
  
  private VolumeCopySelectTargetCard m_TargetCard;
  private VolumeCopyPreviewCard      m_PreviewCard;
  
  private Window      m_Parent;
  private BusyWindow  m_BusyWindow       = null;
  private String      m_ShowingCard;
  /**
   * Set when the source candidate list must be loaded. It is cleared at each load and set again
   * when another copy is started from the completion message.
   */
  boolean             m_UpdateSourceList = true;
  /**
   * Set on every visit to the introduction card, so the target list is fetched once per pass,
   * after the source may have changed.
   */
  private boolean     m_UpdateTargetList;
  /**
   * Stays true until the reservation check finishes, fails or is skipped for a null volume. While
   * it is true, showingCard leaves the source list load to the check's callbacks.
   */
  private boolean     m_CheckForPersistentReservations = true;
  /**
   * Written by the reservation background task and read by its done callback, which is how the
   * result crosses between them.
   */
  PRegistration[]                m_Registrations                  = null;
    
    public CreateCopyWizard(Window parent, 
                            StorageArrayFacade storageArrayFacade, 
                            VolumeInterface    sourceVolume,
                            HelpBroker helpBroker)
    {
        super(parent, Resource.getString("CREATE_COPY_LABEL"), helpBroker, "create_copy_wiz_intro");
  
        m_Parent = parent;
        m_SourceVolume = sourceVolume;
        
        m_CopyPriority = new VolumeCopyPriority();
        
        //Store the storage array facade for future use
        m_StorageArrayFacade = storageArrayFacade;
            
        setSize(DEFAULT_WIDTH, DEFAULT_HEIGHT);
  
        m_IntroCard   = new VolumeCopyIntroductionCard(this, m_StorageArrayFacade, m_SourceVolume);
        
        m_TargetCard  = new VolumeCopySelectTargetCard(this, m_StorageArrayFacade);
        
        // The preview card receives the Next/Finish button, which showingCard disables each time
        // the preview appears.
        m_PreviewCard = new VolumeCopyPreviewCard(m_NextFinishButton);
        
        // The names given here are the keys that showingCard, onBack and onNextFinish compare
        // m_ShowingCard with.
        addCard( m_IntroCard.getCard(),   INTRODUCTION_CARD, "create_copy_wiz_intro");
        addCard( m_TargetCard.getCard(),  SELECT_TARGET_CARD,   "create_copy_wiz_sel_target");
        addCard( m_PreviewCard.getCard(), PREVIEW_CARD,         "create_copy_wiz_preview");
    }

  
    /**
     * Closes any drive-details dialogs left open by the two selection cards before the wizard
     * window goes away.
     */
    public void dispose()
    {
        m_IntroCard.closeDriveDetailsDialog();
        m_TargetCard.closeDriveDetailsDialog();
        super.dispose();
    }


  /**
   * Refreshes both selection cards with the array's current info, then steps back to the
   * introduction card. Setting the back card first replaces the target card that showingCard set
   * for the preview. Going through this class's onBack, rather than straight to the base class,
   * also re-enables Next when the preview is showing.
   */
  void returnToStartingCard()
  {
    m_IntroCard.updateStorageArrayInfo(m_StorageArrayFacade.getStorageArrayInfo());
    m_TargetCard.updateStorageArrayInfo(m_StorageArrayFacade.getStorageArrayInfo());
    setBackCard(INTRODUCTION_CARD);
    onBack();    
  }
  

  void setEnabledNextButton(boolean enable)
  {
      m_NextFinishButton.setEnabled(enable);
  }
  
    /**
     * Called as each card appears. It records the card in m_ShowingCard, which onBack and
     * onNextFinish branch on.
     */
    protected void showingCard(String cardName)
    {
       m_ShowingCard = cardName;
       
       if( cardName.equals(INTRODUCTION_CARD)) {
          setTitle(Resource.getString("INTRO_TITLE"));
          // Runs only on the first showing; the check clears the flag itself on every path, so
          // later visits skip it.
          if (m_CheckForPersistentReservations) {
              checkPersistentReservationsForVolume(m_SourceVolume);
          }
          // If the check started a background task, the flag is still true here, and
          // RetrievingRegistrationsComplete does the load instead. With a null source the check
          // cleared the flag at once, so the list loads here.
          if (m_UpdateSourceList && !m_CheckForPersistentReservations){
            m_UpdateSourceList = false;
            m_IntroCard.getCandidateList();
          }
          // Forces a fresh target list the next time the target card shows, since the source
          // selection may change.
          m_UpdateTargetList = true;
            
          setBackCard(INTRODUCTION_CARD);
       } 
       else if( cardName.equals(SELECT_TARGET_CARD)) {
           setTitle(Resource.getString("TARGET_TITLE"));
           
           if( m_UpdateTargetList){               
               m_TargetCard.getCandidateList();
               m_UpdateTargetList = false;
           }
           
           m_TargetCard.requestTableFocus();
           setBackCard(INTRODUCTION_CARD);
       }
       else if( cardName.equals(PREVIEW_CARD)) {
           setTitle(Resource.getString("PREVIEW_TITLE"));
           
           m_NextFinishButton.setEnabled(false);   // waits for user to agree to option
           // Clearing the confirmation text means the user has to confirm again on every entry to
           // the preview.
           m_PreviewCard.clearYesConfirmString();
           // Back from the preview goes to the target card; the other two cards go back to the
           // introduction card.
           setBackCard(SELECT_TARGET_CARD);
       }
    }

    protected void onBack()
    {
       // Next was disabled on entering the preview, so it is turned back on when leaving the
       // preview backwards.
       if (m_ShowingCard.equals(PREVIEW_CARD)) {
          m_NextFinishButton.setEnabled(true);
          
       } else if( m_ShowingCard.equals(SELECT_TARGET_CARD)) {
          m_TargetCard.closeDriveDetailsDialog();
       }
       
       super.onBack();
    }


    protected void onNextFinish()
    {
       // Captures the current card's selection before the base class advances. The target card
       // needs the chosen source, and the preview needs source, target and priority.
       if (m_ShowingCard.equals(INTRODUCTION_CARD)) {
           m_IntroCard.closeDriveDetailsDialog();
          
           m_SourceVolume = m_IntroCard.getSourceSelection();
           m_TargetCard.setSelectedSourceVolume(m_SourceVolume);
           
       } else if( m_ShowingCard.equals(SELECT_TARGET_CARD)) {
           m_TargetCard.closeDriveDetailsDialog();
           
           m_TargetVolume = m_TargetCard.getTargetSelection();
           m_CopyPriority.setValue(m_TargetCard.getPrioritySelection());
           
           // Leaving the target card leads to the preview, so the button becomes Finish here.
           m_NextFinishButton.setText(Resource.getString("FINISH"));

           m_PreviewCard.updatePreviewDialog( m_SourceVolume, 
                                              m_TargetVolume, 
                                              m_CopyPriority, 
                                              m_NextFinishButton);
       }
       
       super.onNextFinish();
    }
	
    protected void onFinish()
    {
        // Trace text is built only when level 71 is on. The read-only flag it logs matches the
        // true passed to createVolumeCopy.
        if (Trace.isTracing(71))
        {
            Trace.println(71,"Creating a volume copy pair with:");
            Trace.println(71,"\tSource Volume: " + m_SourceVolume.getDisplayLabel());
            Trace.println(71,"\tTarget Volume: " + m_TargetVolume.getDisplayLabel());
            Trace.println(71,"\tRead Only flag: true");
            Trace.println(71,"\tCopy Priority: "+ SamUtilities.priorityValueToString(m_CopyPriority.getValue()));
        }

        //Create the volume copy pair
        showBusyWindow(this);
        // The busy window is shown before the task starts and is closed by either callback of
        // CreateCopyTaskComplete. The target's symbol reference is cast to LegacyVolRef for the
        // call.
        new BackgroundTask(new CreateCopyTaskComplete())
        {
           public void performOp() throws Exception
           {
               m_StorageArrayFacade.createVolumeCopy(m_SourceVolume.getSymbolReference(),
                                                     (LegacyVolRef)m_TargetVolume.getSymbolReference(),
                                                                true, m_CopyPriority);
            }
        }.start();           
    }
    

    /**
     * Reuses the busy window if one is open, otherwise creates one over the given window. toFront
     * keeps it above the wizard.
     */
    private void showBusyWindow(Window window)
    {
        if( m_BusyWindow == null) {
            m_BusyWindow = new BusyWindow(window);
        }
        
        m_BusyWindow.setVisible(true);
        m_BusyWindow.toFront();
    }

    
    /**
     * Closing goes through a WINDOW_CLOSING event so the busy window's own close handling runs.
     * The field is cleared so the next showBusyWindow builds a new one. With no busy window,
     * nothing happens.
     */
    private void closeBusyWindow()
    {
        if( m_BusyWindow != null) {
            m_BusyWindow.dispatchEvent(new WindowEvent(m_BusyWindow, WindowEvent.WINDOW_CLOSING));
            m_BusyWindow = null;       // BusyWindow is removed from memory upon close
        }
    }
    
    
    protected void closeWizard()
    {
        onCancel();
    }

    /**
     * Receives the outcome of the create-copy task; both of its callbacks close the busy window
     * first.
     */
    class CreateCopyTaskComplete implements BackgroundTaskComplete
    {
        private CreateCopyTaskComplete()
        {
        }

        public void handleException(Exception ex)
        {
            String errorString = "";
            
            closeBusyWindow();

            // Management failures get the facade-aware dialog; any other exception is shown with
            // its toString text and the create-copy operation message. errorString stays empty in
            // the first case, so the trace line then carries no error text.
            if( ex instanceof ManagementOperationFailedException)
            {
                ManagementOperationFailedException opEx = (ManagementOperationFailedException)ex;
                ExceptionHandler.showDialog(m_Parent, opEx, m_StorageArrayFacade);
            }
            else
            {
                errorString = ex.toString();
                
                ExceptionHandler.showDialog( m_Parent, 
                                             ex, 
                                             errorString, 
                                             Resource.getString("CREATE_VOLUME_COPY_OP_MESG"),
                                             m_StorageArrayFacade);
            }
                            
            Trace.printf(71, 
                         "handleException: Background task error %s\n", 
                         errorString);
        }
        
        
        public void done()
        {
            closeBusyWindow();

            // Arguments 0, 1 and 2 of the started message are the source label, the target label
            // and the priority text.
            Object[] btnArgs = new Object[3];
            btnArgs[0] = m_SourceVolume.getDisplayLabel();
            btnArgs[1] = m_TargetVolume.getDisplayLabel();
            btnArgs[2] = SamUtilities.priorityValueToString(m_CopyPriority.getValue());

            MessageBox messageBox = new MessageBox(
                    CreateCopyWizard.this,
                    Resource.getString("COPY_STARTED_TITLE"),
                    MessageFormat.format(Resource.getString("COPY_STARTED_TEXT"), btnArgs),
                    Resource.getString("COPY_STARTED_TEXT"),
                    3,
                    8,
                    10);
            messageBox.addWindowListener(new WindowAdapter()
            {
                public void windowClosed(WindowEvent evt)
                {
                    // start another copy from the first card, otherwise close the wizard
                    if(((MessageBox)evt.getSource()).getResponse() == 14)
                    {
                        // Marks the source list for reloading so the next introduction showing
                        // fetches it again. The reservation check is not repeated because its flag
                        // stays false.
                        m_UpdateSourceList = true;
                        returnToStartingCard();
                        // Clears the introduction card's selection after the return, so the new
                        // pass starts with nothing chosen.
                        m_IntroCard.setNoDefaultSelection();
                    }
                    else
                        closeWizard();
                }    // windowClosed
            });
                
            messageBox.setVisible(true);
                  
            } // done
    } // CreateCopyTaskComplete
    

    /**
     * A null volume skips the check entirely; the flag is cleared, so showingCard loads the
     * source list in that case.
     */
    private void checkPersistentReservationsForVolume(VolumeInterface vi)
    {
        if (vi != null) 
        {
            // The busy window stays up until RetrievingRegistrationsComplete closes it. The result
            // travels through m_Registrations rather than through the callback.
            showBusyWindow(this);
            new BackgroundTask(new RetrievingRegistrationsComplete())
            {
                public void performOp() throws Exception
                {
                    m_Registrations = m_StorageArrayFacade.getPersistentRegistrationsForVolume(vi);
                    Trace.println(71,"checkPersistentReservationsForVolume: retrieving registrations for volume");      
                } // performOp
                
            }.start();
        }
        else
        {
            m_CheckForPersistentReservations = false;
        }
    }
        
	/**
	 * Finishes the reservation check. Every path clears m_CheckForPersistentReservations, so the
	 * check runs once per wizard.
	 */
	class RetrievingRegistrationsComplete implements BackgroundTaskComplete
	{           
	  private RetrievingRegistrationsComplete()
	  {
	  }

	  public void handleException(Exception ex)
	  {
          
	      Trace.println(79,"getPersistentRegistrationsForVolume threw exception determining if volume has reservation");
		  closeBusyWindow();
          // A failed lookup is treated like no reservation: the wizard continues and loads the
          // source list if that is still pending.
          m_CheckForPersistentReservations = false;
          if (m_UpdateSourceList)
          {
            m_UpdateSourceList = false;
            m_IntroCard.getCandidateList();
          }
	  }
          
         public void done()
	  {
             boolean hasPersistentReservation = false;
	     closeBusyWindow();
             m_CheckForPersistentReservations = false;

             // A null or empty registration array leaves nothing to block the copy.
             if ((m_Registrations == null) || (m_Registrations.length == 0))
             {
                if (m_UpdateSourceList)
                {
                      m_UpdateSourceList = false;
                      m_IntroCard.getCandidateList();
                }
             } else {
                 // Any registration whose reservation type ID value is not zero counts. For
                 // example, type IDs 0, 0, 5 stop the loop at the third entry with the flag set.
                 for (int i = 0; i < m_Registrations.length; i++) 
                 {
                     if (m_Registrations[i].getReservationTypeID().getValue() != 0) 
                     {
                         hasPersistentReservation = true; 
                         break;
                     }
                 }
                 // A reserved source ends the wizard once the error box is closed; the source list
                 // is never loaded on this path.
                 if (hasPersistentReservation) 
                 {
                    MessageBox msgBox = new MessageBox(CreateCopyWizard.this, 
                          SamResource.getString("ERROR"),
                          Resource.getString("VOLUME_HAS_PERSISTENT_RESERVATION"),
                          18, 
                          4, 
                          10);
                    msgBox.addWindowListener(new java.awt.event.WindowAdapter() 
                    {
                       public void windowClosed(java.awt.event.WindowEvent evt)
                       {
						  closeWizard();			   
                       }
                    });
                    msgBox.setVisible(true);			
                 } else 
                 {
                     // Registrations exist, but every one has a type ID of zero, so the wizard
                     // continues as in the empty case.
                     if (m_UpdateSourceList)
                     {
                        m_UpdateSourceList = false;
                        m_IntroCard.getCandidateList();
                     }
                 }
             }
          }    // done
    }
	    
}  // class CreateCopyWizard -- EOF
