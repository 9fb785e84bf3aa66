package zaltevo.versioned.sam.recoveryprofile;

import zaltevo.trace.Trace;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * This class defines the csv file for the recovery profile.
 */


public class RecoveryProfileCsv
{

	/**
	 * Constructor of the RecoveryProfileCsv class.
	 * @param String sysIdent - System Identifier
	 * @param String logDirectory - Log directory name
	 */
	RecoveryProfileCsv(String sysIdent, String logDirectory)
	{
		/**
		 * Set the CSV file names for write and archive (backup)
		 */
		m_FileName = logDirectory + SEP + CSVNAME + DOT + sysIdent + DOT + CSV;
		// File name: <logDirectory><SEP>RECOV.<sysIdent>.csv, with the backup named the same but
		// ending in .bak.
		m_File = new File(m_FileName);
		m_FileNameBak = logDirectory + SEP + CSVNAME + DOT +  sysIdent + DOT + BAK;
		m_BackupFile = new File(m_FileNameBak);
	}

	/**
	 * Writes to CSV file.
	 * @param String content - text to write to the file
	 * @exception RecoveryProfileException
	 */
	void write(String content) throws RecoveryProfileException
	{
		PrintWriter out = null;
		String[] args = new String[1];

		try
		{
			// Opens in append mode, so each call adds to the file and never truncates it.
			out = new PrintWriter(new FileWriter(m_FileName,true),true); // Autoflush
		}
		catch (IOException ioe)
		{
			throw new RecoveryProfileException("Error opening file: " + m_FileName);
		}
		if (Trace.isTracing(78))
			Trace.println(78, "Writing differences:" + EOL + content);
		// A PrintWriter hides write errors, so a failed write here does not throw.
		out.print(content);
		out.close();
	}

	/**
	 * Reads a single record from the CSV file.
	 * @param int recNum - The record number to read
	 * @exception RecoveryProfileException
	 */
	String read(int recNum) throws RecoveryProfileException
	{
		BufferedReader in = null;
		String content = null;

		try
		{
			in = new BufferedReader(new FileReader(m_FileName));
		}
		catch (IOException ioe)
		{
			if (Trace.isTracing(79))
				Trace.println(79, "Error: Cannot open file: " + m_FileName + EOL + ioe.getMessage());
			throw new RecoveryProfileException("Error: Cannot open file: " + m_FileName + EOL + ioe.getMessage());
		}
		try
		{
			// Records count from 1, and the last line read is returned. A recNum of 0 or less
			// returns null, as does a record past the end of the file.
			for (int rec = 0; rec < recNum; rec++)
			{
				content = in.readLine();
			}
			if (Trace.isTracing(78))
				Trace.println(78, "Reading recnum " + recNum + ": " + content);
		}
		catch (IOException ioe)
		{
			if (Trace.isTracing(79))
				Trace.println(79, "Error: Cannot read record " + recNum + " from csv file: " + m_FileName + EOL +  ioe.getMessage());
			throw new RecoveryProfileException("Error: Cannot read record " + recNum + " from csv file: " + m_FileName + EOL +  ioe.getMessage());
		}
		finally
		{
			try
			{
				in.close();
			}
			catch (IOException ioe)
			{
				if (Trace.isTracing(79))
					Trace.println(79, "Error: unable to close file " + m_FileName + EOL + ioe.getMessage());
			}
		}
		return content;
	}

	/**
	 * Renames the current CSV file to be the backup file.
	 * @exception RecoveryProfileException
	 */
	void renameToBackup() throws RecoveryProfileException
	{
		try
		{
			if (m_File.exists())
			{
				// Any old backup is deleted first, because renameTo can fail when the target
				// already exists.
				if (m_BackupFile.exists())
					m_BackupFile.delete();
				boolean success = m_File.renameTo(m_BackupFile);
				// If there is no current file, nothing happens and no error is raised.
				if (!success)
					throw new Exception("Error renaming file");
			}
		}
		catch (Exception ex)
		{
			if (Trace.isTracing(79))
				Trace.println(79, "Error: cannot rename csv file " + m_FileName + " to " + m_FileNameBak + EOL + ex.getMessage());
			throw new RecoveryProfileException("Error: cannot rename csv file " + m_FileName + " to " + m_FileNameBak + EOL + ex.getMessage());
		}
	}

	/**
	 * Returns the filename of the CSV file.
	 * @return String representing file name.
	 */
	public String getFileName()
	{
		return m_FileName;
	}

	/**
	 * Constants
	 */
	private static final String SEP  = RecoveryProfileMgr.SEP;
	private static final String DOT  = ".";
	private static final String CSV  = "csv";
	private static final String BAK  = "bak";
	private static final String CSVNAME = "RECOV";
	private static final String EOL	= RecoveryProfileRecordBase.EOL;

	/**
	 * Members
	 */
	private String m_FileName;
	private String m_FileNameBak;
	private File m_File;
	private File m_BackupFile;
}
