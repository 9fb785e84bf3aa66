package zaltevo.versioned.sam.jal;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zaltevo.trace.Trace;
import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.symbol.ControllerDescriptor;
import zaltevo.versioned.symbol.ControllerRef;
import zaltevo.versioned.symbol.ControllerTime;
import zaltevo.versioned.symbol.DriveRef;
import zaltevo.versioned.symbol.FirmwareChunk;
import zaltevo.versioned.symbol.FirmwareDownload;
import zaltevo.versioned.symbol.MelEntry;
import zaltevo.versioned.symbol.ObjectBundle;
import zaltevo.versioned.symbol.ReturnCode;
import zaltevo.versioned.symbol.SYMbolAPIClientV1;
import zaltevo.versioned.symbol.SYMbolAPIConstants;

/**
 * The one gateway to a storage array: each method is one procedure call on a controller (or a
 * few), with its return code checked. A failure throws ManagementOperationFailedException with
 * the array's return code, or 1000 when no controller answers. When the array answers that its
 * password is needed, the facade asks its PasswordEntry and tries again.
 */
public class StorageArrayFacade
{
    /** The return code of a controller that cannot be reached. */
    static final int RC_UNRESPONSIVE = 1000;
    /** The array's return code for a missing or wrong password. */
    static final int RC_PASSWORD_FAILURE = 30;
    /** The bytes of an image sent in one call of a firmware download. */
    private static final int DOWNLOAD_CHUNK_SIZE = 64 * 1024;

    /** One procedure call on a bound client. */
    private interface Call
    {
        Object run(SYMbolAPIClientV1 client) throws RPCError, IOException;
    }

    private DiscoveredController[] m_Controllers;
    private SYMbolAPIClientV1[] m_Clients;
    private PasswordEntry m_PasswordEntry;
    private String m_Password;
    private StorageArrayInfo m_Info;
    private ObjectBundle m_Bundle;
    private final List m_Listeners = new ArrayList();

    /**
     * Connects to and binds each controller that answers, and reads the array.
     * @throws ManagementOperationFailedException when no controller can be bound
     */
    public StorageArrayFacade(DiscoveredController[] controllers)
    {
        m_Controllers = controllers;
        m_Clients = new SYMbolAPIClientV1[controllers.length];
        refresh();
    }

    public void setPasswordEntry(PasswordEntry passwordEntry)
    {
        m_PasswordEntry = passwordEntry;
    }

    public synchronized void addStorageArrayListener(StorageArrayListener listener)
    {
        if (!m_Listeners.contains(listener))
            m_Listeners.add(listener);
    }

    /** What the last refresh read. */
    public StorageArrayInfo getStorageArrayInfo()
    {
        return m_Info;
    }

    /** The object bundle that the last refresh read. */
    public ObjectBundle getBundle()
    {
        return m_Bundle;
    }

    /** Reads the array anew and tells the listeners. */
    public void refresh()
    {
        ObjectBundle bundle = (ObjectBundle) invoke(client -> client.getObjectBundle(null));
        m_Info = new StorageArrayInfo((zaltevo.versioned.symbol.SAData) invoke(client -> client.getSAData()),
                                      (zaltevo.versioned.symbol.StagedFirmware) invoke(client -> client.getStagedFirmware()),
                                      bundle);
        m_Bundle = bundle;
        fire(StorageArrayEvent.DATA_REFRESHED);
    }

    /** True when the other facade manages the same array (the same world wide name). */
    public boolean isWWNMatch(StorageArrayFacade other)
    {
        return Arrays.equals(worldWideName(), other.worldWideName());
    }

