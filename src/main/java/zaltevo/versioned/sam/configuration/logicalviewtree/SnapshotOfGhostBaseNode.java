/*
 * A snapshot node that behaves like SnapshotNode but adds role 7 to the role carried by its
 * selection event.
 */
package zaltevo.versioned.sam.configuration.logicalviewtree;

import zaltevo.versioned.sam.jal.SnapshotVolumeInfo;
import zaltevo.versioned.sam.jal.StorageArrayInfo;
import zaltevo.versioned.sam.jal.VolumeRole;
import zaltevo.versioned.sam.jal.VolumeType;
import zaltevo.versioned.sam.util.SelectionEvent;

public class SnapshotOfGhostBaseNode extends SnapshotNode
{
  public SnapshotOfGhostBaseNode (String label, SnapshotVolumeInfo snapshot,
                                  StorageArrayInfo saInfo)
  {
    super(label,snapshot,saInfo);
  }

  public SelectionEvent createSelectionEvent (LogicalViewTree tree)
  {
    // The extra role is added to this newly constructed VolumeRole rather than to the object
    // returned by getVolumeRole.
    VolumeRole volRole = 
      new VolumeRole(((SnapshotVolumeInfo)getUserObject()).getVolumeRole());

    VolumeType volumeType = new VolumeType();
    // 1 = snapshot volume type
    volumeType.setType(1);
    // 7 = snapshot of a ghost base volume
    volRole.addRole(7);
    setAssociated(false);

    return(new SelectionEvent(tree, volumeType, volRole,
                              (SnapshotVolumeInfo)getUserObject(),
                              101));
  }
}
