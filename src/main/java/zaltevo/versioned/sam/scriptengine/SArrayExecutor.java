package zaltevo.versioned.sam.scriptengine;

import zaltevo.versioned.sam.jal.ControllerInfo;
import zaltevo.versioned.sam.jal.DriveInfo;
import zaltevo.versioned.sam.jal.EsmInfo;
import zaltevo.versioned.sam.jal.ManagementOperationFailedException;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.sam.jal.TrayInfo;
import zaltevo.versioned.sam.jal.VolumeGroupInfo;
import zaltevo.versioned.sam.jal.VolumeInfo;
import zaltevo.versioned.symbol.MelEntry;
import zaltevo.versioned.symbol.RLSData;
import zaltevo.versioned.symbol.RLSResults;
import zaltevo.versioned.symbol.UnicodeTranslator;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Date;

/**
 * Executes the storage array commands of the script engine: the data-capture commands that save
 * the configuration (as a script), the event log and the read link status counts to a file, and
 * the array password the engine was given.
 */
class SArrayExecutor
{
    private final StorageArrayFacade m_Facade;
    private final ExecutorUtils m_ExecutorUtils;
    private final ScriptParser m_Parser;
    private PrintWriter m_Out = null;
    private String m_Password = null;

    SArrayExecutor(StorageArrayFacade facade, ScriptParser parser, Writer outWriter, ExecutorUtils eUtils)
    {
        m_Facade = facade;
        m_Parser = parser;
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
            m_ExecutorUtils.refreshFacadeAndInfos(m_Facade);
            info = m_ExecutorUtils.getSArrayInfo();
        }
        catch (ManagementOperationFailedException ex)
        {
            m_ExecutorUtils.handleError(2, "The configuration cannot be read from the array at line " + m_Parser.getLine() + ".", ex);
            return;
        }
        StringBuffer out = new StringBuffer();
        out.append("// Configuration of storage array ").append(info.getUserAssignedLabel()).append(", saved ")
           .append(new Date()).append('\n');
        out.append("// Controller firmware ").append(info.getFwVersionString()).append(", NVSRAM ")
           .append(info.getSaData().getNvsramVersion()).append('\n');
        ControllerInfo[] controllers = info.getControllerInfos();
        for (int i = 0; i < controllers.length; i++)
            out.append("// Controller ").append(controllers[i].getControllerSlotName()).append(": board ")
               .append(controllers[i].getBoardID()).append(", serial number ").append(controllers[i].getSerialNumber())
               .append(", firmware ").append(controllers[i].getAppVersion()).append('\n');
        out.append("\n// Trays\n");
        TrayInfo[] trays = info.getTrayInfos();
        for (int i = 0; i < trays.length; i++)
            out.append("set tray serialNumber=\"").append(trays[i].getSerialNumber()).append("\" id=")
               .append(trays[i].getTrayId()).append(";\n");
        VolumeGroupInfo[] groups = info.getVolumeGroupInfos();
        for (int g = 0; g < groups.length; g++)
        {
            String name = UnicodeTranslator.getString(groups[g].getLabel().getValue());
            out.append("\n// Volume group ").append(name).append(": RAID ").append(groups[g].getRaidLevel().getValue())
               .append(", drives");
            DriveInfo[] drives = info.getDriveInfosInVolGroup(groups[g].getVolumeGroupRef());
            for (int i = 0; i < drives.length; i++)
                out.append(i == 0 ? " " : ", ").append(place(info, drives[i]));
            out.append('\n');
            VolumeInfo[] volumes = info.getVolumeInfosInVolGroup(groups[g].getVolumeGroupRef());
            String owner = null;
            for (int i = 0; i < volumes.length; i++)
            {
                out.append("//   volume \"").append(volumes[i].getUserAssignedLabel()).append("\": ")
                   .append(volumes[i].getCapacity()).append(" bytes, segment size ").append(volumes[i].getSegmentSize())
                   .append(" KB\n");
                ControllerInfo manager = info.getControllerInfoFor(volumes[i].getCurrentManager());
                if (owner == null && manager != null)
                    owner = manager.getControllerSlotName();
            }
            if (!name.matches("[0-9]+"))
                continue;
            out.append("set volumeGroup ").append(name).append(" raidLevel=").append(groups[g].getRaidLevel().getValue()).append(";\n");
            if (owner != null)
                out.append("set volumeGroup ").append(name).append(" owner=").append(owner).append(";\n");
            out.append("set volumeGroup ").append(name).append(" online=").append(groups[g].getOffline() ? "FALSE" : "TRUE").append(";\n");
        }
        DriveInfo[] drives = info.getDriveInfos();
        out.append("\n// Hot spares:");
        for (int i = 0; i < drives.length; i++)
        {
            if (drives[i].getHotSpare())
                out.append(' ').append(place(info, drives[i]));
        }
        out.append('\n');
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
            m_ExecutorUtils.handleError(2, "The event log cannot be read from the array at line " + m_Parser.getLine() + ".", ex);
            return;
        }
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < events.length; i++)
        {
            out.append("Sequence number: ").append(events[i].getSequenceNumber()).append('\n');
            out.append("Date/Time: ").append(new Date(events[i].getTimeStamp() * 1000L)).append('\n');
            out.append("Event type: ").append(Integer.toHexString(events[i].getEventType())).append('\n');
            out.append("Priority: ").append(events[i].getPriority()).append('\n');
            out.append("Description: ").append(events[i].getDescription()).append("\n\n");
        }
        write(fileName, out.toString());
    }

    /** Writes the read link status counts of every drive channel device as comma-separated values. */
    void saveRLSCounts(String fileName) throws ScriptException
    {
        RLSResults results;
        try
        {
            m_ExecutorUtils.refreshFacadeAndInfos(m_Facade);
            results = m_Facade.getRLSResults();
        }
        catch (ManagementOperationFailedException ex)
        {
            m_ExecutorUtils.handleError(2, "The read link status counts cannot be read from the array at line " + m_Parser.getLine() + ".", ex);
            return;
        }
        StorageArrayInfo info = m_ExecutorUtils.getSArrayInfo();
        StringBuffer out = new StringBuffer();
        out.append("Device,Channel,Loop map index,Baseline time,Invalid transmission words,Link failures,"
                   + "Loss of sync,Loss of signal,Primitive sequence protocol errors,Invalid CRCs\n");
        RLSData[][] kinds = {results.getControllers(), results.getDrives(), results.getEsms()};
        for (int k = 0; k < kinds.length; k++)
        {
            for (int i = 0; kinds[k] != null && i < kinds[k].length; i++)
            {
                RLSData data = kinds[k][i];
                out.append('"').append(deviceName(info, data)).append("\",").append(data.getChannel()).append(',')
                   .append(data.getLoopMapIndex()).append(',').append(new Date(data.getBaselineTime() * 1000L));
                int[] counts = {data.getRlsCount().getInvalidXmitWord(), data.getRlsCount().getLinkFailureCount(),
                                data.getRlsCount().getLossOfSyncCount(), data.getRlsCount().getLossOfSignalCount(),
                                data.getRlsCount().getPrimSeqProtocolErr(), data.getRlsCount().getInvalidCRCCount()};
                for (int c = 0; c < counts.length; c++)
                    out.append(',').append(!data.getValid() || counts[c] < 0 ? "n/a" : String.valueOf(counts[c]));
                out.append('\n');
            }
        }
        write(fileName, out.toString());
    }

    /** "Controller A", "Drive tray 85 slot 3" or "ESM tray 1 slot 2". */
    private static String deviceName(StorageArrayInfo info, RLSData data)
    {
        if (data.getDevice().getController() != null)
        {
            ControllerInfo controller = info.getControllerInfoFor(data.getDevice().getController());
            return "Controller " + (controller == null ? "?" : controller.getControllerSlotName());
        }
        if (data.getDevice().getDrive() != null)
        {
            DriveInfo drive = info.getDriveInfoFor(data.getDevice().getDrive());
            return "Drive " + (drive == null ? "?" : place(info, drive));
        }
        EsmInfo esm = info.getEsmInfoFor(data.getDevice().getEsm());
        TrayInfo tray = esm == null ? null : info.getTrayInfoFor(esm.getPhysicalLocation().getTrayRef());
        return "ESM tray " + (tray == null ? "?" : String.valueOf(tray.getTrayId())) + " slot "
            + (esm == null ? "?" : String.valueOf(esm.getPhysicalLocation().getSlot()));
    }

    private static String place(StorageArrayInfo info, DriveInfo drive)
    {
        TrayInfo tray = info.getTrayInfoFor(drive.getPhysicalLocation().getTrayRef());
        return "tray " + (tray == null ? "?" : String.valueOf(tray.getTrayId())) + " slot " + drive.getPhysicalLocation().getSlot();
    }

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
            m_ExecutorUtils.handleError(6, "The file " + fileName + " cannot be written at line " + m_Parser.getLine()
                                        + ": " + ex.getMessage(), null);
        }
    }
}
