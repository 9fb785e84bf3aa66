package zaltevo.versioned.shared;

import zaltevo.trace.Trace;
import zaltevo.versioned.sam.VersionStamp;

import java.awt.Window;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.help.HelpBroker;

/**
 * Collects environment details and per-exception specifics into one growing text report, plus a
 * list of distinct summary lines. Instances are not synchronized, so each handler should be filled
 * from one thread.
 */
public abstract class AbstractExceptionHandler
{
	/**
	 * Resolved once at class load; every showDetailsDialog overload overwrites this same file.
	 */
	public static final File    DEFAULT_FILE;
	public static final String  EMPTY_STRING            = new String();
	public static final String  NEW_LINE                = System.getProperty("line.separator");
	public static final String  SPACE                   = " ";
	public static final String  UNAVAILABLE             = SharedResource.getString("EXCEPTION_HANDLER_UNAVAILABLE_TEXT");

	private int                 m_ExceptionCount        = 0;
	private String              m_AMWVersion            = AbstractExceptionHandler.UNAVAILABLE;
	private String              m_ClientOperatingSystem = System.getProperty("os.name");
	private String              m_ClientSystemName      = AbstractExceptionHandler.UNAVAILABLE;
	private String              m_ManagementClass       = AbstractExceptionHandler.UNAVAILABLE;
	private String              m_SANtricityVersion     = VersionStamp.getVersion();
	private String              m_StorageArrayName      = AbstractExceptionHandler.UNAVAILABLE;
	private String              m_FirmwareVersion       = AbstractExceptionHandler.UNAVAILABLE;
	private StringBuffer        m_Report                = new StringBuffer();
	private Vector              m_SummaryList           = new Vector();

	/**
	 * If the zaltevo.datadir lookup throws, the report file name is resolved against the current
	 * working directory instead.
	 */
	static
	{
		File file = null;

		try
		{
			file = new File(System.getProperty("zaltevo.datadir"), 
		    		SharedResource.getString("EXCEPTION_HANDLER_DEFAULT_REPORT_NAME"));
		}
		catch (Exception exception)
		{
			// Fall back to creating the report in the current working directory.
			file = new File(".", SharedResource.getString("EXCEPTION_HANDLER_DEFAULT_REPORT_NAME"));

			if (Trace.isTracing(79))
			{
				Trace.printf(79, "Exception creating default error report file in zaltevo.datadir, "
						+ "creating in current directory instead, %o", exception);
			}
		}

		// Assigned exactly once after the try/catch so the final field is definitely set on both
		// paths.
		DEFAULT_FILE = file;
	}

	/**
	 * Protected methods with default implementations.
	 */
	protected String getControllerSlot(Exception exception)
	{
		// Subclasses should override this reference to return
		// the real controller slot destination, if possible.
		return UNAVAILABLE;
	}

	/**
	 * Default placeholder; the text is copied into the report, so an override returning null
	 * prints "null".
	 */
	protected String getDestinationAddress(Exception exception)
	{
		// Subclasses should override this reference to return
		// the real host target's address, if possible.
		return UNAVAILABLE;
	}

	protected String getDestinationName(Exception exception)
	{
		// Subclasses should override this reference to return
		// the real host target's name, if possible.
		return UNAVAILABLE;
	}

	/**
	 * Protected defaulted methods.
	 */

	protected void incrementExceptionCounter()
	{
		m_ExceptionCount++;
	}

	protected void setAMWVersion(String amwVersion)
	{
		m_AMWVersion = amwVersion;
	}

	protected void setFirmwareVersion(String firmwareVersion)
	{
		m_FirmwareVersion = firmwareVersion;
	}

	protected void setManagementClass(String managementClass)
	{
		m_ManagementClass = managementClass;
	}

	protected void setStorageArrayName(String name)
	{
		m_StorageArrayName = name;
	}

