/*
 * Reads and validates the fixed-layout header of a firmware download package file while the
 * wrapper is constructed, then exposes the drive vendor, model, firmware revision and compatible
 * revisions through getters. The constructor records the file and its name and calls
 * readPackageHeader, which reads the fields in header order through one DataInputStream and skips
 * the fields it does not keep. A signature mismatch, an unsupported header version or an
 * implausible compatible-revision count stops construction with an exception, so a constructed
 * object has passed those checks.
 */
package zaltevo.versioned.sam.util;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/***********************************************************************
 *   This package wraps up the firmware download files
 *   for processing.
 **********************************************************************/
public class DrivePackageWrapper
{
   /**
    *  Lengths in bytes of the fields in the package header
    */
   private static final int SIGNATURE_LENGTH          = 32;
   /**
    * Fields follow one another in the order declared, so each offset is the sum of the lengths
    * before it: the version starts at byte 32, the vendor at 48, the model at 64, the firmware
    * revision at 104, the compatible count at 148, and the 8-byte revision entries at 152.
    */
   private static final int HEADER_VERSION_LENGTH     =  4;
   private static final int HEADER_SIZE_LENGTH        =  4;
   private static final int FILE_SIZE_LENGTH          =  4;
   private static final int FILE_CRC_LENGTH           =  4;
   private static final int DRIVE_VENDOR_LENGTH       = 16;
   private static final int DRIVE_MODEL_LENGTH        = 40;
   private static final int FW_REVISION_LENGTH        =  8;
   private static final int ACTION_COUNT_LENGTH       =  4;
   private static final int RESERVED_LENGTH           = 32;
   private static final int COMPATIBLE_COUNT_LENGTH   =  4;
   private static final int COMPATIBLE_REVISION_LENGTH=  8;

   private static final int HEADER_VERSION            =  1;    // Only valid version number

   /**
    * Compared case-insensitively against the trimmed 32-byte signature field, so padding after the
    * text does not cause a mismatch.
    */
   private static final String DRIVE_DOWNLOAD_PACKAGE_SIGNATURE = "Drive_Download_File_Header";


   private String   m_DriveVendor           = "";
   private String   m_DriveModel            = "";
   private String   m_FWRevision            = "";
   /**
    * Stays null until the compatible count passes its bounds check; its length then equals that
    * count.
    */
   private String[] m_CompatibleFWRevisions;
   private String   m_PackageName           = "";

   private File     m_FileToWrap;
   private String   m_Signature             = "";
   private int      m_FileSize              = 0;
   /**
    * Set true only on a signature match, and a mismatch throws instead, so every constructed
    * instance reports true.
    */
   private boolean  m_IsDrivePackage        = false;

/**************************************************************************
*   Saves the information about the firmware download file.
*   Parameters:
*      the firmware download file to wrap
**************************************************************************/
   public DrivePackageWrapper(File fileToWrap)
                        throws IOException, FileNotFoundException, FileNotDownloadableException
   {
      m_FileToWrap = fileToWrap;
      // m_PackageName is all that's needed if there's a problem.
      m_PackageName = m_FileToWrap.getName();
      // Parsing runs inside the constructor, so any header error propagates to the caller and no
      // wrapper is returned.
      readPackageHeader();
   }

   public String getDriveVendor()
   {
      return m_DriveVendor;
   }

   public String getDriveModel()
   {
      return m_DriveModel;
   }

   public String getFirmwareRevision()
   {
      return m_FWRevision;
   }

   public String[] getCompatibleFWRevisions()
   {
      // Returns the array held by the wrapper, so changes made by a caller are visible to later
      // callers.
      return m_CompatibleFWRevisions;
   }

   public String getPackageName()
   {
      return m_PackageName;
   }

   public boolean isDrivePackage()
   {
      return m_IsDrivePackage;
   }

