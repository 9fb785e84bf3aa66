package zaltevo.versioned.sam.jal;

/**
 * Something that can hold LUN mappings, queried per storage array.
 */
public interface TopologyElement
{
	// Return the object's reference.
	ManagementObjectReference getReference();
	
	// Return an array of all mappings for the specified array.
	LunMappingInfo[] getMappings(StorageArrayInfo storageArrayInfo);
	
	// Boolean function indicating whether or not this topology element has a UTM mapping on the specified array
	boolean hasUTMMapping(StorageArrayInfo storageArrayInfo);
}
