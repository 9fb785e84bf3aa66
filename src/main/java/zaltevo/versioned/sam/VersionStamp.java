/*
 * Returns fixed build-time and version strings through two static getters.
 */
package zaltevo.versioned.sam;

public class VersionStamp {
	
    
	private static String m_BuildTime = "Mon Mar 02 14:43:05 CST 2009";
    private static String m_Version = "10.36.G5.05";

    public static String getVersion(){
        return(m_Version);
    }


    public static String getBuildTime(){
        return(m_BuildTime);
    }

}
