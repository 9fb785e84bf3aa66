package zaltevo.versioned.sam.advanced.gathersupportdata;

import zaltevo.trace.Trace;
import zaltevo.versioned.sam.advanced.statecapture.StateCapture;
import zaltevo.versioned.sam.jal.ControllerInfo;
import zaltevo.versioned.sam.jal.DriveInfo;
import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.sam.jal.TrayInfo;
import zaltevo.versioned.sam.jal.VolumeGroupInfo;
import zaltevo.versioned.sam.jal.VolumeInfo;
import zaltevo.versioned.symbol.MelEntry;
import zaltevo.versioned.symbol.UnicodeTranslator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Gathers the array's support data into one zip file: the array's profile (controllers, trays,
 * drives, volume groups, volumes), the major event log, the controllers' state capture, and the
 * object bundle as read. Progress and errors go to the caller's GatherSupportDataInterface.
 */
public class GatherSupportData extends Thread
{
    /** The entries of the zip file, in the order they are written. */
    static final String PROFILE_ENTRY = "storageArrayProfile.txt";
    static final String EVENT_LOG_ENTRY = "majorEventLog.txt";
    static final String STATE_CAPTURE_ENTRY = "stateCaptureData.txt";
    static final String OBJECT_BUNDLE_ENTRY = "objectBundle.dat";

    private GatherSupportDataInterface m_Caller;
    private StorageArrayFacade m_Facade;
    private File m_File;
    /**
     * Set from another thread and read by the worker between entries, hence volatile.
     */
    private volatile boolean m_Cancelled;

    public GatherSupportData(GatherSupportDataInterface caller, StorageArrayFacade facade, File file)
    {
        m_Caller = caller;
        m_Facade = facade;
        m_File = file;
    }

    /** Stops after the entry being written; the partial file is deleted. */
    public void setCancelled()
    {
        m_Cancelled = true;
    }

    public void run()
    {
        ZipOutputStream zip;
        try
        {
            // If the file cannot be opened, nothing is written and the caller gets only the open
            // error.
            zip = new ZipOutputStream(new FileOutputStream(m_File));
        }
        catch (IOException e)
        {
            m_Caller.handleFileOpenError();
            return;
        }
        try
        {
            // Refreshes first, so the profile and the controller list reflect the array now.
            m_Facade.refresh();
            m_Caller.updateProgress(10, Resource.getString("GSD_COLLECTING_PROFILE") + "\n");
            addEntry(zip, PROFILE_ENTRY, profile(m_Facade.getStorageArrayInfo()).getBytes(StandardCharsets.UTF_8));
            // Cancellation is checked only between entries, so an entry already started is
            // finished.
            if (!m_Cancelled)
            {
                m_Caller.updateProgress(35, Resource.getString("GSD_COLLECTING_EVENT_LOG") + "\n");
                addEntry(zip, EVENT_LOG_ENTRY, eventLog(m_Facade.getEventLog()).getBytes(StandardCharsets.UTF_8));
            }
            if (!m_Cancelled)
            {
                m_Caller.updateProgress(60, Resource.getString("GSD_COLLECTING_STATE_CAPTURE") + "\n");
                addEntry(zip, STATE_CAPTURE_ENTRY, stateCapture().getBytes(StandardCharsets.UTF_8));
            }
            if (!m_Cancelled)
            {
                m_Caller.updateProgress(85, Resource.getString("GSD_COLLECTING_OBJECT_BUNDLE") + "\n");
                zip.putNextEntry(new ZipEntry(OBJECT_BUNDLE_ENTRY));
                // The object stream is flushed, not closed. Closing it would close the zip before
                // closeEntry and close.
                ObjectOutputStream out = new ObjectOutputStream(zip);
                out.writeObject(m_Facade.getBundle());
                out.flush();
                zip.closeEntry();
            }
            // The zip is closed before the cancel check, so the file is no longer open when it is
            // deleted.
            zip.close();
        }
        catch (Exception e)
        {
            // Any failure, runtime ones included, leaves no partial file. The caller gets the zip
            // error and no further progress.
            if (Trace.isTracing(79))
                Trace.printStackTrace(79, e);
            try
            {
                zip.close();
            }
            catch (IOException closeFailure)
            {
                // the zip failed already
            }
            m_File.delete();
            m_Caller.handleFileZipError();
            return;
        }
        // A cancelled run deletes the file quietly and never reports 100.
        if (m_Cancelled)
        {
            m_File.delete();
            return;
        }
        m_Caller.updateProgress(100, Resource.getString("GSD_COMPLETE") + "\n");
    }

