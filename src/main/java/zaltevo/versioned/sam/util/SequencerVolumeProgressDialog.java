/*
 * Progress dialog for a task sequencer, titled with a caller-supplied operation string. Each
 * update shows the current request number against the sequencer's argument count. The text
 * switches between a processing message and a finished message, each with a variant that also
 * shows the failure count. The constructor raises the dialog size to a minimum.
 */
package zaltevo.versioned.sam.util;

import zaltevo.versioned.shared.StandardSequencerProgressDialog;

import java.awt.Dimension;
import java.awt.Window;
import java.text.MessageFormat;

import javax.swing.JTextPane;

public class SequencerVolumeProgressDialog extends StandardSequencerProgressDialog
{
   private String                    m_OperationString;

   private static final int      MINIMUM_WIDTH          = 350;
   private static final int      MINIMUM_HEIGHT         = 120;

   public SequencerVolumeProgressDialog(Window parent, AMWGuiTaskSequencer sequencer, String operationString)
   {
      super(parent, sequencer);

      m_OperationString = operationString;

      // Preferred size is read after the superclass constructor has built the dialog, and each
      // side is clamped on its own; preferred 300x150 becomes 350x150.
      int height        = getPreferredSize().height;
      int width         = getPreferredSize().width;

      if (height < MINIMUM_HEIGHT)
      {
         height = MINIMUM_HEIGHT;
      }
      if (width < MINIMUM_WIDTH)
      {
         width = MINIMUM_WIDTH;
      }

      setSize(new Dimension(width, height));
   }

   /**
    * Formats the PROGRESS_DIALOG_TITLE resource with the operation string.
    */
   public String getProgressTitle(int currentRequest, int numFailures)
   {
      // The request and failure counts are ignored, so the title stays the same for the whole run.
      Object msgArgs[] = new Object[1];
      msgArgs[0] = m_OperationString;

      return MessageFormat.format(Resource.getString("PROGRESS_DIALOG_TITLE"), msgArgs);
   }

   public void updateProgressText(JTextPane progressPane, int currentRequest, int numFailures)
   {
      Object msgArgs[] = new Object[3];
      String op = "";

      // A negative request number leaves the pane text as it was.
      if (currentRequest < 0)
      {
         return;
      }

      msgArgs[0] = new Integer(currentRequest);
      msgArgs[1] = new Integer(getSequencer().getArgumentCount());

      String text;
      // Reaching the argument count selects the finished messages; with 5 arguments, request 3 and
      // no failures formats PROCESSING_LABEL with 3 and 5, while request 5 with 2 failures formats
      // PROCESSING_FINISH_WITH_FAILURES with 5, 5 and 2.
      if (currentRequest < getSequencer().getArgumentCount())
      {
         if (numFailures > 0)
         {
            // The third argument is filled only when failures exist, so the no-failure patterns
            // receive two values.
            msgArgs[2] = new Integer(numFailures);
            text = MessageFormat.format(Resource.getString("PROCESSING_LABEL_WITH_FAILURES"), msgArgs);
         }
         else
         {
            text = MessageFormat.format(Resource.getString("PROCESSING_LABEL"), msgArgs);
         }
      }
      else
      {
         if (numFailures > 0)
         {
            msgArgs[2] = new Integer(numFailures);
            text = MessageFormat.format(Resource.getString("PROCESSING_FINISH_WITH_FAILURES"), msgArgs);
         }
         else
         {
            text = MessageFormat.format(Resource.getString("PROCESSING_FINISH"), msgArgs);
         }
      }

      progressPane.setText(text);
   }
}
