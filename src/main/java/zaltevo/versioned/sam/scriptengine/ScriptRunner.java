package zaltevo.versioned.sam.scriptengine;

import zaltevo.dmv.internal.CFWDeviceFactory;
import zaltevo.versioned.sam.jal.StorageArrayFacade;

import java.io.FileReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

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
        StorageArrayFacade facade = discover(CFWDeviceFactory.CONTROLLER_A, (String) rest.get(0));
        if (facade == null)
        {
            System.err.println("no storage array answers at " + rest.get(0));
            System.exit(1);
        }
        if (rest.size() == 3)
        {
            StorageArrayFacade other = discover(CFWDeviceFactory.CONTROLLER_B, (String) rest.get(1));
            if (other != null && facade.isWWNMatch(other))
                facade.mergeFacades(other);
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

    /** The facade of the array that answers at the address, or null. */
    private static StorageArrayFacade discover(int controller, String address) throws Exception
    {
        final List results = new ArrayList();
        CFWDeviceFactory factory = new CFWDeviceFactory();
        factory.addPropertyChangeListener(CFWDeviceFactory.DISC_ARRAY_MANUAL_DISCOVERED,
            event -> results.addAll((Vector) event.getOldValue()));
        factory.discoverDevices(controller, InetAddress.getByName(address), true);
        for (int i = 0; i < results.size(); i++)
        {
            CFWDeviceFactory.ManualDisResponseAttributes found = (CFWDeviceFactory.ManualDisResponseAttributes) results.get(i);
            if (found.getIsDiscoverySuccessful())
                return (StorageArrayFacade) found.getStorageArrayFacade();
        }
        return null;
    }
}
