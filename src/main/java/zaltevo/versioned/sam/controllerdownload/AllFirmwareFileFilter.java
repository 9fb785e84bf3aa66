package zaltevo.versioned.sam.controllerdownload;

import zaltevo.trace.Trace;
import zaltevo.versioned.sam.util.DownloadablePackageWrapper;
import zaltevo.versioned.sam.util.FileNotDownloadableException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.filechooser.FileFilter;

/**
 * This class filters the firmware files and directories within them so that only
 * firmware files and directories get displayed by the calling file chooser.
 */
class AllFirmwareFileFilter extends FileFilter
{
	/**
	 * Indicates whether the specified file should be accepted by the calling file chooser.
	 * This implementation accepts all directories and accepts files if they are wrappable
	 * as DownloadablePackageWrappers and contain a firmware image.
	 * @param file a File object representing a file candidate for acceptance.
	 */

	public boolean accept(File file)
	{
		boolean result = false;
		// Directories are always accepted so the user can browse into them.
		if( file.isDirectory() )
			result = true;
		else if( file.isFile() )
		{
			try
			{
				// Any failure to wrap the file leaves result false, so unreadable or non-package
				// files are hidden, not reported.
				DownloadablePackageWrapper dpw = new DownloadablePackageWrapper (file);
				if( dpw.containsFirmwareImage() )
					result = true;
			}
			catch( FileNotDownloadableException e )
			{
				// Only exception code 1 gets the not-a-package message, but the stack trace is
				// printed for every code.
				if( Trace.isTracing( 79 ) && ( e.getExceptionCode() == 1 ) )
				{
					Trace.println( 79, file.getPath() + " is not a Downloadable Package." );
				}
				Trace.printStackTrace( 79, e );
			}
			catch( FileNotFoundException e )
			{
				if( Trace.isTracing( 79 ) )
				{
					Trace.println( 79, "FileNotFoundException attempting to wrap " + file.getPath() );
				}
				Trace.printStackTrace( 79, e );
			}
			catch( IOException e )
			{
				if( Trace.isTracing( 79 ) )
				{
					Trace.println( 79, "IOException attempting to wrap " + file.getPath() );
				}
				Trace.printStackTrace( 79, e );
			}
			catch( Exception e )
			{
				if( Trace.isTracing( 79 ) )
				{
					Trace.println( 79, "Unknown Exception attempting to wrap " + file.getPath() );
				}
				Trace.printStackTrace( 79, e );
			}
		}
		return result;
	}

	/**
	 * Returns the description to display for this filter.
	 * @return the description to display for this filter.
	 */
	public String getDescription()
	{
		return Resource.getString( "ALL_FIRMWARE_FILE_FILTER_DESCRIPTION" );
	}
}
