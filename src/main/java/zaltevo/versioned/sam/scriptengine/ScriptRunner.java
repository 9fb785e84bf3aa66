package zaltevo.versioned.sam.scriptengine;

import zaltevo.versioned.sam.AMWFrame;
import zaltevo.versioned.sam.jal.StorageArrayFacade;

import java.io.FileReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs a script file against a storage array and prints the output:
 * <pre>
 * ScriptRunner [--continue] CONTROLLER_A_ADDRESS [CONTROLLER_B_ADDRESS] SCRIPT_FILE
 * </pre>
 * The facade is built the way the upgrade program builds it (manual discovery of the controller
 * addresses). The script stops at its first error unless --continue is given. The exit status
 * is 0 when every command ran without error, otherwise the highest error level met (2, 4 or 6),
 * or 1 when no array answers.
 */
public class ScriptRunner
{
    public static void main(String[] args) throws Exception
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
            System.err.println("usage: ScriptRunner [--continue] CONTROLLER_A_ADDRESS [CONTROLLER_B_ADDRESS] SCRIPT_FILE");
            System.exit(2);
        }
        String script = (String) rest.get(rest.size() - 1);
        StorageArrayFacade facade = AMWFrame.discover((String) rest.get(0), rest.size() == 3 ? (String) rest.get(1) : null);
        if (facade == null)
        {
            System.err.println("no storage array answers at " + rest.get(0));
            System.exit(1);
        }
        Writer out = new OutputStreamWriter(System.out);
        Reader in = new FileReader(script);
        ScriptEngine engine = new ScriptEngine(facade, in, out);
        engine.setStopOnError(stopOnError);
        int level;
        try
        {
            level = engine.execute(true);
            out.write(level == 0 ? "Script completed without errors.\n"
                                 : "Script completed with errors; the highest error level is " + level + ".\n");
        }
        catch (ScriptException e)
        {
            level = e.getType();
            out.write("Script stopped at line " + e.getLine() + ".\n");
        }
        out.flush();
        in.close();
        System.exit(level);
    }
}