    /** Takes over the other facade's controllers that this one does not have yet. */
    public synchronized void mergeFacades(StorageArrayFacade other)
    {
        List controllers = new ArrayList(Arrays.asList(m_Controllers));
        List clients = new ArrayList(Arrays.asList(m_Clients));
        for (int i = 0; i < other.m_Controllers.length; i++)
        {
            boolean known = false;
            for (int j = 0; j < m_Controllers.length; j++)
                known |= Arrays.equals(m_Controllers[j].getControllerRef().getRefToken(),
                                       other.m_Controllers[i].getControllerRef().getRefToken());
            if (!known)
            {
                controllers.add(other.m_Controllers[i]);
                clients.add(null);
            }
        }
        m_Controllers = (DiscoveredController[]) controllers.toArray(new DiscoveredController[controllers.size()]);
        m_Clients = (SYMbolAPIClientV1[]) clients.toArray(new SYMbolAPIClientV1[clients.size()]);
    }

    /** The array as the given controller holds it. */
    public ObjectBundle getObjectBundleForController(ControllerInfo controller)
    {
        return (ObjectBundle) invoke(client -> client.getObjectBundle(controller.getControllerRef()));
    }

    /** Runs a shell command on the controller and returns its output. */
    public String exeShellCommand(ControllerInfo controller, String command)
        throws UnsupportedEncodingException
    {
        return (String) invoke(client -> client.exeShellCommand(controller.getControllerRef(), command));
    }

    /** The drives whose DACstore region is smaller than the given size. */
    public DriveInfo[] getDacstoreIncompatibleDrives(int regionSize)
    {
        DriveRef[] refs = (DriveRef[]) invoke(client -> client.getDacstoreIncompatibleDrives(regionSize));
        DriveInfo[] drives = new DriveInfo[refs.length];
        for (int i = 0; i < refs.length; i++)
            drives[i] = m_Info.getDriveInfoFor(refs[i]);
        return drives;
    }

    public ControllerTime getControllerTime()
    {
        return (ControllerTime) invoke(client -> client.getControllerTime());
    }

    /** The major event log, as the array keeps it. */
    public MelEntry[] getEventLog()
    {
        return (MelEntry[]) invoke(client -> client.getEventLog());
    }

    public void invalidateStagedFirmware()
    {
        change(client -> client.invalidateStagedFirmware());
    }

    public void quiesceController(ControllerRef controller)
    {
        change(client -> client.quiesceController(controller));
    }

    /**
     * Makes the staged firmware current, then reads the array anew and tells the listeners that
     * the firmware was upgraded.
     */
    public void activateStagedFirmware(byte[] appVersion, DownloadEventListener listener)
    {
        change(client -> client.activateStagedFirmware(appVersion));
        listener.downloadUpdate(new DownloadEvent(this, 100));
        refresh();
        fire(StorageArrayEvent.FIRMWARE_UPGRADED);
    }

    /**
     * Downloads controller firmware and, if a stream is given, NVSRAM, reporting the percentage
     * sent; then reads the array anew.
     * @param stageOnly true: the images are staged; false: they are activated when the download ends
     */
    public void stagedControllerFirmwareDownload(InputStream firmware, int firmwareLength,
                                                 byte[] firmwareVersion, InputStream nvsram,
                                                 int nvsramLength, String nvsramVersion,
                                                 boolean stageOnly, DownloadEventListener listener)
        throws IOException
    {
        int nvLength = (nvsram == null) ? 0 : nvsramLength;
        change(client -> client.startFirmwareDownload(
            new FirmwareDownload(firmwareLength, firmwareVersion, nvLength, nvsramVersion, stageOnly)));
        int total = firmwareLength + nvLength;
        sendImage(firmware, firmwareLength, false, 0, total, listener);
        if (nvsram != null)
            sendImage(nvsram, nvLength, true, firmwareLength, total, listener);
        change(client -> client.endFirmwareDownload());
        refresh();
        if (!stageOnly)
            fire(StorageArrayEvent.FIRMWARE_UPGRADED);
    }

    // ---- script engine ----

    // ---- array management window: drives, controllers, trays ----

    // ---- volumes, snapshots, mirrors ----

    // ---- host mappings ----

    // ---- volume copy ----

    // ---- automatic configuration ----

    // ---- advanced jobs ----

    // ---- recovery guru ----