	/**
	 * Deletes any existing file first, then writes the whole report. Failures are traced only, so
	 * callers cannot tell whether the file was written. The writer is not closed when println or
	 * close throws.
	 */
	public void saveReport(File destinationFile)
	{
		PrintWriter printer = null;

		try
		{
			destinationFile.delete();
			printer = new PrintWriter(new FileWriter(destinationFile));
			
			printer.println(m_Report);
			printer.close();
		}
		catch (IOException exception)
		{
			Trace.printf(79, "IOException on write to exception report file, %o", exception);
			Trace.printStackTrace(79, exception);
		}
		catch (Exception exception)
		{
			Trace.printf(79, "Failed to save exception detail report, %o", exception);
			Trace.printStackTrace(79, exception);
		}
	}

	/**
	 * Public methods.
	 */
	public void addException(Exception exception, String operation, String source)
	{
		// The operation text also serves as the summary.
		addException(operation, exception, operation, source);
	}

	/**
	 * Each call appends a full section: separator, specifics, stack trace and a snapshot of all
	 * live threads. The report therefore grows with every exception, while duplicate summaries are
	 * kept only once.
	 */
	public void addException(String summary, Exception exception, String operation, String source)
	{
		m_ExceptionCount++;

		// Duplicate summaries are compared with equals and collapse into one entry, but the count
		// still rises, so count and summary size can differ.
		if (false == m_SummaryList.contains(summary))
		{
			m_SummaryList.add(summary);
		}

		// Add the specifics of the current exception to the report.
		m_Report.append(SharedResource.getString("EXCEPTION_HANDLER_REPORT_SEPARATOR"));
		m_Report.append(NEW_LINE).append(NEW_LINE);
		m_Report.append(createExceptionSpecificReport(exception, operation, source));

		// The detail report must conclude with a complete stack trace and
		// thread information, if possible.
		m_Report.append(getStackReport(exception));
		m_Report.append(getThreadReport());
	}

	/**
	 * Based on the call count, not on distinct summaries; two identical exceptions still return
	 * true.
	 */
	public boolean containsMultipleExceptions()
	{
		return (m_ExceptionCount > 1);
	}

	public int getExceptionCount()
	{
		return m_ExceptionCount;
	}

	/**
	 * Joins distinct summaries in insertion order with a separator between them. For summaries A
	 * and B the result is A, newline, separator, newline, B. With no summaries the result is
	 * empty.
	 */
	public StringBuffer getSummary()
	{
		StringBuffer summaryBuffer = new StringBuffer(EMPTY_STRING);
		boolean first = true;

        for (Iterator iterator = m_SummaryList.iterator(); iterator.hasNext();)
        {
			if (first)
			{
				// Suppress the separator character for the first summary statement.
				first = false;
			}
			else
			{
				// Follow-up summary statements must be prefixed by a newline
				// and separator character.
				summaryBuffer.append(NEW_LINE);
				summaryBuffer.append(SharedResource.getString("EXCEPTION_HANDLER_REPORT_SEPARATOR"));
				summaryBuffer.append(NEW_LINE);
			}

			// Append the summary statement to the summary report.
        	summaryBuffer.append(iterator.next());
        }

        return summaryBuffer;
	}
	
	/**
	 * The report is saved to disk before the dialog opens, so the file exists while the dialog is
	 * shown.
	 */
	public void showDetailsDialog(Window parent, String dialogTitle, HelpBroker helpBroker)
	{
	    // Ensure the detailed error report is available for review.
	    saveReport(DEFAULT_FILE);

		new ExceptionDetailsDialog(parent, this, dialogTitle, helpBroker).setVisible(true);
	}
	
	public void showDetailsDialog(Window parent, WindowListener windowListener)
	{
		// Ensure the detailed error report is available for review.
		saveReport(DEFAULT_FILE);

		ExceptionDetailsDialog exceptionDialog = new ExceptionDetailsDialog(parent, this);
		exceptionDialog.addWindowListener(windowListener);
		exceptionDialog.setVisible(true);
	}
	
