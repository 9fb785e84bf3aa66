package zaltevo.versioned.sam.controllerdownload;

import zaltevo.versioned.sam.jal.StorageArrayFacade;
import zaltevo.versioned.sam.util.CompatibilityChecker;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A class representing the implementation of a
 * FileFilter for filtering NVSRAM files (See javax.swing.filechooser.FileFilter)
 */
class NVSRAMFileFilter extends FileFilter
{
    /**
     * The CompatibilityCheckers used to evaluate the file, one per storage array
     */ 
    private CompatibilityChecker []m_CompatibilityChecker;

    /**
     * One checker is built per array so an NVSRAM file is shown only if it suits every selected
     * array.
     */
    NVSRAMFileFilter(StorageArrayFacade []saArray)
    {
        m_CompatibilityChecker = new CompatibilityChecker[saArray.length];
        for(int i = 0; i < saArray.length; i++)
        {
            m_CompatibilityChecker[i] = new CompatibilityChecker(saArray[i]);
        }
    }

   /**
    *  Filters out files that are not compatible NVSRAM files.
    *  Directories are always displayed.
    *
    *  @return a boolean representing whether the file should be displayed in the file list
    *  @param file the file to filter
    */
    public boolean accept(File file)
    {        
        // Let's start off by saying we should only display files that can be used for this activation task
        if(file.isDirectory())
            return true;
        else if (file.isFile())  {
            // Any array that rejects the file hides it; with an empty array list every regular
            // file is accepted.
            for(int i = 0; i < m_CompatibilityChecker.length; i++)
            {
                // 0 = NVSRAM file type, 0 = compatible
                if(m_CompatibilityChecker[i].checkCompatibility(file,0) != 0)
                    return false;
            }
        }
        // Paths that are neither directories nor regular files also reach here and are accepted.
        return true;
    }

    /**
     * Provides a descriptor
     *
     * @return A String describing the file filter
     */
    public String getDescription()
    {
        return Resource.getString("NVSRAM_FILE_FILTER_DESCRIPTION");
    }
}
