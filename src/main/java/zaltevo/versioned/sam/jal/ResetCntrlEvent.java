package zaltevo.versioned.sam.jal;

import zaltevo.trace.Trace;

import java.util.EventObject;

/**
 *
 * A ResetCntrlEvent can be used to notify a registered observer that a controller reset event has occurred.
 *
 *
 * @see                     ResetCntrlEventListener
 */

public class ResetCntrlEvent extends EventObject
{
    //
    // Static data members
    //

    //
    // Event type definitions
    //
    public static final int SENDING_RESET_TO_CONTROLLER = 0; // Currently sending reset command
    /**
     * These type codes are matched in toString; any value outside 0 to 3 prints as unknown.
     */
    public static final int CONTROLLER_REBOOT_START     = 1;
    public static final int CONTROLLER_REBOOT_DONE      = 2;
    public static final int SENT_RESET_TO_CONTROLLER    = 3;

    //
    // Data members
    //
    private int                 m_EventType;


    //
    // Public methods
    //

    /**
     * This constructor initializes this ResetCntrlEvent object.
     *
     * @param       i_Source        - the object on which the event occurred
     * @param       i_EventType     - the type of event that occurred
     */
    public ResetCntrlEvent(Object i_Source, int i_EventType)
    {
	super(i_Source);

	//
	// Set variables from parameters
	//
	this.m_EventType = i_EventType;
    }


    /**
     * This method returns the event type of this ResetCntrlEvent object.
     *
     * @return event type
     */
    public int getEventType()
    {
        return(this.m_EventType);
    }


    public String toString()
    {
        String l_String;

        //
        //  Initialize return string
        //
        l_String = "Event Type : ";

        // An unknown type is traced at level 79 and labelled unknown rather than rejected, so
        // construction accepts any int.
        switch (m_EventType)
        {
            case SENDING_RESET_TO_CONTROLLER:
            {
                l_String = l_String + "SENDING_RESET_TO_CONTROLLER";
                break;
            }
            case CONTROLLER_REBOOT_START:
            {
                l_String = l_String + "CONTROLLER_REBOOT_START";
                break;
            }
            case CONTROLLER_REBOOT_DONE:
            {
                l_String = l_String + "CONTROLLER_REBOOT_DONE";
                break;
            }
            case SENT_RESET_TO_CONTROLLER:
            {
                l_String = l_String + "SENT_RESET_TO_CONTROLLER";
                break;
            }
            // This is the last case, so no break is needed.
            default:
            {
                //
                //  Just note the fact we do not recognize this kind of event object
                //
                Trace.println(79, "ResetCntrlEvent has unknown event type " + m_EventType);

                //
                //  Update to warn person reading that we have an unknown event type
                //
                l_String = l_String + "UNKNOWN";
            }
        }
        return (l_String);
    }

}