	public void showDetailsDialog(Window parent)
	{
		// Ensure the detailed error report is available for review.
		saveReport(DEFAULT_FILE);

		new ExceptionDetailsDialog(parent, this).setVisible(true);
	}
	
	public String getReport()
	{
		return m_Report.toString();
	}
	
	/**
	 * Replaces any accumulated report with a fresh environment header. Call it after the set*
	 * methods, because values are captured at this moment, and before addException, or earlier
	 * sections are lost.
	 */
	protected void initializeReport()
	{
		m_Report = new StringBuffer(createEnvironmentReport().toString());
	}
	
	/**
	 * Private methods.
	 */

	private Collection getCurrentVMThreads()
	{
        Vector threadNames = new Vector();

		// The group size is only an estimate; threads started between the count and the
		// enumeration may be dropped, and unfilled slots stay null and are skipped below.
		Thread[] threads = new Thread[getParentThreadGroup().activeCount()];
                
		getParentThreadGroup().enumerate(threads, true);

		for(int i = 0; i < threads.length; i++)
		{
			if (threads[i] != null)
			{
				threadNames.add(threads[i].toString());
			}
		}

		// Return all active threads in the current virtual machine's primary thread group.
		return threadNames;
	}

	/**
	 * Also refreshes the client host name on every call; a lookup failure records the unavailable
	 * text instead.
	 */
	private StringBuffer createEnvironmentReport()
	{
		StringBuffer buffer = new StringBuffer();

		try
		{
			m_ClientSystemName = InetAddress.getLocalHost().getHostName();
		}
		catch (Exception exception)
		{
			// The client system does not know its own hostname.
			m_ClientSystemName = UNAVAILABLE;
		}

		// Open with a descriptive topic line.
		buffer.append(SharedResource.getString("EXCEPTION_HANDLER_ENVIRONMENT_DATA")).append(NEW_LINE).append(NEW_LINE);

		// Append the name of the client system.
		buffer.append(SharedResource.getString("EXCEPTION_HANDLER_SYSTEM_NAME")).append(SPACE + m_ClientSystemName);
		buffer.append(NEW_LINE);

		// Append the name of the client's operating system.
		buffer.append(SharedResource.getString("EXCEPTION_HANDLER_SYSTEM_OS")).append(SPACE + m_ClientOperatingSystem);
		buffer.append(NEW_LINE).append(NEW_LINE);

		// Append the currently running software version.
		buffer.append(SharedResource.getString("EXCEPTION_HANDLER_SANTRICITY_VERSION")).append(SPACE + m_SANtricityVersion);
		buffer.append(NEW_LINE);

		// Append the AMW software version.
		buffer.append(SharedResource.getString("EXCEPTION_HANDLER_AMW_VERSION")).append(SPACE + m_AMWVersion);
		buffer.append(NEW_LINE);

		// Append the name of the storage array.
		buffer.append(SharedResource.getString("EXCEPTION_HANDLER_ARRAY_NAME")).append(SPACE + m_StorageArrayName);
		buffer.append(NEW_LINE);

		// Append the firmware version of the storage array controller.
		buffer.append(SharedResource.getString("EXCEPTION_HANDLER_FIRMWARE_VERSION")).append(SPACE + m_FirmwareVersion);
		buffer.append(NEW_LINE);

		// Append the management class.
		buffer.append(SharedResource.getString("EXCEPTION_HANDLER_MANAGEMENT_CLASS")).append(SPACE + m_ManagementClass);
		buffer.append(NEW_LINE).append(NEW_LINE);

		return buffer;
	}

