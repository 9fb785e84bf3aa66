package zaltevo.versioned.sam.configuration.logicalviewtree;

import zaltevo.versioned.sam.SamResource;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.sam.util.SelectionEvent;
import zaltevo.versioned.shared.DoubleIcons;
import zaltevo.versioned.symbol.SAData;

import java.text.MessageFormat;

import javax.swing.Icon;

/**
 * The root storage array node in the logical tree.
 */
public class StorageArrayRootNode extends AbstractLogicalViewTreeNode
{
    private boolean m_IsStagedAreaValid;
    private boolean m_IsAlarmSounding;

    /**
     * Icons are static and shared by every root node, loaded when the class initialises.
     */
    private static Icon m_SAOptimal = SamResource.getGlobalIcon("ICON_STORAGE_ARRAY_OPTIMAL");
    private static Icon m_SANeedsAttention = SamResource.getGlobalIcon("ICON_STORAGE_ARRAY_NEEDS_ATTENTION");
    private static Icon m_SAFixing = SamResource.getGlobalIcon("ICON_STORAGE_ARRAY_FIXING");
    private static Icon m_FWReady = SamResource.getGlobalIcon("ICON_STORAGE_ARRAY_FW_READY");
    private static Icon m_AlarmSounding = SamResource.getGlobalIcon("ICON_ALARM");
    /**
     * Creates a new instance of StorageArrayRootNode.
     *
     * @param label The label to be dispalyed
     * @param saData The informational object.
     * @param saInfo The storage array information.
     */
    public StorageArrayRootNode(String label, SAData saData, StorageArrayInfo saInfo)
    {
        super(label, saData);

        m_IsStagedAreaValid = saInfo.isStagedAreaValid();
        m_IsAlarmSounding = saInfo.isAlarmSounding();
		// Both flags must be set before this call because createIcon reads them.
		m_CurrentIcon = createIcon();
    }

    public Icon createIcon()
    {
    	Icon saIcon;
	     // Fixing outranks needs attention, which outranks optimal.
	     if(getSAData().getFixing()) 
        {
             saIcon = m_SAFixing;
        } 
        else if(getSAData().getNeedsAttention())
        {
            saIcon = m_SANeedsAttention;
        }
        else
        {
            saIcon = m_SAOptimal;
        }

	 	 // A valid staged firmware area outranks a sounding alarm; only one overlay is ever shown.
	 	 if(m_IsStagedAreaValid)
	    {
	       return(new DoubleIcons(saIcon, m_FWReady, 0));
	    }

	    else if(m_IsAlarmSounding)
		{
			return(new DoubleIcons(saIcon, m_AlarmSounding, 0));
		}
	    else
	    {
	      return(saIcon);
	    }   
    }
    
    public SelectionEvent createSelectionEvent(LogicalViewTree tree)
    {
        return(new SelectionEvent(tree, 7, 101));
    }

    public int getPopupEventType()
    {
		return 0;
    }
    
    /**
     * Provides the tool tip for this object.
     *
     *
     * @return The tool tip (must be one line)
     */
    public String getToolTipText()
    {
        String retVal = null;
      
        Object[] messageArguments = new Object[1];
        
        if(getSAData().getFixing()) 
        {
            retVal = SamResource.getString("FIXING_TOOLTIP");
        } 
        else if(getSAData().getNeedsAttention())
        {
            retVal = SamResource.getString("NEEDS_ATTENTION_TOOLTIP");
        } 
        else
        {
            retVal = SamResource.getString("OPTIMAL");
        }
        
        // Only the staged firmware state alters the tooltip; a sounding alarm adds nothing to it.
        if (m_IsStagedAreaValid)
        {
          messageArguments[0] = retVal;
          retVal = MessageFormat.format(
                      Resource.getString("TOOLTIP_STORAGE_ARRAY_FIRMWARE_READY"),
                      messageArguments);
        }

        return(retVal);
    }

    /**
     * Any two root nodes match regardless of contents, since a tree has a single root array.
     */
    public boolean matchesNode(AbstractLogicalViewTreeNode other)
    {
        if (other == null || !(other instanceof StorageArrayRootNode))
        {
            return(false);
        }
        
        // there is only one of these, so they must be equal
        return(true);
    }

    /**
     * Updates the node with new information. This keeps this node in the same place
     * in the tree.
     *
     * @param newNode the new node to replace this node with
     */
    public void update(AbstractLogicalViewTreeNode newNode)
    {
        // Neither flag is re-read from the array here; both are taken from the replacement node,
        // and the icon is not rebuilt.
        super.update(newNode);
        m_IsAlarmSounding = ((StorageArrayRootNode) newNode).m_IsAlarmSounding;
		m_IsStagedAreaValid = ((StorageArrayRootNode) newNode).m_IsStagedAreaValid;
    }

    private SAData getSAData()
    {
        return((SAData) getUserObject());
    }
}
