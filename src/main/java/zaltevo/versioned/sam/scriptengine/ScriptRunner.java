package zaltevo.versioned.sam.scriptengine;

import zaltevo.versioned.sam.AMWFrame;
import zaltevo.versioned.sam.jal.StorageArrayFacade;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs a script file against a storage array and prints the output:
 * <pre>
 * ScriptRunner [--continue] CONTROLLER_A_ADDRESS [CONTROLLER_B_ADDRESS] SCRIPT_FILE
 * </pre>
 * The script file is opened first; then the facade is built the way the upgrade program builds it
 * (manual discovery of the controller addresses). The script stops at its first error unless
 * --continue is given. The exit status is 0 when every command ran without error, otherwise the
 * highest error level met (2, 4 or 6; 6 also when the script file cannot be opened), 1 when no
 * array answers, or 2 for a wrong command line.
 */
public class ScriptRunner
{
    public static void main(String[] args) throws Exception
    {
        System.exit(run(args));
    }

    /** Runs the command line's script; returns the exit status. */
    static int run(String[] args) throws Exception
    {
        boolean stopOnError = true;
        List rest = new ArrayList();
        for (int i = 0; i < args.length; i++)
        {
            if (args[i].equals("--continue"))
                stopOnError = false;
            else
                rest.add(args[i]);
        }
        if (rest.size() < 2 || rest.size() > 3)
        {
            System.err.println(Resource.getString("SE_RUNNER_USAGE"));
            return 2;
        }
        String script = (String) rest.get(rest.size() - 1);
        Writer out = new OutputStreamWriter(System.out);
        Reader in;
        try
        {
            in = new FileReader(script);
        }
        catch (IOException e)
        {
            out.write(MessageFormat.format(Resource.getString("SE_RUNNER_SCRIPT_NOT_READ"), new Object[] {script, e.getMessage()}) + "\n");
            out.flush();
            return 6;
        }
        StorageArrayFacade facade = AMWFrame.discover((String) rest.get(0), rest.size() == 3 ? (String) rest.get(1) : null);
        if (facade == null)
        {
            System.err.println(MessageFormat.format(Resource.getString("SE_RUNNER_NO_ARRAY"), new Object[] {rest.get(0)}));
            in.close();
            return 1;
        }
        ScriptEngine engine = new ScriptEngine(facade, in, out);
        engine.setStopOnError(stopOnError);
        int level;
        try
        {
            level = engine.execute(true);
            out.write(level == 0 ? Resource.getString("SE_RUNNER_COMPLETED") + "\n"
                : MessageFormat.format(Resource.getString("SE_RUNNER_COMPLETED_WITH_ERRORS"), new Object[] {String.valueOf(level)}) + "\n");
        }
        catch (ScriptException e)
        {
            level = e.getType();
            out.write(MessageFormat.format(Resource.getString("SE_RUNNER_STOPPED"), new Object[] {String.valueOf(e.getLine())}) + "\n");
        }
        out.flush();
        in.close();
        return level;
    }
}
