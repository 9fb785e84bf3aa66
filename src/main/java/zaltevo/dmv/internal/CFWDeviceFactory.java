package zaltevo.dmv.internal;

import zaltevo.trace.CFWLogger;
import zaltevo.trace.Trace;
import zaltevo.versioned.jrpc.RPCBroadcastReplyHandler;
import zaltevo.versioned.jrpc.RPCClientBroadcast;
import zaltevo.versioned.jrpc.RPCError;
import zaltevo.versioned.jrpc.XDRType;
import zaltevo.versioned.jrpc.XDRvoid;
import zaltevo.versioned.symbol.AccessibleController;
import zaltevo.versioned.symbol.ControllerDescriptor;
import zaltevo.versioned.symbol.ControllerRef;
import zaltevo.versioned.symbol.DiscoveryResponse;
import zaltevo.versioned.symbol.ReturnCode;
import zaltevo.versioned.symbol.SAData;
import zaltevo.versioned.symbol.SYMbolAPIClientV1;
import zaltevo.versioned.symbol.UnicodeTranslator;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.net.InetAddress;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class CFWDeviceFactory
{
	public final static String DISC_ARRAY_DISCOVERED = "DISC_ARRAY_DISCOVERED";
	public final static String DISC_AUTO_DISCOVERY_START = "DISC_AUTO_DISCOVERY_START";
	public final static String DISC_AUTO_DISCOVERY_END = "DISC_AUTO_DISCOVERY_END";
	public final static String DISC_ARRAY_UNMANAGEABLE = "DISC_ARRAY_UNMANAGEABLE";
	public final static String DISC_ARRAY_MANUAL_COMPLETE = "DISC_ARRAY_MANUAL_COMPLETE";
	// PropertyChange value for event DISC_ARRAY_MANUAL_DISCOVERED is not String.
	// The value for this field is a vector of ManualDisResponseAttributes objects.
	public final static String DISC_ARRAY_MANUAL_DISCOVERED = "DISC_ARRAY_MANUAL_DISCOVERED";
	public final static String DISC_ARRAY_AUTO_DISCOVERED = "DISC_ARRAY_AUTO_DISCOVERED";

	// dummy device used by nonmanual discovery.
	public final static int DUMMY_DEVICE = -1;
	public final static int CONTROLLER_A = 0;
	public final static int CONTROLLER_B = 1;
	public final static int AGENT = 2;

	private final static long AUTO_DISCOVERY_TIMEOUT = 45 * 1000L; // 45s
	private final static long AUTO_DISCOVERY_TIMEOUT_FIRST_BROADCAST = 3 * 1000L; // 3s
	private final static long AUTO_DISCOVERY_CONSUMER_DELAY = 5 * 1000L; // 5s

	/** CFW LOGGER */
	private CFWLogger m_CFWLogger = null;

	private PropertyChangeSupport m_PropertyChangeSupport;
	private Vector m_OperationProgressListeners;
	private Object m_AutoDiscoveryLock = new Object();
	private Hashtable m_SYMbolServerIPHashtable;
	private Vector m_RepliedInetAddressQ;
	private BroadCaster m_BroadCaster;
	private BroadCasterConsumer m_BroadCasterConsumer;
	private int m_AutoFoundDevicesCount;

	public CFWDeviceFactory()
	{
		m_CFWLogger = CFWLogger.getCFWLogger(InternalResource.getString("CFW_LOGGER_NAME_EMW")); 
		m_PropertyChangeSupport = new PropertyChangeSupport(this);
		m_OperationProgressListeners = new Vector();
		m_SYMbolServerIPHashtable = new Hashtable();
		m_RepliedInetAddressQ = new Vector();
	}

	/**
	 * Runs a full auto discovery and blocks until it ends. The broadcaster thread gathers replying
	 * addresses, and the consumer thread starts one discovery thread per address. Calling this
	 * again while the previous broadcaster is still alive returns at once, and no end event is
	 * fired for that call.
	 */
	public void startAutoDiscovery()
	{
		if (Trace.isTracing(38))
			Trace.println(38, "CFWDeviceFactory - auto discovery start");

		m_CFWLogger.logToUser(null,
						InternalResource.getString("CFW_LOGGER_OPERATION_DISCOVERY"), 
						InternalResource.getString("CFW_LOGGER_MSG_AUTO_DIS_START")); 

		// return without doing anything if there is a previous autodiscovery thread still running
		if (m_BroadCaster != null && m_BroadCaster.isAlive())
			return;

		// The state shared by the two threads is reset only here, before they start, so a new run
		// never sees addresses or counts left over from the last one.
		m_BroadCaster = null;
		m_BroadCasterConsumer = null;
		m_AutoFoundDevicesCount = 0;
		m_SYMbolServerIPHashtable.clear();
		if (false == m_RepliedInetAddressQ.isEmpty())
			m_RepliedInetAddressQ.removeAllElements();

		m_BroadCaster = new BroadCaster(this);
		// The consumer is created before either thread starts because the broadcaster's cleanUp
		// reaches it through m_BroadCasterConsumer and may run early if setting up the client
		// fails.
		m_BroadCasterConsumer = new BroadCasterConsumer(this);

		try
		{
			// A failure to raise the priority is only traced; discovery still goes ahead at normal
			// priority.
			m_BroadCaster.setPriority(Thread.MAX_PRIORITY);
		}
		catch (Exception exc)
		{
			if(Trace.isTracing(79))
				Trace.printStackTrace(79, exc);
		}
		m_BroadCaster.start();
		m_BroadCasterConsumer.start();

		// wait for the two threads to finish before returning the call.
		try
		{
			// The broadcaster is joined first. The consumer cannot finish before the broadcaster
			// has called cleanUp, and after that it still drains the queue.
			m_BroadCaster.join();
			m_BroadCasterConsumer.join();
		}
		catch (InterruptedException exc)
		{
			if(Trace.isTracing(79))
			{
				Trace.println(79, 
					"BroadCaster/BroadCasterConsumer Thread join caught interruption exception.");
				Trace.printStackTrace(79, exc);
			}
		}

		// Progress is sent as 100 only here, after both threads have ended; the consumer caps its
		// own reports below 99.
		fireOperationProgressEvent(new OperationProgressEvent(this, 100, OperationProgressEvent.PHASE_END));

		if (Trace.isTracing(38))
			Trace.println(38, 
				"CFWDeviceFactory - auto mode - auto discovery end with " 
					+ m_AutoFoundDevicesCount 
					+ " devices found.");

		// The old value carries the count of devices found and the new value is always true.
		m_PropertyChangeSupport.firePropertyChange(DISC_AUTO_DISCOVERY_END,
			new Integer(m_AutoFoundDevicesCount),
			new Boolean(true));

		m_CFWLogger.logToUser(null,
						InternalResource.getString("CFW_LOGGER_OPERATION_DISCOVERY"), 
						InternalResource.getString("CFW_LOGGER_MSG_AUTO_DIS_END")); 
	}

	/**
	*	helper to discover devices.
	*/
	public void discoverDevices( int device, InetAddress theIP, boolean isForManualDiscovery)
	{
		DiscoveryResponse discoveryResponse = null;
		ControllerRef thisControllerRef = null;
		int controllerNumberForThisDevice = 0; // 0 is default.
		Object[] messageArgs = {theIP};

		m_CFWLogger.logToUser(null,
						InternalResource.getString("CFW_LOGGER_OPERATION_DISCOVERY"), 
						MessageFormat.format(InternalResource
										.getString("CFW_LOGGER_MSG_DEVICE_DISCOVER_START"),
										messageArgs)); 

		SYMbolAPIClientV1 symbolClient = createSYMbolClient(theIP); 
		
		if (symbolClient != null)
		{
			discoveryResponse = queryResponse(symbolClient);

			if (discoveryResponse != null)
			{
				ResponseResult[] responseResults = processResponse(symbolClient,
																	discoveryResponse, theIP);
				// The agent flag is taken once per response and applies to every array found
				// behind this address, not to each controller separately.
				boolean isFromAgent = discoveryResponse.getResponseFromAgent();

				if ( isForManualDiscovery && 
					(device == CONTROLLER_A || device == CONTROLLER_B) &&
					discoveryResponse.getControllers().length > 0)
				{
					// Manual discovery of a single controller reads only the first accessible
					// controller entry; the count is how many controllers that entry reports for
					// its array, and its own reference identifies which one answered.
					controllerNumberForThisDevice = discoveryResponse.getControllers()[0].getAllControllers().length;
					thisControllerRef = discoveryResponse.getControllers()[0].getThisController();
				}
				processResponseResults(responseResults, device, 
							theIP, isForManualDiscovery, isFromAgent,
							controllerNumberForThisDevice, thisControllerRef);
			}
		}

		// a null client, null response or response without controllers yields no result from
		// processResponse(), so report a failed manual discovery in these cases.
		if ((symbolClient == null || discoveryResponse == null
			|| discoveryResponse.getControllers().length == 0) && isForManualDiscovery) 
		{
			ManualDisResponseAttributes responseAttributes =
			new ManualDisResponseAttributes(device, controllerNumberForThisDevice,
				thisControllerRef, null, false, null, false);

			if( Trace.isTracing(35))
				Trace.println(35,
					"CFWDeviceFactory.discoverDevices() - manual mode - for address: "
					+ theIP + " - discovery failed due to null symbol client or discovery response.");

			Vector manualRespVector = new Vector(1);
			manualRespVector.add(responseAttributes);
			// The new value is null, so listeners read the vector from the old value, as noted at
			// DISC_ARRAY_MANUAL_DISCOVERED.
			m_PropertyChangeSupport.firePropertyChange(DISC_ARRAY_MANUAL_DISCOVERED,
				manualRespVector, null);
		}

		// try to close symbolClient anyway at the end of discovery.
		if (symbolClient != null) 
		{
			try
			{
				symbolClient.close();
			}
			// catch all exceptions caused by close.
			catch (Exception exc)
			{
				// nothing to do.
			}
		}

		m_CFWLogger.logToUser(null,
						InternalResource.getString("CFW_LOGGER_OPERATION_DISCOVERY"), 
						MessageFormat.format(InternalResource
										.getString("CFW_LOGGER_MSG_DEVICE_DISCOVER_END"),
										messageArgs)); 
	} // end Of - public void discoverDevices

	/**
	 * Turns the per-array results of one address into events. Manual mode gathers every result,
	 * good or failed, into one vector and fires it once; auto mode fires events per array as it
	 * goes and bumps the found-device count. A null entry in the array counts as a failed result.
	 */
	private void processResponseResults(ResponseResult[] responseResults, int device, 
		InetAddress theIP, boolean isForManualDiscovery, boolean isFromAgent,
		int controllerNumberForThisDevice, ControllerRef thisControllerRef )
	{
		Vector manualRespVector = new Vector();

		for (int i = 0; i < responseResults.length; i++)
		{
			ResponseResult responseResult = responseResults[i];

			if (responseResult != null && responseResult.mi_IsDiscovered)
			{
				if (isForManualDiscovery) // manual mode
				{
					// responseAttributes are cached in a vector.
					ManualDisResponseAttributes responseAttributes = new ManualDisResponseAttributes (
						device, controllerNumberForThisDevice, 
						thisControllerRef, responseResult.mi_Facade, 
						responseResult.mi_IsUnmanageable, responseResult.mi_SAData, true);

					if( Trace.isTracing(35))
						Trace.println(35, 
						"CFWDeviceFactory.discoverDevices() - manual mode - for address: " +
						theIP + 
						" - discovery is successful." +
						" facade value is: " + responseResult.mi_Facade +
						"; isUnmanageable value is: " +  responseResult.mi_IsUnmanageable +
						"; saData value is: " + responseResult.mi_SAData);

					manualRespVector.add(responseAttributes);
				} // end Of - if (isForManualDiscovery)
				else //auto mode
				{
					// This counter is read after both threads are joined and sent as the old value
					// of DISC_AUTO_DISCOVERY_END. Discovery threads started by the consumer
					// increment it without a lock, and they are not joined, so the reported count
					// covers only threads that have already finished.
					m_AutoFoundDevicesCount++;

					AutoDisResponseAttributes autoRespAttributes = new AutoDisResponseAttributes(
						isFromAgent, responseResult.mi_ArrayLabel);

					if( Trace.isTracing(38))
						Trace.println(38, 
						"CFWDeviceFactory.discoverDevices() - auto mode - " +
						"discovered a device at address: " + theIP +
						"facade value is: " + responseResult.mi_Facade +
						"; isUnmanageable value is: " +  responseResult.mi_IsUnmanageable +
						"; saData value is: " + responseResult.mi_SAData);

					m_PropertyChangeSupport.firePropertyChange(DISC_ARRAY_AUTO_DISCOVERED,
						autoRespAttributes, new Boolean(true));
					
					// Every discovered array in auto mode first gets a DISC_ARRAY_AUTO_DISCOVERED
					// event, then exactly one of DISC_ARRAY_DISCOVERED carrying the facade or
					// DISC_ARRAY_UNMANAGEABLE carrying the SAData.
					if (!responseResult.mi_IsUnmanageable)
					{
						m_PropertyChangeSupport.firePropertyChange(DISC_ARRAY_DISCOVERED,
								null, responseResult.mi_Facade);
					}
					else
					{
						m_PropertyChangeSupport.firePropertyChange(DISC_ARRAY_UNMANAGEABLE,
								null, responseResult.mi_SAData);
					}
				} // end Of - else - auto discovery
			} // end Of - if response is successfully discovered
			else
			{
				if (isForManualDiscovery) // manual mode
				{
					ManualDisResponseAttributes responseAttributes = new ManualDisResponseAttributes (
						device, controllerNumberForThisDevice, 
						thisControllerRef, null, false, null, false);

					if( Trace.isTracing(35))
						Trace.println(35, 
							"CFWDeviceFactory.discoverDevices() - manual mode - for address: " +
							theIP + 
							" - discovery failed.");

					manualRespVector.add(responseAttributes);
				} // end Of - if (isForManualDiscovery)
			} // end Of - else - discovery is not sucessful.
		} // end Of - for internal loop

		// An empty result array yields no event at all, so a manual caller that gets a non-null
		// response holding no arrays receives no DISC_ARRAY_MANUAL_DISCOVERED event.
		if (!manualRespVector.isEmpty())
		{
			manualRespVector.trimToSize();
			m_PropertyChangeSupport.firePropertyChange(DISC_ARRAY_MANUAL_DISCOVERED, 
				manualRespVector, null);
		}
	} // end Of - private void processResponseResults(...)

	public PropertyChangeSupport getPropertyChangeSupport()
	{
		return m_PropertyChangeSupport;
	}

	/**
	* Adds a PropertyChangeListener to the device factory.
	* Listeners added with this method will receive property change
	* events for discovery operations.
	*/
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		m_PropertyChangeSupport.addPropertyChangeListener(listener);
	}

	/**
	* Adds a PropertyChangeListener for a specific property. Like the
	* <code>addPropertyChangeListener(PropertyChangeListener)</code> method,
	* listeners will receive property change events for discovery operations.
	*/
	public void addPropertyChangeListener(String property, PropertyChangeListener listener)
	{
		m_PropertyChangeSupport.addPropertyChangeListener(property, listener);
	}

	/**
	* Adds an OperationProgressListener to this device factory. These listeners
	* receive percent complete messages for long running operations.
	*/
	public void addOperationProgressListener(OperationProgressListener listener)
	{
		m_OperationProgressListeners.addElement(listener);
	}

	/**
	* Removes a PropertyChangeListener from this device factory.
	*/
	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		m_PropertyChangeSupport.removePropertyChangeListener(listener);
	}
	
	/**
	* Removes a PropertyChangeListener for a specific property.
	*/
	public void removePropertyChangeListener(String property, PropertyChangeListener listener)
	{
		m_PropertyChangeSupport.removePropertyChangeListener(property, listener);
	}

	/**
	* Removes an OperationProgressListener from this device factory.
	*/
	public boolean removeOperationProgressListener(OperationProgressListener listener)
	{
		return m_OperationProgressListeners.removeElement(listener);
	}

	/**
	* Fire an operation progress event to all registered operation progress listeners.
	*/
	public void fireOperationProgressEvent(OperationProgressEvent event)
	{
		OperationProgressListener listener;
		for (Enumeration e = m_OperationProgressListeners.elements(); e.hasMoreElements() ; ) 
		{
			listener = ((OperationProgressListener)e.nextElement());
			listener.operationProgressed(event);
		}
	}

	/**
	* Creates a SYMbol API client.
	*/
	private SYMbolAPIClientV1 createSYMbolClient(InetAddress theIP)
	{
		SYMbolAPIClientV1 symbolClient = null;
        	Object[] messageArgs = {theIP};

		m_CFWLogger.logToUser(null,
						InternalResource.getString("CFW_LOGGER_OPERATION_DISCOVERY"), 
						MessageFormat.format(InternalResource
										.getString("CFW_LOGGER_MSG_CREATE_SYMBOL_CLIENT_START"),
										messageArgs)); 

		try
		{
			symbolClient = new SYMbolAPIClientV1(theIP, 2463, true);
		}
		catch (IOException exc)
		{
			symbolClient = null;
			if( Trace.isTracing(79))
			{
				Trace.println( 79, 
					"CFWDeviceFactory createSYMbolClient() caught IOException");
				Trace.printStackTrace( 79, exc);
			}
		}
		catch (RPCError error)
		{
			symbolClient = null;
			if( Trace.isTracing(79))
			{
				Trace.println( 79, 
					"CFWDeviceFactory createSYMbolClient() caught RPCError");
				Trace.printStackTrace( 79, error);
			}
		}

		if( symbolClient != null)
		{
			m_CFWLogger.logToUser(null,
							InternalResource.getString("CFW_LOGGER_OPERATION_DISCOVERY"), 
							MessageFormat.format(InternalResource
										.getString("CFW_LOGGER_MSG_CREATE_SYMBOL_CLIENT_SUCCESS"),
										messageArgs)); 
		}
		else
		{
			m_CFWLogger.logToUser(null,
							InternalResource.getString("CFW_LOGGER_OPERATION_DISCOVERY"), 
							MessageFormat.format(InternalResource
										.getString("CFW_LOGGER_MSG_CREATE_SYMBOL_CLIENT_FAIL"),
										messageArgs)); 
		}

		return symbolClient;
	}

	/**
	 * Returns null on an RPC or IO failure, and the caller then treats the whole address as not
	 * discovered.
	 */
	private DiscoveryResponse queryResponse(SYMbolAPIClientV1 symbolClient)
	{
		DiscoveryResponse discoveryResponse = null;

		try
		{
			discoveryResponse = symbolClient.discoverControllers();
		}
		// catch rpc errors related to controller discoveries.
		catch (RPCError error)
		{
			discoveryResponse = null; 
			if( Trace.isTracing(79))
			{
				Trace.println( 79, 
					"CFWDeviceFactory queryResponse() caught RPCError");
				Trace.printStackTrace( 79, error);
			}
		}
		// catch IO errors related to controller discoveries.
		catch (IOException ioe)
		{
			discoveryResponse = null;
			if( Trace.isTracing(79))
			{
				Trace.println( 79, 
					"CFWDeviceFactory queryResponse() caught IOException");
				Trace.printStackTrace( 79, ioe);
			}
		}

		return discoveryResponse;
	}

	/**
	 * Binds to each controller in the response, groups the controllers by the world wide name of
	 * their storage array, and builds one facade per array from all link paths to it. Several
	 * controllers of the same array behind one address therefore give one result, not several.
	 */
	private ResponseResult[] processResponse(SYMbolAPIClientV1 symbolClient, 
		DiscoveryResponse discoveryResponse, InetAddress theIP)
	{
		int responseCount = discoveryResponse.getControllers().length;
		ResponseResult[] results = null;
		SAData theSAData;
		SALinkPathImpl theSALinkPath;
		CFWDeviceCoupler coupler = null;
		Object factoryFacade = null;

		Object[] messageArgs = {theIP}; 

		// key is world wide name;
		// value is Pair object containing saData object and vector of SALinkPath objects;
		HashMap symbolClients2SameArrayHashMap = new HashMap();

		for (int i = 0; i < responseCount; i++)
		{
			AccessibleController controller = discoveryResponse.getControllers()[i];
			ControllerDescriptor controllerDescriptor = new ControllerDescriptor();
			controllerDescriptor.setControllerRef(controller.getThisController());
			controllerDescriptor.setSaId(controller.getSaId());

			try
			{
				// SAData can only be read after a successful bind to the controller.
				ReturnCode returnCode = symbolClient.bindToController(controllerDescriptor);
				// Only a return code of 1 counts as a successful bind; any other code skips this
				// controller without reading SAData.
				if (returnCode.getValue() != 1)
				{
					if( Trace.isTracing(79))
						Trace.println( 79, 
							"bindToController return code not OK. Code " + returnCode.getValue());
					continue;
				}

				theSAData = symbolClient.getSAData();
			}
			// catch errors related to binding about a controller.
			catch (Exception exc)
			{
				if( Trace.isTracing(79))
					Trace.println( 79, 
					"CFWDeviceFactory bindToController() caught a Exception: " + exc );
				continue;
			}

			if (theSAData != null)
			{
				m_CFWLogger.logToUser(null,
					InternalResource.getString("CFW_LOGGER_OPERATION_DISCOVERY"), 
					MessageFormat.format(InternalResource
						.getString("CFW_LOGGER_MSG_GET_SADATA_SUCCESS"),
						messageArgs)); 
				//if SAData is obtained, this means there is a array that can be talked to.

				String saWorldWideName = BytesToHexString.getHexString(
								theSAData.getSaId().getWorldWideName());
				
				// Grouping by the hex form of the world wide name is what merges controllers of
				// the same array; two controllers whose names give the same string share one Pair,
				// and the first SAData seen is kept.
				Pair saDataAndLinks = (
					Pair) symbolClients2SameArrayHashMap.get(saWorldWideName);
				if (saDataAndLinks == null)
				{
					// need to create a vector
					saDataAndLinks = new Pair(theSAData, new Vector());
					symbolClients2SameArrayHashMap.put(saWorldWideName, saDataAndLinks);
				}

				theSALinkPath = new SALinkPathImpl(theIP,
				                                   theIP.getHostName(),
				                                   controllerDescriptor,
				                                   0, 
				                                   discoveryResponse.getResponseFromAgent() );
				saDataAndLinks.mi_LinksToSameWWN.add(theSALinkPath);
			} // only if SAdata is not null
		} // going through each controller reference obtained from discoveryResponse object

		Vector renderedArrays = new Vector(); 
		Iterator entries = symbolClients2SameArrayHashMap.entrySet().iterator();
		Map.Entry entry;
		String key;
		ResponseResult arrayResult;

		while (entries.hasNext())
		{
			entry = (Map.Entry) entries.next();
			key = (String)entry.getKey();
			Pair saDataAndLinks = (Pair) entry.getValue();
			SAData saData = saDataAndLinks.mi_SAData;
			Vector salinkPathVector = saDataAndLinks.mi_LinksToSameWWN;

			// an array without any link path is reported as not discovered.
			if (salinkPathVector.isEmpty()) 
			{
				arrayResult = new ResponseResult(true, null, null, "", false);
				renderedArrays.add(arrayResult);
				continue;
			}

			salinkPathVector.trimToSize();
			SALinkPathImpl[] salinkPaths = new SALinkPathImpl[salinkPathVector.size()];
			salinkPathVector.copyInto(salinkPaths);
			String arrayLabel = UnicodeTranslator.getString(saData.getStorageArrayLabel().getValue());

			try
			{
				// pass the array of SALinkPaths to cfw so it can render the facade
				coupler = new CFWDeviceCoupler();
				coupler.initialization(salinkPaths);
				factoryFacade = coupler.getStorageArrayFacade();
				coupler.setPasswordEntry();
			}
			// an array whose facade cannot be built is reported as unmanageable.
			catch (Throwable ex)
			{
				arrayResult = new ResponseResult(true, saData, null, arrayLabel, true);
				renderedArrays.add(arrayResult);
				continue;
			}

			m_CFWLogger.logToUser(null,
						InternalResource.getString("CFW_LOGGER_OPERATION_DISCOVERY"), 
						MessageFormat.format(InternalResource
							.getString("CFW_LOGGER_MSG_CONSTRUCT_FACADE_SUCCESS"),
							messageArgs)); 

			// Discovered, manageable, with a facade. This is the only outcome that reaches
			// DISC_ARRAY_DISCOVERED in auto mode.
			arrayResult = new ResponseResult(false, saData, factoryFacade, arrayLabel, true);
			renderedArrays.add(arrayResult);
		} // end of while

		if (renderedArrays.isEmpty())
		{
			// An empty array rather than null, so callers can loop over the result without a null
			// check.
			results = new ResponseResult[0];
		}
		else
		{	
			// collect the results in an array to return to caller.
			renderedArrays.trimToSize();
			results = new ResponseResult[renderedArrays.size()];
			renderedArrays.copyInto(results);
		}

		// trace all found arrays if switch is configured to do so.
		if (Trace.isTracing(19))
			traceResults(results, theIP);

		return results;
	} // end Of - processResponse method

	/**
	* Print information about a discovery response.
	*/
	private void traceResults(ResponseResult[] results, InetAddress theIP)
	{
		Trace.println(19, 
			"CFWDeviceFactory.processResponse() has received responses from " +
			results.length + 
			" storage arrays for a given discovery response at address " +
			theIP.getHostAddress() );

		for (int i = 0; i < results.length; i++)
		{
			ResponseResult result = results[i];

			SAData saData = result.mi_SAData;
			Object facade = result.mi_Facade;
			String arrayLabel = result.mi_ArrayLabel;
			boolean isUnmanagableArray = result.mi_IsUnmanageable;
			boolean isDiscovered = result.mi_IsDiscovered;

			Trace.println(19, 
				i + 
				": array label - " + arrayLabel +
				"; isUnmanageable: " + isUnmanagableArray +
				"; isDiscovered: " + isDiscovered +
				"; saData: " + saData +
				"; facade: " +  facade );
		}
	} // end Of - method traceResults

  // consumes the replied addresses queued by the BroadCaster
  private static class BroadCasterConsumer extends Thread 
  {
    // this is a pointer to the main class
      private CFWDeviceFactory mi_CFWDeviceFactory;

    private boolean mi_IsDone;

    BroadCasterConsumer( CFWDeviceFactory cfwDeviceFactory)
    {
      mi_IsDone = false;

        // save a reference to the instance of the main class
        mi_CFWDeviceFactory = cfwDeviceFactory;
    }

    void shutDown()
    {
      mi_IsDone = true;
    }

    /**
     * Fires progress 0 and DISC_AUTO_DISCOVERY_START, waits, then removes addresses from the queue
     * one at a time, starting a DiscoveryThread for each. The loop ends only when the broadcaster
     * has called shutDown and the queue is empty, so addresses queued just before shutdown are
     * still handled.
     */
    public void run()
    {
        InetAddress anIP;
        DiscoveryThread discoveryThread;
        long startTimeMillis = System.currentTimeMillis();
        long updateDelayMills = 450;
        long nextUpdateMillis = startTimeMillis + updateDelayMills;
        int percentComplete = 0;
        boolean Qempty = false;
        long timeMillis = 0;

        OperationProgressEvent evt = new OperationProgressEvent(this, 0, 0);
        mi_CFWDeviceFactory.fireOperationProgressEvent(evt);
        mi_CFWDeviceFactory.m_PropertyChangeSupport.firePropertyChange(DISC_AUTO_DISCOVERY_START,
                null, new Boolean(true));

        // wait before starting to consume replied addresses
        try
        {
            // The five-second delay lets the first broadcast, with its three-second timeout,
            // gather replies before consuming starts; waiting is optional, so an interrupted sleep
            // is only traced.
            sleep(AUTO_DISCOVERY_CONSUMER_DELAY);
        } 
        catch (Exception e)
        {
            if( Trace.isTracing(79))
            {
                Trace.println( 79, "thread sleep threw unchecked exception");
                Trace.printStackTrace( 79, e);
            }
        }

        // keep going until the broadcaster is done and the Q has been drained
        while (!mi_IsDone || !mi_CFWDeviceFactory.m_RepliedInetAddressQ.isEmpty()) 
        {
            Qempty = false;

            // start synchronizable block for Q.
            synchronized (mi_CFWDeviceFactory.m_AutoDiscoveryLock) 
            {
                // get the next IP address from the Q and discover it in its own thread.
                // need to keep this quick as the broadcaster thread will block on this
                // monitor to add IP addresses to the Q.
                if (! mi_CFWDeviceFactory.m_RepliedInetAddressQ.isEmpty()) 
                {
                    // The queue is handled first in, first out: processReply appends at the end
                    // and this takes from the front.
                    anIP = (InetAddress) mi_CFWDeviceFactory.m_RepliedInetAddressQ.firstElement();
                    mi_CFWDeviceFactory.m_RepliedInetAddressQ.removeElement(anIP);

                    discoveryThread = new DiscoveryThread(CFWDeviceFactory.DUMMY_DEVICE, anIP,
                        mi_CFWDeviceFactory, false);
                    discoveryThread.start();
                }
                else
                {
                    Qempty = true;
                } //else

            } // synchronized block

            // update percent complete on periodic basis.
            // check to see elapsed time.
            timeMillis = System.currentTimeMillis();
            // Progress goes by wall-clock time against the 45-second total, at most every 450 ms.
            // For example, 9000 ms after start gives 100 * 9000 / 45000 = 20 percent.
            if (timeMillis > nextUpdateMillis)
            {
                nextUpdateMillis = timeMillis + updateDelayMills;
                percentComplete = (int) (100L * (timeMillis - startTimeMillis) / AUTO_DISCOVERY_TIMEOUT);
                // never send 100% complete until entire operation has finished.
                if (percentComplete < 99) 
                {
                    evt = new OperationProgressEvent(mi_CFWDeviceFactory,
                        percentComplete, 1);
                    mi_CFWDeviceFactory.fireOperationProgressEvent(evt); 
                }          
            }

            // sleep briefly when the Q is empty, so other threads can run.
            if (Qempty  == true)
            {
                try
                {
                    sleep(updateDelayMills);
                }
                catch (Exception e)
                {
                    if( Trace.isTracing(79))
                    {
                        Trace.println( 79, 
                            "thread sleep(sticks) threw unchecked exception");
                        Trace.printStackTrace( 79, e);
                    }
                }
            } // end Of - if (Qempty  == true)
        } // end Of - while
    } // end Of - public void run()
  } // end Of - private static class BroadCasterConsumer inner class

    // broadcasts to SYMbol servers and queues the addresses that reply
    private static class BroadCaster extends Thread 
      implements RPCBroadcastReplyHandler
    {
        // this is a pointer to the main class
        private CFWDeviceFactory mi_CFWDeviceFactory;

      private RPCClientBroadcast mi_BroadcastClient;

       private BroadCaster(CFWDeviceFactory cfwDeviceFactory) 
       {
        // save a reference to the instance of the main class
        mi_CFWDeviceFactory = cfwDeviceFactory;
        mi_BroadcastClient = null;
       }

      /**
       * Called for each broadcast reply and once directly for the local host. Each address is
       * queued at most once per run, because the hashtable records every address queued so far.
       */
      public void processReply(InetAddress SYMbolServerIP, XDRType unused) 
      {
        // add to hash table so we don't send to this server again
        {
          // Q and hash table are accessed by the consumer thread.
          synchronized (mi_CFWDeviceFactory.m_AutoDiscoveryLock)
          {
            // check HashTable to see if we have already added this IP
            if (!mi_CFWDeviceFactory.m_SYMbolServerIPHashtable.containsKey(SYMbolServerIP))
            {
              if( Trace.isTracing(19))
              {
                Trace.println( 19, 
                  "SYMbolDeviceFactory$BroadCaster.processReply()-- "     
                    +"Add the server: " + SYMbolServerIP.getHostAddress()
                    + " to the RepliedInetAddressQ" );
              }
              // add to Hash table, so the same box is not queued twice
              mi_CFWDeviceFactory.m_SYMbolServerIPHashtable.put(SYMbolServerIP, SYMbolServerIP);

              // add the inet address to the q. we want the Broadcast thread to
              // do as little work as it can.
              mi_CFWDeviceFactory.m_RepliedInetAddressQ.insertElementAt(SYMbolServerIP, 
                  mi_CFWDeviceFactory.m_RepliedInetAddressQ.size());

            } // hash does not contain InetAddress key
          } // end synchronizable block
        }
      }

      /**
       *  Broadcast to the SYMbol servers and queue up the addresses that reply.
       */
      public void run() 
      {
          XDRvoid unused;
          InetAddress anIP;
          unused = new XDRvoid();
          try 
          {
              // get local host name
              anIP = InetAddress.getLocalHost();
              // add the local host name to the Q
              processReply(anIP, new XDRvoid());
          }
          catch (Exception e)
          {
              Trace.println(79, " getLocalHost() threw unchecked exception");
              Trace.printStackTrace(79, e);
          }

          // get the broadcast client
          try
          {
              // If the client cannot be created, the run ends after cleanUp, and only the local
              // host is discovered.
              mi_BroadcastClient = new RPCClientBroadcast(1398361410, 1, 2463);
          }
          catch(Exception exception)
          {
              cleanUp();	      		
              return;
          }

          try 
          {
              mi_BroadcastClient.setTimeout(3);
          } 
          catch (IOException e) 
          {
              cleanUp();	      		
              return;
          }

          // first broadcast, use short timeout
          try 
          {
              mi_CFWDeviceFactory.m_CFWLogger.logToUser(null,
                  InternalResource.getString("CFW_LOGGER_OPERATION_DISCOVERY"), 
                  new Date(), 
                  InternalResource
                  .getString("CFW_LOGGER_MSG_FIRST_BROADCAST_START")); 
              if (Trace.isTracing(38)) 
              {
                  Trace.println(38, 
                      "CFWDeviceFactory$BroadCaster - start the first broadcasting" + new Date());
              }
              
              mi_BroadcastClient.broadcast(
                  0, 
                  unused, 
                  unused,
                  this);
              
              if (Trace.isTracing(38))
              {
                  Trace.println(38, 
                      "CFWDeviceFactory$BroadCaster - finish the first broadcasting" + new Date());
              }
              mi_CFWDeviceFactory.m_CFWLogger.logToUser(null,
                  InternalResource.getString("CFW_LOGGER_OPERATION_DISCOVERY"), 
                  new Date(), 
                  InternalResource.getString("CFW_LOGGER_MSG_FIRST_BROADCAST_END")); 
          }
          catch(RPCError error)
          {
              if( Trace.isTracing(79))
              {
                  Trace.println( 79, 
                      "CFWDeviceFactory$BroadCaster - RPCError during first broadcasting");
                  Trace.printStackTrace( 79, error);
              }
          }
          catch(IOException ioe)
          {
              if( Trace.isTracing(79))
              {
                  Trace.println( 79, 
                      "CFWDeviceFactory$BroadCaster - IOException during first broadcasting");
                  Trace.printStackTrace( 79, ioe);
              }
          }

          try 
          {
              // second broadcast uses longer timeout
              mi_BroadcastClient.setTimeout(42);
          } 
          catch (IOException e) 
          {
              cleanUp();	      		
              return;
          }

          try 
          {
              mi_CFWDeviceFactory.m_CFWLogger.logToUser(null,
                  InternalResource.getString("CFW_LOGGER_OPERATION_DISCOVERY"), 
                  new Date(), 
                  InternalResource.getString("CFW_LOGGER_MSG_SECOND_BROADCAST_START")); 
              
              if (Trace.isTracing(38))
              {
                  Trace.println(38, 
                      "CFWDeviceFactory$BroadCaster - start the second broadcasting" + new Date());
              }
              mi_BroadcastClient.broadcast(
                  0, 
                  unused, 
                  unused,
                  this);
              
              if (Trace.isTracing(38))
              {
                  Trace.println(38, 
                      "CFWDeviceFactory$BroadCaster - finish the second broadcasting" + new Date());	
              }
              mi_CFWDeviceFactory.m_CFWLogger.logToUser(null,
                  InternalResource.getString("CFW_LOGGER_OPERATION_DISCOVERY"), 
                  new Date(), 
                  InternalResource.getString("CFW_LOGGER_MSG_SECOND_BROADCAST_END"));
          }
          //catch the broadcast timeout exception
          catch(RPCError error)
          {
              if (error.toString().equals("TIMEOUT"))
              {
                  if( Trace.isTracing(79))
                  {
                      Trace.println( 79, 
                          "CFWDeviceFactory$BroadCaster - timeout RPCError during second broadcasting");
                      Trace.printStackTrace( 79, error);
                  }
              }
          }
          catch(Exception e)
          {
              if( Trace.isTracing(79))
              {
                  Trace.printStackTrace( 79, e);
              }
          }

          // cleanUp comes before close, so the consumer can begin finishing while the client is
          // still being closed.
          cleanUp();

          try 
          {			
              mi_BroadcastClient.close();
          }
          catch (Exception e)
          {
              if( Trace.isTracing(79)) 
              {
                  Trace.println( 79, " Client.close() threw unchecked exception");
                  Trace.printStackTrace( 79, e);
              }
          }
      } // end run

      /**
       * Tells the consumer that no more addresses will be queued. It is done under the queue lock
       * so the flag is set between whole queue operations of the consumer.
       */
      void cleanUp()
      {
          synchronized (mi_CFWDeviceFactory.m_AutoDiscoveryLock) 
          {
              mi_CFWDeviceFactory.m_BroadCasterConsumer.shutDown();  
          }
      }

    } // end BroadCaster class


	/**
	 * One storage array found at an address: the first SAData seen for its world wide name and
	 * every link path that reaches it.
	 */
	private class Pair
	{
		Pair(SAData saData, Vector linksToSameWWN)
		{
			mi_SAData = saData;
			mi_LinksToSameWWN = linksToSameWWN;
		}
		SAData mi_SAData;
		Vector mi_LinksToSameWWN ;
	}

	/**
	*	A response result class.
	*/
	private class ResponseResult
	{
		ResponseResult(	boolean isUnmanageable, SAData saData, Object facade,
						String arrayLabel, boolean isDiscovered)
		{
			mi_IsUnmanageable = isUnmanageable;
			mi_SAData = saData;
			mi_Facade = facade;
			mi_ArrayLabel = arrayLabel;
			mi_IsDiscovered = isDiscovered;
		}
		boolean mi_IsUnmanageable;
		SAData mi_SAData;
		Object mi_Facade;
		String mi_ArrayLabel;
		boolean mi_IsDiscovered;
	}

	/**
	*	A wrapper of Auto Discovery response.
	*/
	public class AutoDisResponseAttributes
	{
	  boolean mi_IsFromAgent;
	  String  mi_ArrayLabel;

	  public AutoDisResponseAttributes(boolean isFromAgent, String arrayLabel)
	  {
	    mi_IsFromAgent = isFromAgent;
	    mi_ArrayLabel = arrayLabel;
	  }

	  public boolean getIsFromAgent()
	  {
	    return mi_IsFromAgent;
	  }

	  public String getArrayLabel()
	  {
	    return mi_ArrayLabel;
	  }
	}

	/**
	*	A wrapper of Manual Discovery response.
	*/
	public class ManualDisResponseAttributes
	{
		private int mi_Device;
		private int mi_ControllerNumberForThisDevice;
		private ControllerRef mi_ThisControllerRef;
		private Object mi_StorageArrayFacade;
		private boolean mi_IsUnmanageableArray;
		private SAData mi_SAData;
		private boolean mi_IsDiscoverySuccessful;

		public ManualDisResponseAttributes(int device,
			int controllerNumberForThisDevice, ControllerRef thisControllerRef,
			Object storageArrayFacade, boolean isUnmanageableArray,
			SAData saData, boolean isDiscoverySuccessful )
		{
			mi_Device = device;
			mi_ControllerNumberForThisDevice = controllerNumberForThisDevice;
			mi_ThisControllerRef = thisControllerRef;
			mi_StorageArrayFacade = storageArrayFacade;
			mi_IsUnmanageableArray = isUnmanageableArray;
			mi_SAData = saData;
			mi_IsDiscoverySuccessful = isDiscoverySuccessful;
		}

		public int getDevice()
		{
			return mi_Device;
		}

		public int getControllerNumberForThisDevice()
		{
			return mi_ControllerNumberForThisDevice;
		}

		public ControllerRef getThisControllerRef()
		{
			return mi_ThisControllerRef;
		}

		public Object getStorageArrayFacade()
		{
			return mi_StorageArrayFacade;
		}

		public boolean getIsUnmanageableArray()
		{
			return mi_IsUnmanageableArray;
		}

		public SAData getSAData()
		{
			return mi_SAData;
		}

		public boolean getIsDiscoverySuccessful()
		{
			return mi_IsDiscoverySuccessful;
		}

	}

}
