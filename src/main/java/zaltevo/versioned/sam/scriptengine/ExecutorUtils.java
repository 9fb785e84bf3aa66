package zaltevo.versioned.sam.scriptengine;

import zaltevo.versioned.sam.SamResource;
import zaltevo.versioned.sam.jal.ControllerInfo;
import zaltevo.versioned.sam.jal.DriveInfo;
import zaltevo.versioned.sam.jal.ManagementOperationFailedException;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.sam.jal.TrayInfo;
import zaltevo.versioned.sam.jal.VolumeGroupInfo;
import zaltevo.versioned.symbol.UnicodeTranslator;

import java.io.PrintWriter;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.Vector;

/**
 * What the script engine's executors share: the array as last read, the lookups of script names
 * (volume group number, controller letter, drive tray and slot), and the error rules.
 * <p>
 * Error rules: every error has a level (2: the array refused an operation; 4: a command names
 * something the array does not have, or is not a valid command; 6: the command could not be
 * carried out at all, e.g. a file cannot be read). Each error is written to the output as
 * "Error (level N) at line L: text". With stop-on-error set (the default) the first error ends
 * the script with a ScriptException whose type is the level; without it the script goes on with
 * the next command, and the engine's execute returns the highest level met (0: no error).
 */
public class ExecutorUtils
{
    private PrintWriter m_Out = null;
    private boolean m_StopOnError = true;
    private int m_ErrorLevel = 0;
    /**
     * 0 until setLine is called for the first command.
     */
    private int m_Line = 0;
    private StorageArrayInfo m_SArrayInfo = null;

    public ExecutorUtils()
    {
    }

    void setWriter(Writer writer)
    {
        // Autoflush is on, so each error line reaches the writer before a thrown error ends the
        // script.
        m_Out = new PrintWriter(writer, true);
    }

    void setStopOnError(boolean stopOnError)
    {
        m_StopOnError = stopOnError;
    }

    boolean isStopOnErrorSet()
    {
        return m_StopOnError;
    }

    /**
     * Reports an error of a command; see the class comment for the rules.
     * @param level 2, 4 or 6
     * @param message the error text
     * @param ex the array's refusal, whose return code and its text are added; or null
     * @throws ScriptException when stop-on-error is set
     */
    public void handleError(int level, String message, ManagementOperationFailedException ex)
        throws ScriptException
    {
        String text = message;
        if (ex != null)
            text = text + " " + SamResource.getErrorString(ex.getJALReturnCode());
        ScriptException se = new ScriptException(level, text);
        // The line comes from the last setLine call, so it must be set before the command runs.
        se.setLine(m_Line);
        report(se);
    }

    /** Writes a line of output. */
    void println(String text)
    {
        // With no writer set, output is dropped.
        if (m_Out != null)
            m_Out.println(text);
    }

    /** Writes the error, keeps its level, and throws it when stop-on-error is set. */
    void report(ScriptException ex) throws ScriptException
    {
        if (m_Out != null)
        {
            // Arguments: {0} level, {1} line, {2} column, {3} text; the column form is used only
            // for a column above 0, and the numbers are passed as strings so they are not
            // locale-formatted.
            m_Out.println(MessageFormat.format(Resource.getString(ex.getColumn() > 0 ? "SE_ERROR_AT_COLUMN" : "SE_ERROR_AT_LINE"),
                new Object[] {String.valueOf(ex.getType()), String.valueOf(ex.getLine()), String.valueOf(ex.getColumn()),
                              ex.getMessage()}));
        }
        // Only the highest level is kept: errors of level 4 and then 2 leave 4.
        m_ErrorLevel = Math.max(m_ErrorLevel, ex.getType());
        // Set whether or not the error is thrown, so the exception carries the setting in force
        // when it was reported.
        ex.setStopOnError(m_StopOnError);
        // Without stop-on-error, this returns and the caller goes on.
        if (m_StopOnError)
            throw ex;
    }

    /** Starts a script: no error met yet. */
    void resetErrorLevel()
    {
        m_ErrorLevel = 0;
    }

    /** The highest level of the errors met since the script started; 0 for none. */
    int getErrorLevel()
    {
        return m_ErrorLevel;
    }

    /** The line of the command being run, for the error texts. */
    void setLine(int line)
    {
        m_Line = line;
    }

    /** Reads the array anew. */
    void refreshFacadeAndInfos(StorageArrayFacade facade)
    {
        // The lookups below read m_SArrayInfo, so this must run before them; until then it is
        // null.
        facade.refresh();
        m_SArrayInfo = facade.getStorageArrayInfo();
    }

    /** The array as last read by refreshFacadeAndInfos. */
    StorageArrayInfo getSArrayInfo()
    {
        return m_SArrayInfo;
    }

    /** The volume group with that number (its label), or null. */
    VolumeGroupInfo getVolumeGroup(int number)
    {
        VolumeGroupInfo[] groups = m_SArrayInfo.getVolumeGroupInfos();
        for (int i = 0; i < groups.length; i++)
        {
            // Groups without a label are skipped, and the match is on the exact decimal text: 3
            // matches "3", not "03".
            if (groups[i].getLabel() != null
                && UnicodeTranslator.getString(groups[i].getLabel().getValue()).equals(String.valueOf(number)))
                return groups[i];
        }
        return null;
    }

    /** The controller in slot "A" or "B" (either case), or null. */
    ControllerInfo getControllerInfo(String slotName)
    {
        ControllerInfo[] controllers = m_SArrayInfo.getControllerInfos();
        for (int i = 0; i < controllers.length; i++)
        {
            // The first controller whose slot name matches wins.
            if (controllers[i].getControllerSlotName().equalsIgnoreCase(slotName))
                return controllers[i];
        }
        return null;
    }

    /**
     * The drives named by tray ID and slot.
     * @param drives int[]{tray ID, slot} for each drive
     * @return the DriveInfo of each drive, in the same order
     * @throws ScriptException when a drive is not in the array (level 4) and stop-on-error is set;
     *         otherwise that drive is left out
     */
    Vector getDriveInfoList(Vector drives) throws ScriptException
    {
        Vector found = new Vector();
        DriveInfo[] all = m_SArrayInfo.getDriveInfos();
        for (int d = 0; d < drives.size(); d++)
        {
            int[] place = (int[]) drives.elementAt(d);
            DriveInfo drive = null;
            // Stops at the first drive in that tray and slot.
            for (int i = 0; i < all.length && drive == null; i++)
            {
                // Drives whose tray is not found never match.
                TrayInfo tray = m_SArrayInfo.getTrayInfoFor(all[i].getPhysicalLocation().getTrayRef());
                if (tray != null && tray.getTrayId() == place[0] && all[i].getPhysicalLocation().getSlot() == place[1])
                    drive = all[i];
            }
            // Without stop-on-error, a drive that is not found is left out, so the result can be
            // shorter than the input: for (1,2), (9,9), (1,3) with nothing at (9,9), two drives
            // come back and positions no longer line up.
            if (drive == null)
                handleError(4, MessageFormat.format(Resource.getString("SE_NO_DRIVE"),
                                                    new Object[] {String.valueOf(place[0]), String.valueOf(place[1])}), null);
            else
                found.addElement(drive);
        }
        return found;
    }
}
