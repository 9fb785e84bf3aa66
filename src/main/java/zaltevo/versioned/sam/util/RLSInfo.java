/*
 * Builds the rows of a table of RLS error counts from an RLSResults object, matching each
 * controller, drive and ESM entry against StorageArrayInfo. Each row gets a readable name, a
 * connection port, a loop ID, a baseline time, a sampling interval and six error counts. The
 * constructor wraps every entry in an RLSRowData, sorts the entries, then fills a row vector and a
 * parallel vector of channel numbers, adding a header row when a higher channel first appears. For
 * each entry, resolveDeviceName stores the looked-up info object in a field that getConnectionPort
 * then reads, so the two must run in that order for the same index.
 */
package zaltevo.versioned.sam.util;

import zaltevo.trace.Trace;
import zaltevo.versioned.sam.jal.ControllerInfo;
import zaltevo.versioned.sam.jal.DriveChannelParentInfo;
import zaltevo.versioned.sam.jal.DriveChannelPortInfo;
import zaltevo.versioned.sam.jal.DriveInfo;
import zaltevo.versioned.sam.jal.EsmInfo;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.sam.jal.TrayInfo;
import zaltevo.versioned.sam.profile.ControllerProfileUtils;
import zaltevo.versioned.symbol.ComponentRef;
import zaltevo.versioned.symbol.ControllerRef;
import zaltevo.versioned.symbol.DriveRef;
import zaltevo.versioned.symbol.RLSCount;
import zaltevo.versioned.symbol.RLSData;
import zaltevo.versioned.symbol.RLSResults;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

public class RLSInfo
{
  //================================================================================
  // Constants
  //================================================================================




  public static final int NUM_DATA_COLUMNS = 11;


  /**
   * Multiplier that turns the baseline time, held in seconds, into the milliseconds that
   * java.util.Date expects.
   */
  private static final int MILLISECONDS = 1000;
  /**
   * Slot values that getESMLocation maps to a left or right label.
   */
  private static final int LOCATION_LEFT = 1;
  private static final int LOCATION_RIGHT = 2;




  private RLSResults            m_RLSResults;
  /**
   * Holds one entry per controller, drive and ESM, in sorted order once the constructor finishes.
   */
  private RLSRowData[]         m_RLSRowData;
  /**
   * The rows shown in the table, channel header rows included; devices whose name resolves to
   * empty are left out.
   */
  private Vector                m_RLSData;
  private long                  m_RLSOverallTime;

  private DateFormat            m_DateFormat;
  private DecimalFormat         m_NumFormat;

  /**
   * Parallel to m_RLSData: element i is the channel of row i, and getFilteredRLSData relies on the
   * two staying the same length.
   */
  private Vector                m_ChannelIds;
  private String                m_ControllerPort = "";
  /**
   * Channel of the most recent header row, which the drive branch of getConnectionPort uses to
   * pick the port list.
   */
  private int                   m_CurrentChannel;

  /**
   * Set by resolveDeviceName for the entry being processed and read by getConnectionPort for that
   * same entry.
   */
  private ControllerInfo        m_CurrentControllerInfo = null;
  private EsmInfo               m_CurrentEsmInfo = null;
  private DriveInfo             m_CurrentDriveInfo = null;

  private StorageArrayInfo      m_StorageArrayInfo;

  /**************************
   * Instance methods
   **************************/

  public RLSInfo(RLSResults rlsResults, StorageArrayInfo storageArrayInfo)
  {
    m_StorageArrayInfo = storageArrayInfo;

    m_RLSResults    = rlsResults;
    m_RLSOverallTime = m_RLSResults.getOverallRLSTime();

    // Initialize number and date formatting
    m_DateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);
    m_NumFormat = new DecimalFormat();
    m_NumFormat.setMinimumIntegerDigits(2);

    int i = 0;
    int count = 0;
    // The array is sized to the total of the three lists, and the three loops below fill it with
    // controllers, then drives, then ESMs.
    m_RLSRowData = new RLSRowData[ m_RLSResults.getControllers().length +
                                  m_RLSResults.getDrives().length +
                                  m_RLSResults.getEsms().length ];

    RLSData[] controllerData = m_RLSResults.getControllers();
    for (i = 0; i < controllerData.length; i++)
    {
      m_RLSRowData[count++] = new RLSRowData(controllerData[i], RLSRowData.RLS_CONTROLLER);
    }

