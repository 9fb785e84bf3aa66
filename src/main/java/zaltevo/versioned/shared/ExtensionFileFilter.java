package zaltevo.versioned.shared;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter that shows directories and the files with one extension (given with or
 * without the leading "." or "*."), ignoring case.
 */
public class ExtensionFileFilter extends FileFilter
{
    private String m_Extension;

    private String m_Description;

    public ExtensionFileFilter(String extension, String description)
    {
        // The extension is stored without the leading "*" and "." so that "*.txt", ".txt" and
        // "txt" all give "txt".
        if (extension.startsWith("*"))
            extension = extension.substring(1);
        if (extension.startsWith("."))
            extension = extension.substring(1);
        m_Extension = extension;
        m_Description = description;
    }

    public boolean accept(File file)
    {
        // The "." is part of the match, so "data.txt" matches "txt" but "datatxt" does not.
        return file.isDirectory() || file.getName().toLowerCase().endsWith("." + m_Extension.toLowerCase());
    }

    public String getDescription()
    {
        return m_Description;
    }
}
