package zaltevo.versioned.sam.recoveryprofile;

import zaltevo.trace.Trace;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * This class defines the generation file for the recovery profile.
 */


public class RecoveryProfileGen
{

	/**
	 * Constructor of the RecoveryProfileGen class.
	 * @param String sysIdent - System Identifier
	 * @param String logDirectory - Log directory name
	 */
	public RecoveryProfileGen(String sysIdent, String logDirectory)
	{
		/**
		 * Set the reference file name
		 */
		m_FileName = logDirectory + SEP +  sysIdent + DOT +  GEN;
	}

	/**
	 * Writes to the generation file. Overwrites the existing one if there is an existing one.
	 * @param RecoveryProfileRecord record - The record to write
	 * @exception RecoveryProfileException
	 */
	public void write(RecoveryProfileRecord record) throws RecoveryProfileException
	{
		ObjectOutputStream out = null;

		try
		{
			// Truncates any existing file. If the open fails, out stays null and the close in the
			// finally block throws, which the catch there absorbs.
			out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(m_FileName)));
			out.writeObject(record);
			out.flush();
		}
		catch (Exception ex)
		{
			if (Trace.isTracing(79))
				Trace.println(79, "Exception in opening reference file for write: " + ex.toString());
			throw new RecoveryProfileException("Error opening file: " + m_FileName);
		}
		finally
		{
			try
			{
			    out.close();
			}
			catch(Exception eio)
			{
				if (Trace.isTracing(79))
				Trace.println(79, "Exception in closing reference file: " + eio.toString());
			}
		}
	}

	/**
	 * Reads from the generation file.
	 * @exception RecoveryProfileException
	 */
	public RecoveryProfileRecord read() throws RecoveryProfileException
	{
		ObjectInputStream in = null;
		RecoveryProfileRecord record = null;

		try
		{
			in  = new ObjectInputStream(new BufferedInputStream(new FileInputStream(m_FileName)));
		}
		catch (Exception ex)
		{
			if (Trace.isTracing(79))
				Trace.println(79, "Exception in opening reference file for read: " + ex.toString());
			throw new RecoveryProfileException("Error opening file: " + m_FileName);
		}
		try
		{		
			record = (RecoveryProfileRecord)in.readObject();
		}
		catch (Exception ex)
		{
			// Only class mismatch or a missing class deletes the file, so the next write starts
			// fresh. Other read errors leave the file in place.
			if (ex instanceof ClassNotFoundException || ex instanceof InvalidClassException)
			{   
				if (Trace.isTracing(79))
					Trace.println(79, "Exception in reading ref file: " + ex.toString());
				// binary file corrupted - close and delete
				File file = new File(m_FileName);
				try 
				{
					// The stream may be closed again in the finally block, and any error from that
					// second close is only traced.
					in.close();
					file.delete();
				}
				catch(Exception e)
				{
					if (Trace.isTracing(79))
						Trace.println(79, "Exception in closing reference file: " + e.toString());
				}
			}
			throw new RecoveryProfileException("Error reading file: " + m_FileName);
		}
		finally
		{
			try
			{
			    in.close();
			}
			catch(Exception eio)
			{
				if (Trace.isTracing(79))
					Trace.println(79, "Exception in closing reference file: " + eio.toString());
			}
		}

		return record;
	}

	/** 
	 * Deletes the generation file. 
	 * @exception RecoveryProfileException
	 */
	void delete() throws RecoveryProfileException
	{
		try
		{
			File file = new File(m_FileName);
			// File.delete reports failure by returning false, so a file that cannot be deleted
			// does not reach the catch block.
			file.delete();
		}
		catch (Exception eio)
		{
			if (Trace.isTracing(79))
				Trace.println(79, "Error. cannot delete ref file. "+ eio.toString());
			throw new RecoveryProfileException("Error. cannot delete ref file " + m_FileName);
		}
	}

	/**
	 * Constants
	 */
	private static final String SEP = RecoveryProfileMgr.SEP;
	private static final String DOT = ".";
	private static final String GEN = "ref";

	/**
	 * Members
	 */
	private String m_FileName;
}