    RLSData[] driveData = m_RLSResults.getDrives();
    for (i = 0; i < driveData.length; i++)
    {
      m_RLSRowData[count++] = new RLSRowData(driveData[i], RLSRowData.RLS_DRIVE);
    }

    RLSData[] esmData = m_RLSResults.getEsms();
    for (i = 0; i < esmData.length; i++)
    {
      m_RLSRowData[count++] = new RLSRowData(esmData[i], RLSRowData.RLS_ESM);
    }

    // Sorting must come before fillVectorData, because header rows are added only when a row's
    // channel rises above the last one seen.
    sort();
    fillVectorData();
  }



  public Vector getRLSData()
  {
    return m_RLSData;
  }

  /**
   * Return channel filtered vector of RLS data
   */
  public Vector getFilteredRLSData(int channel)
  {
    // Channel 0 returns the full row vector itself, not a copy, so changes to it show up in this
    // object.
    if (channel == 0) return getRLSData();

    Vector rlsData = new Vector();
    for (int i = 0; i < m_RLSData.size(); i++)
    {
      // Because of the parallel channel vector, a filtered result includes the header row for that
      // channel as well as its devices.
      Integer id = (Integer)m_ChannelIds.get(i);
      if ( id.intValue() == channel )
        rlsData.addElement( (RLSRowData)m_RLSData.get(i) );
    }

    return rlsData;
  }

  public long getRLSOverallTime()
  {
    return m_RLSOverallTime;
  }

  private void fillVectorData()
  {
    String[]  rowData;
    int       counts[];
    int       i;
    RLSCount  rlsCount;      // RLS counts object
    int       currentChannel = 0;

    Object[] argument = new Object[1];
    m_RLSData = new Vector();
    m_ChannelIds = new Vector();

    // First populate the vector with the rows of data in order
    for (i = 0; i < m_RLSRowData.length; i++)
    {

      // Columns 0 to 4 hold the name, port, loop ID, baseline time and sampling interval, and
      // columns 5 to 10 hold the six error counts.
      rowData = new String[NUM_DATA_COLUMNS];
      counts = new int[8];
      for (int x=1; x < counts.length; x++) counts[x] = 0;

      // Add a row for each new channel that has devices attached
      if (m_RLSRowData[i].getChannel() > currentChannel)
      {
        // With currentChannel starting at 0, channels 1, 1, 2 give header 1, device, device,
        // header 2, device.
        currentChannel = m_RLSRowData[i].getChannel();
        argument[0] = new Integer(currentChannel);
        rowData[0] = MessageFormat.format(Resource.getString("DRIVE_CHANNEL"), argument);

        for (int x=1; x < rowData.length; x++) rowData[x] = "";

        // The header is wrapped in an empty RLSData typed RLS_NO_TYPE, so it carries no device and
        // only its display strings matter.
        RLSRowData rrd = new RLSRowData(new RLSData(),RLSRowData.RLS_NO_TYPE);
        rrd.setDisplayData(rowData);
        m_RLSData.addElement(rrd);
        m_ChannelIds.addElement(new Integer(currentChannel));
        m_CurrentChannel = currentChannel;
        // A fresh array is needed because the header row keeps the previous one as its display
        // data.
        rowData = new String[NUM_DATA_COLUMNS];     // New row
      }


      //  Device Name
      rowData[0] = resolveDeviceName(i);
      // Device has a zero-length name - don't display
      if (rowData[0].compareTo("") != 0)
      {
      //  Connection Port
        rowData[1] = getConnectionPort(i);

      //  ALPA Id
        rowData[2] = getAlpaId(i);

      //  Baseline Time
        rowData[3] = getBaseLineTime(i);

      //  Sampling Interval
        rowData[4] = getSamplingInterval(i);

        // Device is not valid
        if (m_RLSRowData[i].getValid() == false)
        {
          // Set all error count fields to Not Applicable
          for (int x=5; x < NUM_DATA_COLUMNS; x++)
            rowData[x] = Resource.getString("NOT_APPLICABLE");
        }
        else
        {
          // Get rls error counts
          rlsCount = m_RLSRowData[i].getRlsCount();
          counts[0] = rlsCount.getInvalidXmitWord();
          counts[1] = rlsCount.getLinkFailureCount();
          counts[2] = rlsCount.getLossOfSyncCount();
          counts[3] = rlsCount.getLossOfSignalCount();
          counts[4] = rlsCount.getPrimSeqProtocolErr();
          counts[5] = rlsCount.getInvalidCRCCount();

          // Populate rls error count display fields
          for (int x=0; x < 6; x++)
          {
            if (counts[x] < 0)
              rowData[x+5] = Resource.getString("NOT_APPLICABLE");
            else
            rowData[x+5] = Integer.toString(counts[x]);
          }
        }

        // Rows with an empty name never reach this point, so a channel header can be added even
        // when none of that channel's devices are listed.
        m_RLSRowData[i].setDisplayData(rowData);
        m_RLSData.addElement(m_RLSRowData[i]);
        m_ChannelIds.addElement(new Integer(currentChannel));
      }
    }
  }


  /**
   * Looks up the entry's controller, drive or ESM info and formats a localized name for it,
   * returning an empty string whenever a lookup returns null. As a side effect it sets the
   * matching m_Current field. A non-empty result for a drive or ESM therefore means that info was
   * found, which getConnectionPort depends on.
   */
  private String resolveDeviceName(int i)
  {
    String deviceName = "";

    // Temporary display strings for location
    Object[] oneArgument = new Object[1];
    Object[] twoArguments = new Object[2];

    // Determine the rlsData type
    switch (m_RLSRowData[i].getType())
    {
      // RLSData type is Drive
      case RLSRowData.RLS_DRIVE:
      {
        DriveRef driveRef = new DriveRef();
        // Copies only the reference token into a new DriveRef, which is the key used to look up
        // the drive in StorageArrayInfo.
        driveRef.setRefToken( (m_RLSRowData[i].getDevice().getDrive()).getRefToken() );
        if (Trace.isTracing(62)) {
          Trace.println(62, "driveRef is " + Trace.bytesToString(driveRef.getRefToken()));
        }

        DriveInfo driveInfo = m_StorageArrayInfo.getDriveInfoFor(driveRef);
        // Stored even when null; a null entry leaves the name empty, so the row is skipped before
        // getConnectionPort can read this field.
        m_CurrentDriveInfo = driveInfo;
        TrayInfo trayInfo = null;

        if (driveInfo != null)
        {
          trayInfo = m_StorageArrayInfo.getTrayInfoFor(driveInfo.getPhysicalLocation().getTrayRef());

        }
        else
        {
          if (Trace.isTracing(62)) {
            Trace.println(62, "driveInfo is null");
        }
        }

        if (trayInfo == null) {
          if (Trace.isTracing(62)) {
            Trace.println(62, "trayInfo is null");
        }
        }

        // The name needs both the tray ID and the slot number, for example tray 1 and slot 4
        // passed as the two arguments of the DRIVE pattern.
        if ((trayInfo != null) && (driveInfo != null))
        {
          twoArguments[0] = Integer.toString(trayInfo.getTrayId());
          twoArguments[1] = Integer.toString(driveInfo.getPhysicalLocation().getSlot());
          if (Trace.isTracing(62)) {
            Trace.println(62,
              " -- Location is "+twoArguments[0]+" "+twoArguments[1]);
          }
          deviceName = MessageFormat.format(Resource.getString("DRIVE"), twoArguments);


        }
        break;
      }

      // RLSData type is Esm
      case RLSRowData.RLS_ESM:
      {
        ComponentRef componentRef = new ComponentRef();
        componentRef.setRefToken((m_RLSRowData[i].getDevice().getEsm()).getRefToken());
        if (Trace.isTracing(62)) {
          Trace.println(62, "componentRef is " + Trace.bytesToString(componentRef.getRefToken()));
        }

        EsmInfo esmInfo = m_StorageArrayInfo.getEsmInfoFor(componentRef);
        // Only ESM rows set this field, and getConnectionPort reads it only for ESM rows, so any
        // value left over from earlier rows is not used.
        m_CurrentEsmInfo = esmInfo;

        if (esmInfo != null)
        {
          // trayInfo is checked for null here, as in the drive branch.
          TrayInfo trayInfo = m_StorageArrayInfo.getTrayInfoFor(esmInfo.getPhysicalLocation().getTrayRef());
          if (trayInfo != null)
          {
            twoArguments[0] = Integer.toString(trayInfo.getTrayId());

            // determine the esm location

            twoArguments[1] = getESMLocation(trayInfo, esmInfo);
            // The second argument is the left, right or unknown label from getESMLocation, not a
            // slot number.
            deviceName = MessageFormat.format(Resource.getString("DRIVE_TRAY"), twoArguments);
          }
        }
        else
        {
          if (Trace.isTracing(62)) {
            Trace.println(62, "esmInfo is null");
        }
        }
        break;
      }

      // RLSData type is Controller
      case RLSRowData.RLS_CONTROLLER:
      {
        ControllerRef controllerRef = new ControllerRef();
        controllerRef.setRefToken((m_RLSRowData[i].getDevice().getController()).getRefToken());
        if (Trace.isTracing(62)) {
          Trace.println(62, "controllerRef is " + Trace.bytesToString(controllerRef.getRefToken()));
        }

        ControllerInfo controllerInfo = m_StorageArrayInfo.getControllerInfoFor(controllerRef);
        m_CurrentControllerInfo = controllerInfo;

        if (controllerInfo != null)
        {
          oneArgument[0] = controllerInfo.getControllerSlotName();
          // Controllers are named by slot name alone; no tray lookup is made.
          deviceName = MessageFormat.format(Resource.getString("CONTROLLER_IN_SLOT"), oneArgument);
        }
        else
        {
          if (Trace.isTracing(62)) {
            Trace.println(62, "controllerInfo is null");
        }
        }
        break;
      }
      default:
      {
      }
    }
    return deviceName;
  }
  
  /**
   * method to determine whether ESM is in left or right location
   *
   */
  public String getESMLocation(TrayInfo tInfo, EsmInfo eInfo)
  {
    String locationString = null;

    if (tInfo.getType().getValue() == 6) 
    {
        switch(eInfo.getLocationInfo().getSlot())
        {
            case LOCATION_LEFT:
                locationString = Resource.getString("RLSINFO_ESM_LOCATION_LEFT");
                break;
            case LOCATION_RIGHT:
                locationString = Resource.getString("RLSINFO_ESM_LOCATION_RIGHT");
                break;
            default:
                locationString = Resource.getString("RLSINFO_ESM_LOCATION_UNKNOWN");
        }   
    }
    else
    {
        locationString = Resource.getString("RLSINFO_ESM_LOCATION_UNKNOWN");
    }
        
    return locationString;
  }    
  


  // Get the connection port.  Connection port can be:
  // Internal - for controllers
  // Controller port or minihub connection - for drives and ESMs
  private String getConnectionPort(int i)
  {
    EsmInfo esmInfo = m_CurrentEsmInfo;
    DriveChannelParentInfo driveChannelParentInfo = null;
    DriveChannelPortInfo[] driveChannelPortInfos = null;
    DriveChannelPortInfo driveChannelPortInfo = null;

    Object[] oneArgument = new Object[1];
    Object[] twoArguments = new Object[2];

    // Get controller ref or minihub ref
    switch (m_RLSRowData[i].getType())
    {
      // Drive type
      case RLSRowData.RLS_DRIVE:
      {
        // Reset for each drive, so a drive whose interface type value is not 2, or whose channel
        // has no matching port, shows an empty port.
        m_ControllerPort = "";
        // m_CurrentDriveInfo is non-null here because a drive gets this far only after
        // resolveDeviceName has found it.
        if (m_CurrentDriveInfo.getInterfaceType().getDriveType().getValue() == 2)
        {
          driveChannelPortInfos = m_StorageArrayInfo.getDriveChannelPortInfosForChannel(m_CurrentChannel);
          // The first non-null port whose parent is a controller or a minihub sets the text, and
          // the break then leaves the loop.
          for (int x=0; x < driveChannelPortInfos.length; x++)
          {
            if (driveChannelPortInfos[x] != null)
            {
              driveChannelPortInfo = driveChannelPortInfos[x];
              driveChannelParentInfo = driveChannelPortInfo.getDriveChannelParentInfo();

              if ( (driveChannelParentInfo != null) && (driveChannelParentInfo.isController()) )
              {
                twoArguments[0] = driveChannelParentInfo.getControllerInfo().getControllerSlotName();  // controller slot name
                twoArguments[1] = driveChannelPortInfo.getPortName();   // controller port name
                m_ControllerPort = MessageFormat.format(Resource.getString("CONTROLLER_PORT"), twoArguments);
                break;
              }
              // Drive is connected through minihub connection
              else if ((driveChannelParentInfo != null) && (driveChannelParentInfo.isMinihub()))
              {
                oneArgument[0] = driveChannelParentInfo.getMinihubInfo().getPhysicalLocationString();       // minihub slot name
                m_ControllerPort = MessageFormat.format(Resource.getString("MINIHUB_CONNECTION"), oneArgument);
                break;
              }
            }

          }
        }

        break;
      }

      // Esm type
      case RLSRowData.RLS_ESM:
      {
        // Each missing link in the chain from ESM to port to parent gets its own fixed text, so
        // the column shows where the chain stopped.
        if (esmInfo != null)
        {
          driveChannelPortInfo = esmInfo.getEsmPort();

          if (driveChannelPortInfo != null)
          {
            driveChannelParentInfo = driveChannelPortInfo.getDriveChannelParentInfo();

            if ( (driveChannelParentInfo != null) && (driveChannelParentInfo.isController()) )
            {
              twoArguments[0] = driveChannelPortInfo.getDriveChannelParentInfo().getControllerInfo().getControllerSlotName();  // controller slot number
              twoArguments[1] = driveChannelPortInfo.getPortName();   // controller port name
              m_ControllerPort = MessageFormat.format(Resource.getString("CONTROLLER_PORT"), twoArguments);
            }
            // Esm is connected through minihub connection
            else if ((driveChannelParentInfo != null) && (driveChannelParentInfo.isMinihub()))
            {
               oneArgument[0] = driveChannelPortInfo.getDriveChannelParentInfo().getMinihubInfo().getPhysicalLocationString();       // minihub slot number
               m_ControllerPort = MessageFormat.format(Resource.getString("MINIHUB_CONNECTION"), oneArgument);
            }
            else
            {
              if (Trace.isTracing(62)) {
                Trace.println(62, "driveChannelParentInfo is null");
            }
              m_ControllerPort = "null parent info";
            }
          }
          else
          {
            if (Trace.isTracing(62)) {
              Trace.println(62, "driveChannelPortInfo is null");
          }
            m_ControllerPort = "null port info";
          }
        }
        else
        {
          if (Trace.isTracing(62)) {
            Trace.println(62, "esmInfo is null");
        }
          m_ControllerPort = "null esm info";
        }
        break;
      }

      // RLSData type is Controller
      case RLSRowData.RLS_CONTROLLER:
      {
        m_ControllerPort = Resource.getString("INTERNAL");
        break;
      }
      default:
      {
      }
    }

    return m_ControllerPort;
  }

  // Get the alpa id of selected device
  private String getAlpaId(int i)
  {
    // The loop map index is turned into its display form by ControllerProfileUtils.
    return ControllerProfileUtils.formatLoopID(m_RLSRowData[i].getLoopMapIndex());
  }

  // Get the baseline time of selected device
  private String getBaseLineTime(int i)
  {
    long seconds = m_RLSRowData[i].getBaselineTime();
    // For example, a baseline of 60 seconds becomes 60000 ms, which is one minute after the epoch.
    seconds = seconds * MILLISECONDS;
    Date date = new Date(seconds);
    return m_DateFormat.format(date);
  }

  // Get sampling interval of selected device
  private String getSamplingInterval(int i)
  {
    long interval       = m_RLSRowData[i].getBaselineTime();
    long overallRLSTime = m_RLSResults.getOverallRLSTime();
    // The interval is the absolute gap between the overall time and the baseline, in their shared
    // unit. For example, 5000 and 3200 give 1800, which is passed on for duration formatting.
    long diff           = Math.abs(overallRLSTime - interval);

    return SamUtilities.timeDurationToString(diff);
  }

  // Sort the rls data
  private void sort()
  {
    // Catch exception so that it does not blow the stack
    try
    {
      // If a ClassCastException is thrown, it is caught and ignored, and the rows are left in
      // whatever order the sort reached.
      Arrays.sort(m_RLSRowData, new RLSCompare());
    }
    catch (ClassCastException cce)
    {
    }
  }

}
