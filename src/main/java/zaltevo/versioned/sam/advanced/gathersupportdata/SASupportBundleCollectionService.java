/*
 * Builds the gathering task for the given output file, runs it on the calling thread and returns
 * its return code, or 3 when the task throws any exception.
 */
package zaltevo.versioned.sam.advanced.gathersupportdata;

import zaltevo.services.sa.SupportBundleCollectionService;
import zaltevo.versioned.sam.jal.StorageArrayFacade;

import java.io.File;

/**
 * Support bundle collection service for a storage array.
 */

public class SASupportBundleCollectionService implements SupportBundleCollectionService {

	  private StorageArrayFacade m_Facade;

	  public SASupportBundleCollectionService(StorageArrayFacade facade) {
	        m_Facade = facade;
	  }

	  public int createSupportBundle(File outputFile) {
		  GatherSupportDataForService task = new GatherSupportDataForService(m_Facade, outputFile);

		  try {
			  // run() is called directly, not started as a separate thread, so this call returns
			  // only once the task's run() has returned.
			  task.run();
		  } catch (Exception e) {
			  return 3;
		  }
		  return task.getReturnCode();
	  }

}
