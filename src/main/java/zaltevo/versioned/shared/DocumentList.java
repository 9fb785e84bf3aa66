package zaltevo.versioned.shared;

import java.net.URL;
import java.util.ArrayList;

/**
 * A bulleted list of text items for an HTMLDocumentWrapper, with an optional image as the bullet
 * and an optional left margin in pixels.
 */
public class DocumentList
{
    /**
     * Holds only Strings, since add() takes nothing else; items keep the order they were added.
     */
    private ArrayList m_Items = new ArrayList();

    private URL m_BulletIcon;

    private Integer m_LeftMargin;

    public DocumentList()
    {
    }

    public void setBulletIcon(URL bulletIcon)
    {
        m_BulletIcon = bulletIcon;
    }

    public URL getBulletIcon()
    {
        return m_BulletIcon;
    }

    public void setLeftMargin(Integer leftMargin)
    {
        m_LeftMargin = leftMargin;
    }

    public Integer getLeftMargin()
    {
        return m_LeftMargin;
    }

    public void add(String item)
    {
        m_Items.add(item);
    }

    /**
     * Returns a new array each call, so changing it does not change the list.
     */
    public String[] getItems()
    {
        return (String[]) m_Items.toArray(new String[m_Items.size()]);
    }
}
