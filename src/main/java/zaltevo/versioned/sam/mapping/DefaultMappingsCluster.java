/*
 * Acts as a made-up tree node for the storage array's default group. It has a fixed localized
 * label and no management reference. Its children and mappings are derived on demand from the
 * StorageArrayInfo passed to each call. Both are cached in arrays until refresh clears them, so
 * refresh must be called after the topology changes for new data to appear.
 */
package zaltevo.versioned.sam.mapping;

import zaltevo.versioned.sam.jal.ClusterInfo;
import zaltevo.versioned.sam.jal.HostInfo;
import zaltevo.versioned.sam.jal.LunMappingInfo;
import zaltevo.versioned.sam.jal.ManagementObjectReference;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.sam.jal.TopologyElement;
import zaltevo.versioned.symbol.UnicodeTranslator;
import zaltevo.versioned.symbol.UserAssignedLabel;

public class DefaultMappingsCluster implements TopologyElement
{
  UserAssignedLabel   m_Label = new UserAssignedLabel();
  /**
   * Cached child nodes; null means not yet built since the last refresh.
   */
  TopologyElement[]   m_Children;
  /**
   * Cached mappings that have no topology element; null means not yet computed.
   */
  LunMappingInfo[]    m_Mappings;

  public DefaultMappingsCluster( StorageArrayInfo topology )
  {
    m_Label.setValue( UnicodeTranslator.getBytes( Resource.getString( "TREE_DEFAULT_CLUSTER" ) ) );
  }

  public UserAssignedLabel getLabel()
  {
    return m_Label;
  }

  public void refresh()
  {
    m_Children = null;
    m_Mappings = null;
  }

  /**
   * Build the child array, unless it is already built. The children are the
   * SA controlled clusters followed by the SA controlled hosts that belong
   * to no cluster.
   * @param topology StorageArrayInfo
   */
  public void buildChildArray( StorageArrayInfo topology )
  {
    if ( m_Children != null )
    {
      return;
    }

    HostInfo[] hostInfos = topology.getHostInfos();
    ClusterInfo[] cluInfos = topology.getClusterInfos();

    // Count the SA controlled clusters and unclustered SA controlled hosts.
    int sa_count = 0;
    for ( int i = 0; i < cluInfos.length; i++ )
    {
      if ( cluInfos[ i ].getIsSAControlled() )
      {
        sa_count++;
      }
    }

    for ( int i = 0; i < hostInfos.length; i++ )
    {
      if ( hostInfos[ i ].getIsSAControlled() && 
           hostInfos[ i ].getClusterInfo() == null )
      {
        sa_count++;
      }
    }

    // Sized from the counting pass; the fill loops repeat the same tests in the same order, so
    // index ends at sa_count. With cluster A (SA-controlled), cluster B (not), host h1
    // (SA-controlled, no cluster) and host h2 (SA-controlled, in A), the result is [A, h1].
    m_Children = new TopologyElement[ sa_count ];

    int index = 0;
    for ( int i = 0; i < cluInfos.length; i++ )
    {
      if ( cluInfos[ i ].getIsSAControlled() )
      {
        m_Children[ index ] = cluInfos[ i ];
        index++;
      }
    }

    for ( int i = 0; i < hostInfos.length; i++ )
    {
      if ( hostInfos[ i ].getIsSAControlled() && 
           hostInfos[ i ].getClusterInfo() == null )
      {
        m_Children[ index ] = hostInfos[ i ];
        index++;
      }
    }
  }

  public TopologyElement getChild( StorageArrayInfo topology, int index )
  {
    buildChildArray( topology );
    // An index outside 0 to getChildCount() minus 1 throws ArrayIndexOutOfBoundsException.
    return m_Children[ index ];
  }

  public int getChildCount( StorageArrayInfo topology )
  {
    buildChildArray( topology );
    return m_Children.length;
  }

  public boolean isLeaf()
  {
    return false;
  }

  public boolean hasUTMMapping( StorageArrayInfo topology )
  {
    // Recompute the default mappings from the given array info.
    m_Mappings = null;
    getMappings( topology );
    
    // Returns true at the first default mapping with an access volume; an empty array gives false.
    for ( int i = 0; i < m_Mappings.length; i++ )
    {
      if ( m_Mappings[ i ].getAccessVolumeInfo() != null )
      {
        return true;
      }
    }
    return false;
  }

  public ManagementObjectReference getReference()
  {
    // This node has no management object reference of its own.
    return null;
  }

  public LunMappingInfo[] getMappings( StorageArrayInfo topology )
  {
    int count = 0;
    // Mappings whose topology element is null count as default mappings. Once cached, the array is
    // returned unchanged even if a different topology is passed.
    if ( m_Mappings == null )
    {
      LunMappingInfo[] mappings = topology.getLunMappingInfos();
      for ( int i = 0; i < mappings.length; i++ )
      {
        if ( mappings[ i ].getTopologyElement() == null )
        {
          count++;
        }
      }

      // Counting first sizes the array exactly; with no default mappings it is empty rather than
      // null.
      m_Mappings = new LunMappingInfo[ count ];
      int index = 0;
      for ( int i = 0; i < mappings.length; i++ )
      {
        if ( mappings[ i ].getTopologyElement() == null )
        {
          m_Mappings[ index++ ] = mappings[ i ];
        }
      }
    }
    return m_Mappings;
  }
}
