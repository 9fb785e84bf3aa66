package zaltevo.versioned.sam.scriptengine;

import zaltevo.versioned.sam.jal.ControllerInfo;
import zaltevo.versioned.sam.jal.DriveInfo;
import zaltevo.versioned.sam.jal.ManagementOperationFailedException;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.sam.jal.TrayInfo;
import zaltevo.versioned.sam.jal.VolumeGroupInfo;
import zaltevo.versioned.sam.jal.VolumeInfo;
import zaltevo.versioned.sam.util.RLSInfo;
import zaltevo.versioned.sam.util.RLSRowData;
import zaltevo.versioned.symbol.MelEntry;
import zaltevo.versioned.symbol.RLSResults;
import zaltevo.versioned.symbol.UnicodeTranslator;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Vector;

/**
 * Executes the storage array commands of the script engine: the data-capture commands that save
 * the configuration (as a script), the event log and the read link status counts to a file, and
 * the array password the engine was given.
 */
class SArrayExecutor
{
    private final StorageArrayFacade m_Facade;
    private final ExecutorUtils m_ExecutorUtils;
    private PrintWriter m_Out = null;
    private String m_Password = null;

    SArrayExecutor(StorageArrayFacade facade, Writer outWriter, ExecutorUtils eUtils)
    {
        m_Facade = facade;
        m_Out = new PrintWriter(outWriter, true);
        m_ExecutorUtils = eUtils;
    }

    void setWriter(Writer outWriter)
    {
        m_Out = new PrintWriter(outWriter, true);
    }

    /** Keeps the array password given to the engine. */
    void specifyPassword(String password)
    {
        m_Password = password;
    }

    String getPassword()
    {
        return m_Password;
    }

    /**
     * Writes a script that sets the array's tray IDs and the RAID level, owner and state of each
     * volume group again; what it cannot set (controllers, drives, volumes, hot spares) is written
     * as comments.
     */
    void saveConfiguration(String fileName) throws ScriptException
    {
        StorageArrayInfo info;
        try
        {
            // Refreshed first, so the script shows the array as it is now, not as it was last
            // read.
            m_ExecutorUtils.refreshFacadeAndInfos(m_Facade);
            info = m_ExecutorUtils.getSArrayInfo();
        }
        catch (ManagementOperationFailedException ex)
        {
            // Level 2 error; when handleError returns, the command ends and no file is written.
            m_ExecutorUtils.handleError(2, Resource.getString("SE_CONFIGURATION_READ_ERROR"), ex);
            return;
        }
        StringBuffer out = new StringBuffer();
        // Each text() piece already ends with a newline, so pieces are appended back to back.
        out.append(text("SE_CONFIG_HEADER", new Object[] {info.getUserAssignedLabel(), new Date()}));
        out.append(text("SE_CONFIG_FIRMWARE", new Object[] {info.getFwVersionString(), info.getSaData().getNvsramVersion()}));
        ControllerInfo[] controllers = info.getControllerInfos();
        for (int i = 0; i < controllers.length; i++)
            out.append(text("SE_CONFIG_CONTROLLER", new Object[] {controllers[i].getControllerSlotName(),
               controllers[i].getBoardID(), controllers[i].getSerialNumber(), controllers[i].getAppVersion()}));
        out.append('\n').append(text("SE_CONFIG_TRAYS", new Object[0]));
        TrayInfo[] trays = info.getTrayInfos();
        // Written in the syntax the parser reads, so running the saved file sets the same tray
        // IDs.
        for (int i = 0; i < trays.length; i++)
            out.append("set tray serialNumber=\"").append(trays[i].getSerialNumber()).append("\" id=")
               .append(trays[i].getTrayId()).append(";\n");
        VolumeGroupInfo[] groups = info.getVolumeGroupInfos();
        for (int g = 0; g < groups.length; g++)
        {
            // A group without a label gets an empty name, which fails the number test below: its
            // text lines are kept, but no set commands follow.
            String name = groups[g].getLabel() == null ? "" : UnicodeTranslator.getString(groups[g].getLabel().getValue());
            DriveInfo[] drives = info.getDriveInfosInVolGroup(groups[g].getVolumeGroupRef());
            StringBuffer places = new StringBuffer();
            for (int i = 0; i < drives.length; i++)
                places.append(i == 0 ? "" : ", ").append(place(info, drives[i]));
            out.append('\n').append(text("SE_CONFIG_VOLUME_GROUP",
                new Object[] {name, String.valueOf(groups[g].getRaidLevel().getValue()), places}));
            VolumeInfo[] volumes = info.getVolumeInfosInVolGroup(groups[g].getVolumeGroupRef());
            String owner = null;
            for (int i = 0; i < volumes.length; i++)
            {
                // Numbers go in as strings because MessageFormat would group digits by locale,
                // e.g. 1073741824 as 1,073,741,824.
                out.append(text("SE_CONFIG_VOLUME", new Object[] {volumes[i].getUserAssignedLabel(),
                   String.valueOf(volumes[i].getCapacity()), String.valueOf(volumes[i].getSegmentSize())}));
                ControllerInfo manager = info.getControllerInfoFor(volumes[i].getCurrentManager());
                // The owner is the slot of the first volume whose current manager resolves to a
                // controller. Later volumes do not change it, and when none resolves no owner line
                // is written.
                if (owner == null && manager != null)
                    owner = manager.getControllerSlotName();
            }
            // The parser takes only a whole number after "set volumeGroup", so other names get no
            // set commands; the text lines above stay in the file.
            if (!name.matches("[0-9]+"))
                continue;
            out.append("set volumeGroup ").append(name).append(" raidLevel=").append(groups[g].getRaidLevel().getValue()).append(";\n");
            if (owner != null)
                out.append("set volumeGroup ").append(name).append(" owner=").append(owner).append(";\n");
            // online is the inverse of the group's offline flag.
            out.append("set volumeGroup ").append(name).append(" online=").append(groups[g].getOffline() ? "FALSE" : "TRUE").append(";\n");
        }
        DriveInfo[] drives = info.getDriveInfos();
        StringBuffer spares = new StringBuffer();
        for (int i = 0; i < drives.length; i++)
        {
            // Each spare is preceded by a space, so the list starts with one; with no hot spares
            // it is empty.
            if (drives[i].getHotSpare())
                spares.append(' ').append(place(info, drives[i]));
        }
        out.append('\n').append(text("SE_CONFIG_HOT_SPARES", new Object[] {spares}));
        // The file is opened only once all its text is built, so a failed read never creates or
        // truncates it.
        write(fileName, out.toString());
    }

