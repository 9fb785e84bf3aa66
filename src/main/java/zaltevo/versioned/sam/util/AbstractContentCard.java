/*
 * Base panel for a card that has a title, help text and a list of change listeners. Subclasses
 * decide when the data is valid and call fireCardChanged, which notifies each registered listener
 * with this card. The background and focus hooks do nothing unless they are overridden.
 */
package zaltevo.versioned.sam.util;

import java.util.Vector;

import javax.swing.JPanel;

public abstract class AbstractContentCard extends JPanel
{
    /**
     * Duplicates are allowed, so a listener added twice is notified twice, and removeListener
     * drops only the first match.
     */
    private Vector m_CardChangeListeners = new Vector();
    private String m_Title = null;
    private String m_HelpString = null;


    public AbstractContentCard()
    {
    }
    
    public AbstractContentCard(String title, String helpString) 
    {
        m_Title = title;
        m_HelpString = helpString;
    }

    abstract public boolean isDataValid();

    public void addListener(CardChangedListener listener) 
    {
        m_CardChangeListeners.add(listener);
    }
    
    // Background work hooks; empty by default, subclasses override as needed
    public void backgroundTask() throws Exception
    {
    }
    public void backgroundComplete()
    {
    }     
    public void fireCardChanged()
    {
        for(int i = 0; i < m_CardChangeListeners.size(); i++) 
        {
        	CardChangedListener listener = (CardChangedListener)
                (m_CardChangeListeners.elementAt(i));
        	// Null entries can be added through addListener, and they are skipped here rather than
        	// causing an exception.
        	if(listener != null)
            {
                listener.cardChanged(this);
            }
        }
    }

    public void setHelpString(String helpString)
    {
        m_HelpString = helpString;
    }

    public void setCardTitle(String title)
    {
        m_Title = title;
    }

    public String getHelpString()
    {
        return m_HelpString;
    }

    public String getCardTitle()
    {
        return m_Title;
    }

    public void removeListener(CardChangedListener listener) 
    {
        m_CardChangeListeners.remove(listener);
    }

    public void setInitialFocus() {
    }

    public void removeAllListeners() 
    {
        m_CardChangeListeners.clear();
    }
}
