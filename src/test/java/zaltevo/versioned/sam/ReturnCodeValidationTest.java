package zaltevo.versioned.sam;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * ReturnCodeValidation's command line run against the error bundle: it names the return codes of
 * its ranges that have no text of their own and passes those that have one.
 */
public class ReturnCodeValidationTest
{
    @Test
    public void reportsCodesWithoutTextAndPassesCodesWithText() throws Exception
    {
        List lines = run();
        // 3 has no text in ErrorStrings; 30 (the array password) and 1000 (no answer) have.
        assertTrue(lines.toString(), lines.contains("No string for JALReturnCode 3"));
        assertFalse(lines.contains("No string for JALReturnCode 30"));
        assertFalse(lines.contains("No string for JALReturnCode 1000"));
        // Codes between the ranges are not checked.
        assertFalse(lines.contains("No string for JALReturnCode 110"));
    }

    private static List run() throws Exception
    {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Autoflush with UTF-8 on both sides, so every line main prints is in the buffer and
        // decodes as it was written.
        System.setOut(new PrintStream(bytes, true, "UTF-8"));
        try
        {
            ReturnCodeValidation.main(new String[0]);
        }
        finally
        {
            // Restored in finally, so a throwing main does not leave later tests printing into
            // this buffer.
            System.setOut(out);
        }
        // \R splits on any line break, so the lines match whatever separator println used.
        return Arrays.asList(bytes.toString("UTF-8").split("\\R"));
    }
}