    private static void addEntry(ZipOutputStream zip, String name, byte[] data) throws IOException
    {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }

    private static String profile(StorageArrayInfo info)
    {
        StringBuffer text = new StringBuffer();
        text.append("Storage array: ").append(info.getUserAssignedLabel()).append('\n');
        text.append("Firmware: ").append(info.getFwVersionString()).append('\n');
        text.append("Collected: ").append(new Date()).append("\n\n");
        ControllerInfo[] controllers = info.getControllerInfos();
        for (int i = 0; i < controllers.length; i++)
            text.append("Controller ").append((char) ('A' + i)).append(": board ").append(controllers[i].getBoardID())
                .append(", serial ").append(controllers[i].getSerialNumber()).append(", firmware ")
                .append(controllers[i].getAppVersion()).append(", status ").append(controllers[i].getStatus().getValue()).append('\n');
        TrayInfo[] trays = info.getTrayInfos();
        for (int i = 0; i < trays.length; i++)
            text.append("Tray ").append(trays[i].getTrayId()).append(": ").append(trays[i].getNumDriveSlots())
                .append(" drive slots, serial ").append(trays[i].getSerialNumber()).append('\n');
        DriveInfo[] drives = info.getDriveInfos();
        for (int i = 0; i < drives.length; i++)
            text.append("Drive tray ").append(drives[i].getLocationInfo().getTrayInfo() == null ? 0 : drives[i].getLocationInfo().getTrayInfo().getTrayId())
                .append(" slot ").append(drives[i].getPhysicalLocation().getSlot()).append(": ")
                .append(drives[i].getManufacturer()).append(' ').append(drives[i].getProductID())
                .append(", firmware ").append(drives[i].getSoftwareVersion()).append(", status ")
                .append(drives[i].getStatus().getValue()).append('\n');
        VolumeGroupInfo[] groups = info.getVolumeGroupInfos();
        for (int i = 0; i < groups.length; i++)
            text.append("Volume group ").append(UnicodeTranslator.getString(groups[i].getLabel().getValue()))
                .append(": RAID ").append(groups[i].getRaidLevel().getValue()).append('\n');
        VolumeInfo[] volumes = info.getVolumeInfos();
        for (int i = 0; i < volumes.length; i++)
            text.append("Volume ").append(UnicodeTranslator.getString(volumes[i].getLabel().getValue()))
                .append(": ").append(volumes[i].getCapacity()).append(" bytes\n");
        return text.toString();
    }

    private static String eventLog(MelEntry[] entries)
    {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < entries.length; i++)
            text.append(entries[i].getSequenceNumber()).append('\t').append(new Date(entries[i].getTimeStamp() * 1000L))
                .append("\t0x").append(Integer.toHexString(entries[i].getEventType())).append('\t')
                .append(entries[i].getDescription()).append('\n');
        return text.toString();
    }

    private String stateCapture() throws IOException
    {
        StringBuffer text = new StringBuffer();
        ControllerInfo[] controllers = m_Facade.getStorageArrayInfo().getControllerInfos();
        // Runs every command on every controller, grouped by controller in letter order.
        for (int c = 0; c < controllers.length; c++)
            for (int i = 0; i < StateCapture.COMMANDS.length; i++)
            {
                text.append("Executing ").append(StateCapture.COMMANDS[i]).append(" on controller ").append((char) ('A' + c)).append('\n');
                text.append(m_Facade.exeShellCommand(controllers[c], StateCapture.COMMANDS[i])).append('\n');
            }
        return text.toString();
    }
}
