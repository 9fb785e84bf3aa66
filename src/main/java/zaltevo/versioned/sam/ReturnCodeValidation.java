package zaltevo.versioned.sam;

import zaltevo.versioned.sam.jal.JALReturnCode;

// Reports every return code in the checked ranges that has no validation error string.
public class ReturnCodeValidation
{
    /**
     * Text returned for a code that has no message of its own; set at the start of
     * validateReturnCodes before any range is checked.
     */
    String          m_DefaultString;

    public static void main(String[] argv)
    {
        ReturnCodeValidation validation = new ReturnCodeValidation();
        validation.validateReturnCodes();
    }

    public void     validateReturnCodes()
    {
        // Code 297 is taken as yielding the fallback text, which the ranges are compared against.
        m_DefaultString = SamResource.getValidationErrorString(new JALReturnCode(297));

        validateRange(0,108);
        validateRange(113,277);

        validateRange(1000,1026);
    }

    private void    validateRange(int low, int high)
    {
        String      curr_msg;

        // Bounds are inclusive. A code that throws is reported and skipped so the rest of the
        // range is still checked.
        message     : for(int i=low; i <= high; i++)
        {
            try
            {
                curr_msg = SamResource.getValidationErrorString(new JALReturnCode(i) );
            }
            catch (Exception ex)
            {
                System.out.println("Exception getting string for error code "+i+". Exception was "+ex);
                continue message;
            }

            // If we got the default message or a zero length message,
            // flag the unknown number
            if(!m_DefaultString.equals(curr_msg) && curr_msg.length() >= 1)
                continue message;

            System.out.println("\nNo string for JALReturnCode "+i+"\n");
        }
    }
}