    private void sendImage(InputStream image, int length, boolean nvsram, int sentBefore, int total,
                           DownloadEventListener listener) throws IOException
    {
        byte[] buffer = new byte[DOWNLOAD_CHUNK_SIZE];
        for (int offset = 0; offset < length; )
        {
            int read = image.read(buffer, 0, Math.min(buffer.length, length - offset));
            if (read < 0)
                throw new IOException("the image ends after " + offset + " of " + length + " bytes");
            final FirmwareChunk chunk = new FirmwareChunk(nvsram, offset, Arrays.copyOf(buffer, read));
            change(client -> client.downloadFirmwareChunk(chunk));
            offset += read;
            listener.downloadUpdate(new DownloadEvent(this, (int) ((sentBefore + offset) * 100L / Math.max(total, 1))));
        }
    }

    private byte[] worldWideName()
    {
        return m_Controllers[0].getSAIdentifier().getWorldWideName();
    }

    private void fire(int eventType)
    {
        Object[] listeners;
        synchronized (this)
        {
            listeners = m_Listeners.toArray();
        }
        StorageArrayEvent event = new StorageArrayEvent(this, eventType);
        for (int i = 0; i < listeners.length; i++)
            ((StorageArrayListener) listeners[i]).notify(event);
    }

    /**
     * Runs a procedure that changes the array and checks its return code. When the array wants
     * its password, the password entry is asked and the call is tried again.
     * @throws ManagementOperationFailedException with the array's return code, or with 30 when
     *         the user gives no password
     */
    private void change(Call call)
    {
        ReturnCode rc = (ReturnCode) invoke(call);
        while (rc.getValue() == RC_PASSWORD_FAILURE && m_PasswordEntry != null)
        {
            String password = m_PasswordEntry.enterPassword(false, m_Info.getUserAssignedLabel());
            if (password == null)
                break;
            m_Password = password;
            ReturnCode accepted = (ReturnCode) invoke(client -> client.setSessionPassword(password));
            if (accepted.getValue() == ReturnCode.RETCODE_OK)
                rc = (ReturnCode) invoke(call);
        }
        if (rc.getValue() != ReturnCode.RETCODE_OK)
            throw new ManagementOperationFailedException(new JALReturnCode(rc.getValue()));
    }

    /**
     * Runs a procedure on the first controller that is bound or can be bound now.
     * @throws ManagementOperationFailedException (1000) when no controller answers
     */
    private synchronized Object invoke(Call call)
    {
        for (int i = 0; i < m_Controllers.length; i++)
        {
            if (m_Clients[i] == null)
                m_Clients[i] = bind(m_Controllers[i]);
            if (m_Clients[i] == null)
                continue;
            try
            {
                return call.run(m_Clients[i]);
            }
            catch (RPCError | IOException e)
            {
                if (Trace.isTracing(79))
                    Trace.println(79, "StorageArrayFacade: controller " + i + " does not answer: " + e);
                m_Clients[i].close();
                m_Clients[i] = null;
            }
        }
        throw new ManagementOperationFailedException(new JALReturnCode(RC_UNRESPONSIVE));
    }

    /** Connects to the controller and binds the connection; null when it does not answer. */
    private SYMbolAPIClientV1 bind(DiscoveredController controller)
    {
        for (int i = 0; i < controller.getAddresses().length; i++)
        {
            try
            {
                SYMbolAPIClientV1 client = new SYMbolAPIClientV1(controller.getAddresses()[i],
                    SYMbolAPIConstants.SYMBOL_PORT, true);
                ControllerDescriptor descriptor = new ControllerDescriptor();
                descriptor.setControllerRef(controller.getControllerRef());
                descriptor.setSaId(controller.getSAIdentifier());
                if (client.bindToController(descriptor).getValue() == ReturnCode.RETCODE_OK
                    && (m_Password == null
                        || client.setSessionPassword(m_Password).getValue() == ReturnCode.RETCODE_OK))
                    return client;
                client.close();
            }
            catch (RPCError | IOException e)
            {
                if (Trace.isTracing(79))
                    Trace.println(79, "StorageArrayFacade: cannot bind " + controller.getAddresses()[i] + ": " + e);
            }
        }
        return null;
    }
}
