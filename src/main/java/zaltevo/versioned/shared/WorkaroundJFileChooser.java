package zaltevo.versioned.shared;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * The file chooser that the dialogs embed; it opens at the given directory.
 */
public class WorkaroundJFileChooser extends JFileChooser
{
    /**
     * Both constructors pass the starting directory to JFileChooser unchanged; a null directory
     * opens the user's default directory.
     */
    public WorkaroundJFileChooser(String currentDirectoryPath)
    {
        super(currentDirectoryPath);
    }

    public WorkaroundJFileChooser(File currentDirectory)
    {
        super(currentDirectory);
    }
}
