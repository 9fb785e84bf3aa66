package zaltevo.standin;

/**
 * Starts the stand-in array once for all tests of one run.
 */
public class StandInFixture
{
    private static StandInArray s_Array;

    public static synchronized StandInArray array() throws Exception
    {
        if (s_Array == null)
        {
            s_Array = new StandInArray(null);
            s_Array.start();
        }
        return s_Array;
    }
}
