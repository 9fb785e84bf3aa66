package zaltevo.versioned.shared;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

/**
 * A small persistent key/value store: the objects are kept in memory and written, serialized, to
 * a data file, with the previous file kept as a backup. A data file that cannot be read is
 * replaced by the backup.
 */
public class DataStore
{
    private final boolean m_ReadOnly;
    private final File m_DataFile;
    private final File m_BackupFile;
    private HashMap m_Objects = new HashMap();

    /**
     * Opens the store and reads its file.
     * @param readOnly true: put and flush do not write the file
     * @param dataFileName the data file's name
     * @param backupFileName the backup file's name
     * @param directory where the files are, or null for the user's home directory
     * @param create true: a missing file starts an empty store; false: it is an error
     */
    public DataStore(boolean readOnly, String dataFileName, String backupFileName, File directory, boolean create)
        throws DataStoreException
    {
        // A null directory means the user's home directory.
        File dir = directory != null ? directory : new File(System.getProperty("user.home"));
        m_ReadOnly = readOnly;
        m_DataFile = new File(dir, dataFileName);
        m_BackupFile = new File(dir, backupFileName);
        // The data file is tried first, then the backup. A failed read leaves m_Objects empty, so
        // with create true the store starts empty; with create false it is an error.
        if (!read(m_DataFile) && !read(m_BackupFile) && !create)
            throw new DataStoreException("no data file " + m_DataFile, null);
    }

    public int getObjectCount()
    {
        return m_Objects.size();
    }

    public Object get(Object key)
    {
        return m_Objects.get(key);
    }

    /**
     * Stores the value under the key.
     * @param flush true: the file is written now
     * @return the value stored before, or null
     */
    public Object put(Object key, Object value, boolean flush) throws DataStoreException
    {
        // Replaces any value under an equal key and returns the old one.
        Object previous = m_Objects.put(key, value);
        if (flush)
            flush(null);
        return previous;
    }

    /**
     * Writes the store, keeping the previous file as the backup.
     * @param file where to write, or null for the store's data file
     */
    public void flush(File file) throws DataStoreException
    {
        // A read-only store writes nothing, even from put with flush true; changes stay in memory
        // only.
        if (m_ReadOnly)
            return;
        File target = file != null ? file : m_DataFile;
        // The backup is rotated only when writing the store's own file; writing to another file
        // leaves both files untouched.
        if (file == null && m_DataFile.exists())
        {
            // The old backup is deleted first, since File.renameTo can fail when the destination
            // exists.
            m_BackupFile.delete();
            m_DataFile.renameTo(m_BackupFile);
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(target)))
        {
            // The whole map is written each time. Every key and value must be Serializable, or the
            // IOException comes back as DataStoreException.
            out.writeObject(m_Objects);
        }
        catch (IOException e)
        {
            throw new DataStoreException("cannot write " + target, e);
        }
    }

    /** Reads the objects of the file; false when it is missing or unreadable. */
    private boolean read(File file)
    {
        // A missing file or a directory counts as unreadable.
        if (!file.isFile())
            return false;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file)))
        {
            // The ClassCastException caught below makes a file holding anything but a HashMap
            // count as unreadable, so the backup is tried.
            m_Objects = (HashMap) in.readObject();
            return true;
        }
        catch (IOException | ClassNotFoundException | ClassCastException e)
        {
            return false;
        }
    }
}