	private StringBuffer createExceptionSpecificReport(Exception exception, String operation, String source)
	{
		StringBuffer     buffer         = new StringBuffer();
		String           formattedDate  = SharedResource.getString("EXCEPTION_HANDLER_UNKNOWN");
		// Uses the default locale's date and time style.
		SimpleDateFormat formatter      = (SimpleDateFormat) SimpleDateFormat.getDateTimeInstance();

		try
		{
			// Only ArrayIndexOutOfBoundsException is caught here; on that path the "unknown" text
			// is kept as the timestamp.
			formattedDate = formatter.format(new Date());
		}
		catch (ArrayIndexOutOfBoundsException aioobException)
		{
			// The formatter was not able to create the expected date stamp, but
			// the title text provided is an acceptable substitute.
		}

		// Open with a descriptive topic line.
		buffer.append(SharedResource.getString("EXCEPTION_HANDLER_ERROR_DATA")).append(NEW_LINE).append(NEW_LINE);

		buffer.append(SharedResource.getString("EXCEPTION_HANDLER_CONTROLLER_SLOT")).append(SPACE + getControllerSlot(exception));
		buffer.append(NEW_LINE);

		buffer.append(SharedResource.getString("EXCEPTION_HANDLER_HOST_NAME")).append(SPACE + getDestinationName(exception));
		buffer.append(NEW_LINE);

		buffer.append(SharedResource.getString("EXCEPTION_HANDLER_IP_ADDRESS")).append(SPACE + getDestinationAddress(exception));
		buffer.append(NEW_LINE).append(NEW_LINE);

		// The operation argument is printed under the return-code label and source under the
		// operation label.
		buffer.append(SharedResource.getString("EXCEPTION_HANDLER_RETURN_CODE")).append(SPACE + operation);
		buffer.append(NEW_LINE);

		buffer.append(SharedResource.getString("EXCEPTION_HANDLER_OPERATION")).append(SPACE + source);
		buffer.append(NEW_LINE);

		buffer.append(SharedResource.getString("EXCEPTION_HANDLER_TIMESTAMP")).append(SPACE + formattedDate);
		buffer.append(NEW_LINE).append(NEW_LINE);

		return buffer;
	}

	/**
	 * Walks up to the root group so that enumeration covers every thread in the VM, not just the
	 * caller's group.
	 */
	private ThreadGroup getParentThreadGroup()
	{
		ThreadGroup group = Thread.currentThread().getThreadGroup();
		ThreadGroup parent = group.getParent();

		while (null != parent)
		{
			group = parent;
			parent = parent.getParent();
		}

		return group;
	}

	private StringBuffer getStackReport(Exception exception)
	{
        StringBuffer      detail  = new StringBuffer();
        StringWriter      sWriter = null;
        PrintWriter       pWriter = null;

		// Begin with a topic title.
		detail.append(SharedResource.getString("EXCEPTION_HANDLER_STACK_DATA")).append(NEW_LINE).append(NEW_LINE);

		// A null exception yields a placeholder instead of a stack trace.
		if (null == exception)
		{
			// The exception source is unknown and, therefore, its
			// stack trace is also unknown.
			detail.append(SharedResource.getString("EXCEPTION_HANDLER_STACK_DATA_UNKNOWN"));
		}
		else
		{
            // Create the report using a java stack dump.
			sWriter = new StringWriter();
			pWriter = new PrintWriter(sWriter);
			exception.printStackTrace(pWriter);
			detail.append(sWriter.toString());
		}
	
		detail.append(NEW_LINE).append(NEW_LINE);

		return detail;
	}
	
	private StringBuffer getThreadReport()
	{
		StringBuffer detail = new StringBuffer();
		Collection threads = getCurrentVMThreads();

		// Begin with a topic title.
		detail.append(SharedResource.getString("EXCEPTION_HANDLER_THREAD_DATA")).append(NEW_LINE).append(NEW_LINE);

        for (Iterator iterator = threads.iterator(); iterator.hasNext();)
        {
        	detail.append(iterator.next()).append(NEW_LINE);
        }

        detail.append(NEW_LINE);
        
        return detail;
	}
}
