package zaltevo.versioned.sam.util;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * An image icon loaded from a resource URL, as the package Resource classes hand out.
 */
public class WorkaroundImageIcon extends ImageIcon
{
    public WorkaroundImageIcon(URL url)
    {
        // Loads the image before returning; the URL text becomes the icon's description.
        super(url);
    }
}