   public File getFileToWrap()
   {
      return m_FileToWrap;
   }

/**************************************************************************
*   Reads the package header to get the signature, version, drive
*   and firmware information.
**************************************************************************/
   private void readPackageHeader()
                throws IOException, FileNotFoundException, FileNotDownloadableException
   {
      FileInputStream      instream         = null;
      BufferedInputStream  stream           = null;
      DataInputStream      reader           = null;
      // A new buffer is made for each field so that read fills exactly that field's length and the
      // stream lands on the next field.
      byte[]               inputBytes       = new byte[SIGNATURE_LENGTH];
      int                  headerValue      = 0;

      try
      {
         instream  = new FileInputStream(m_FileToWrap);
         stream    = new BufferedInputStream(instream);
         reader    = new DataInputStream(stream);
         // Read the signature.
         reader.read(inputBytes);

         m_Signature = SamUtilities.getString(inputBytes);
         m_Signature = m_Signature.trim();
         if (m_Signature.equalsIgnoreCase(DRIVE_DOWNLOAD_PACKAGE_SIGNATURE))
            m_IsDrivePackage = true;
         else
         {
            // Code 0 reports a signature mismatch and code 1 a bad version; both carry the file
            // name.
            throw new FileNotDownloadableException(0,
                                                   m_FileToWrap.getName());
         }

         // Read the version number.
         inputBytes = new byte[HEADER_VERSION_LENGTH];
         reader.read(inputBytes);
         headerValue = SamUtilities.getIntForBytes(inputBytes);
         // The check runs before any drive field is read, so nothing past the version is parsed
         // for a package with another version.
         if (headerValue != HEADER_VERSION)
         {
            throw new FileNotDownloadableException(1,
                                                   m_FileToWrap.getName());
         }

         // Skip the header size
         reader.skipBytes(HEADER_SIZE_LENGTH);

         // Read the file size
         inputBytes = new byte[FILE_SIZE_LENGTH];
         reader.read(inputBytes);
         headerValue = SamUtilities.getIntForBytes(inputBytes);
         m_FileSize = headerValue;

         // Skip the CRC
         reader.skipBytes(FILE_CRC_LENGTH);

         // Read the drive vendor
         inputBytes = new byte[DRIVE_VENDOR_LENGTH];
         reader.read(inputBytes);
         m_DriveVendor = SamUtilities.getString(inputBytes).trim();

         // Read the drive model
         inputBytes = new byte[DRIVE_MODEL_LENGTH];
         reader.read(inputBytes);
         m_DriveModel = SamUtilities.getString(inputBytes).trim();

         // Read the FW Revision
         inputBytes = new byte[FW_REVISION_LENGTH];
         reader.read(inputBytes);
         m_FWRevision = SamUtilities.getString(inputBytes).trim();

         // Skip the action count
         reader.skipBytes(ACTION_COUNT_LENGTH);

         // Skip the reserved stuff
         reader.skipBytes(RESERVED_LENGTH);

         // Get the number of compatible FW Revisions
         inputBytes = new byte[COMPATIBLE_COUNT_LENGTH];
         reader.read(inputBytes);
         headerValue = SamUtilities.getIntForBytes(inputBytes);
         // Rejects negative counts and counts whose entries could not fit in the file, e.g. a
         // count of 20 needs 160 bytes, more than a 100-byte file holds. The long cast keeps the
         // product from overflowing int for large counts.
         if (headerValue < 0 ||
             (long) headerValue * COMPATIBLE_REVISION_LENGTH > m_FileToWrap.length())
         {
            throw new IOException("Invalid compatible revision count in " +
                                  m_FileToWrap.getName());
         }
         // Allocated only after the bounds check, so a corrupt count cannot trigger a huge
         // allocation.
         m_CompatibleFWRevisions = new String[headerValue];

         // Read the compatible FW Revisions
         for (int ii = 0; ii < headerValue; ii++)
         {
            inputBytes = new byte[COMPATIBLE_REVISION_LENGTH];
            reader.read(inputBytes);
            m_CompatibleFWRevisions[ii] = SamUtilities.getString(inputBytes).trim();
         }
      }
      finally
      {
         // Streams are closed from outermost wrapper inward, and exceptions from closing are
         // swallowed so they never replace an exception thrown while parsing.
         try
         {
            reader.close();
            stream.close();
            instream.close();
         }
         catch (Exception e)
         {
            // Errors on close are ignored.
         }
      }
   }
}
