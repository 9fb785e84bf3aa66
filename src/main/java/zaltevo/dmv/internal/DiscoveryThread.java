/*
 * Runs a single device discovery on its own thread: once the thread is started, run passes the
 * device number, address and manual-mode flag taken at construction to
 * CFWDeviceFactory.discoverDevices.
 */
package zaltevo.dmv.internal;

import java.net.InetAddress;

public class DiscoveryThread extends Thread
{
    private int              m_Device;
    private InetAddress      m_Address;
    private CFWDeviceFactory m_CFWDeviceFactory;
    private boolean          m_IsManualMode;


    public DiscoveryThread(int device, InetAddress addr, CFWDeviceFactory fac, boolean isManual)
    {
        m_Device = device;
        m_Address = addr;
        m_CFWDeviceFactory = fac;
        m_IsManualMode = isManual;
    }

    public void run()
    {
        m_CFWDeviceFactory.discoverDevices(m_Device, m_Address, m_IsManualMode);
    }
}