    /** Writes every entry of the array's event log, newest first. */
    void saveAllEvents(String fileName) throws ScriptException
    {
        MelEntry[] events;
        try
        {
            events = m_Facade.getEventLog();
        }
        catch (ManagementOperationFailedException ex)
        {
            m_ExecutorUtils.handleError(2, Resource.getString("SE_EVENT_LOG_READ_ERROR"), ex);
            return;
        }
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < events.length; i++)
        {
            // The stamp is in seconds. 1000L makes the multiply long, since in int any stamp over
            // 2,147,483 seconds would overflow.
            out.append(text("SE_EVENT", new Object[] {String.valueOf(events[i].getSequenceNumber()),
                new Date(events[i].getTimeStamp() * 1000L), Integer.toHexString(events[i].getEventType()),
                String.valueOf(events[i].getPriority()), events[i].getDescription()})).append('\n');
        }
        write(fileName, out.toString());
    }

    /**
     * Writes the read link status rows of the drive channels' devices, as the first-commit RLSInfo
     * computes them (a row for each channel, then one for each of its devices), as comma-separated
     * values under a row of column names.
     */
    void saveRLSCounts(String fileName) throws ScriptException
    {
        RLSResults results;
        try
        {
            // Refreshed first because RLSInfo is given the array info that this refresh reads.
            m_ExecutorUtils.refreshFacadeAndInfos(m_Facade);
            results = m_Facade.getRLSResults();
        }
        catch (ManagementOperationFailedException ex)
        {
            m_ExecutorUtils.handleError(2, Resource.getString("SE_RLS_READ_ERROR"), ex);
            return;
        }
        StringBuffer out = new StringBuffer(Resource.getString("SE_RLS_COLUMNS")).append('\n');
        Vector rows = new RLSInfo(results, m_ExecutorUtils.getSArrayInfo()).getRLSData();
        for (int r = 0; r < rows.size(); r++)
        {
            String[] row = ((RLSRowData) rows.elementAt(r)).getDisplayData();
            // Each field is quoted and an inner quote doubled, as CSV expects: ab"c becomes
            // "ab""c". A null is an empty field.
            for (int c = 0; c < row.length; c++)
                out.append(c == 0 ? "\"" : ",\"").append(row[c] == null ? "" : row[c].replace("\"", "\"\"")).append('"');
            out.append('\n');
        }
        write(fileName, out.toString());
    }

    /**
     * Single quotes in the bundle text are MessageFormat escapes; every result ends with a
     * newline.
     */
    private static String text(String key, Object[] arguments)
    {
        return MessageFormat.format(Resource.getString(key), arguments) + "\n";
    }

    private static String place(StorageArrayInfo info, DriveInfo drive)
    {
        TrayInfo tray = info.getTrayInfoFor(drive.getPhysicalLocation().getTrayRef());
        // A drive whose tray does not resolve shows "?" for the tray ID.
        return MessageFormat.format(Resource.getString("SE_CONFIG_DRIVE_PLACE"), new Object[] {
            tray == null ? "?" : String.valueOf(tray.getTrayId()), String.valueOf(drive.getPhysicalLocation().getSlot())});
    }

    /**
     * FileWriter replaces any existing file and uses the platform's default encoding; close runs
     * even when write fails.
     */
    private void write(String fileName, String text) throws ScriptException
    {
        try
        {
            FileWriter writer = new FileWriter(fileName);
            try
            {
                writer.write(text);
            }
            finally
            {
                writer.close();
            }
        }
        catch (IOException ex)
        {
            // A failure in write or close is reported at level 6 with the file name and message,
            // but not the exception.
            m_ExecutorUtils.handleError(6, MessageFormat.format(Resource.getString("SE_FILE_WRITE_ERROR"),
                                                                new Object[] {fileName, ex.getMessage()}), null);
        }
    }
}
