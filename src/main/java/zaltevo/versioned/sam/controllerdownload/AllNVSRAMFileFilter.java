/*
 * Decides which entries a Swing file chooser lists when showing every NVSRAM package, without
 * reference to any storage array. accept lets directories through so the user can still navigate,
 * and accepts a regular file only when DownloadablePackageWrapper can open it and reports that it
 * holds an NVSRAM image; getDescription supplies the localized label for the chooser's filter
 * list.
 */
package zaltevo.versioned.sam.controllerdownload;

import zaltevo.trace.Trace;
import zaltevo.versioned.sam.util.DownloadablePackageWrapper;
import zaltevo.versioned.sam.util.FileNotDownloadableException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.filechooser.FileFilter;

class AllNVSRAMFileFilter extends FileFilter
{
    public boolean accept(File file)
    {
        boolean shouldAccept = false;
        // Directories are accepted unconditionally so the chooser can descend into them even
        // though they hold no image.
        if (file.isDirectory())
        {
            shouldAccept = true;
        }
        else if (file.isFile())
        {
            // Any failure to wrap the file, including unexpected runtime exceptions caught by the
            // last handler, leaves shouldAccept false, so unreadable or unrelated files are hidden
            // from the listing instead of propagating out of the chooser.
            try
            {
                DownloadablePackageWrapper downloadableFile = new DownloadablePackageWrapper(file);
                
                if (downloadableFile.containsNVSRAMImage())
                    shouldAccept = true;
            }
            catch (FileNotDownloadableException fnde)
            {
                // Exception code 1 is the only code given its own message; the stack trace below
                // is handed to Trace in every case.
                if (Trace.isTracing(79) && fnde.getExceptionCode() == 1)
                {
                    Trace.println(79, file.getPath() + "is not a Downloadable Package.");
                }
                Trace.printStackTrace(79, fnde);
            }
            catch (FileNotFoundException fnfe)
            {
                if (Trace.isTracing(79))
                {
                    Trace.println(79, "FileNotFoundException attempting to wrap " + file.getPath());
                }
                Trace.printStackTrace(79, fnfe);
            }
            catch (IOException ioe)
            {
                if (Trace.isTracing(79))
                {
                    Trace.println(79, "IOException attempting to wrap " + file.getPath());
                }
                Trace.printStackTrace(79, ioe);
            }
            catch (Exception e)
            {
                if (Trace.isTracing(79))
                {
                    Trace.println(79, "Unknown Exception attempting to wrap " + file.getPath());
                }
                Trace.printStackTrace(79, e);
            }
        }
        return shouldAccept;
    }

    /******
     * Java Swing FileFilter method, returns description of this FileFilter.
     * @return the description of this FileFilter
     ******/
    public String getDescription()
    {
        return Resource.getString("ALL_NVSRAM_FILE_FILTER_DESCRIPTION");
    }
}
