/*
 * Builds a storage array facade object entirely through reflection, loading each versioned class
 * by its name at run time. initialization loads the classes, turns every SALinkPath into a
 * DiscoveredController through buildDiscoveredControllers, copies them into a typed array and
 * passes that array to the facade constructor. setPasswordEntry then creates a PasswordEnter and
 * hands it to the facade. Both later steps rely on the class handles and facade that
 * initialization fills, so initialization must succeed first. getStorageArrayFacade returns the
 * facade, or null before that.
 */
package zaltevo.dmv.internal;

import zaltevo.shared.SALinkPath;
import zaltevo.trace.Trace;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.InetAddress;

public class CFWDeviceCoupler
{
    /**
     * Fully qualified names given to Class.forName in initialization; if any class cannot be
     * loaded, initialization throws before a facade is built.
     */
    private static final String m_DiscoveredControllerClassName   = "zaltevo.versioned.sam.jal.DiscoveredController";
    private static final String m_ControllerRefClassName          = "zaltevo.versioned.symbol.ControllerRef";
    private static final String m_SaIdentifierClassName           = "zaltevo.versioned.symbol.SAIdentifier";
    private static final String m_StorageArrayFacadeClassName     = "zaltevo.versioned.sam.jal.StorageArrayFacade";
    private static final String m_PasswordEnterClassName          = "zaltevo.versioned.sam.util.PasswordEnter";
    private static final String m_PasswordEntryClassName          = "zaltevo.versioned.sam.jal.PasswordEntry";

    /**
     * Each method name is looked up with a single parameter type: byte[] for the first two, the
     * PasswordEntry class for the third.
     */
    private static final String m_ReflectionMethodSetRefToken     = "setRefToken";
    private static final String m_ReflectionMethodSetWorldWideName = "setWorldWideName";
    private static final String m_ReflectionMethodSetPasswordEntry = "setPasswordEntry";

    /**
     * Class handles filled by initialization and reused by buildDiscoveredControllers and
     * setPasswordEntry; they are null until initialization runs.
     */
    private Class m_DiscoveredControllerClass;
    private Class m_ControllerRefClass;
    private Class m_SaIdentifierClass;
    private Class m_StorageArrayFacadeClass;
    private Class m_PasswordEnterClass;
    private Class m_PasswordEntryClass;

    /**
     * Null until initialization succeeds, and while it is null setPasswordEntry does nothing.
     */
    private Object m_StorageArrayFacade;
    /**
     * Replaced by a new instance on every setPasswordEntry call that reaches the facade.
     */
    private Object m_PasswordEnter;

    /**
     * Static caches for the byte[] and InetAddress[] Class objects, shared by all instances and
     * filled through class$ on first use.
     */
    static    Class       byteArrayClass         = null;
    static    Class       inetAddressArrayClass  = null;

public CFWDeviceCoupler()
{
}


public void
initialization( SALinkPath[] sALinkPaths )
throws Exception
{
    Object[] constructorArgs = new Object[1];
    Class[] constructorTypes = new Class[1];
    Object typedControllers = null;
    try
    {
        m_DiscoveredControllerClass = Class.forName(m_DiscoveredControllerClassName);
        m_ControllerRefClass = Class.forName(m_ControllerRefClassName);
        m_SaIdentifierClass = Class.forName(m_SaIdentifierClassName);
        Class facadeClass = Class.forName(m_StorageArrayFacadeClassName);
        m_StorageArrayFacadeClass = facadeClass;
        m_PasswordEnterClass = Class.forName(m_PasswordEnterClassName);
        m_PasswordEntryClass = Class.forName(m_PasswordEntryClassName);

        // buildDiscoveredControllers returns an Object[], which does not match a constructor that
        // takes a DiscoveredController[]. The elements are therefore copied into an array created
        // with Array.newInstance, so three link paths give a DiscoveredController[3].
        Object[] controllers = buildDiscoveredControllers(sALinkPaths);
        typedControllers = Array.newInstance(m_DiscoveredControllerClass,controllers.length);
        for (int dd=0;dd< controllers.length;dd++)
            Array.set(typedControllers,dd,controllers[dd]);

        // Create StorageArrayFacade
        Trace.println(23,"initialization : creating new StorageArrayFacade");

        // The constructor is matched by the typed array's own class, which means the facade needs
        // a constructor taking exactly DiscoveredController[].
        constructorTypes[0] = typedControllers.getClass();
        constructorArgs[0] = typedControllers;
        Constructor facadeConstructor = facadeClass.getDeclaredConstructor(constructorTypes);
        m_StorageArrayFacade = facadeConstructor.newInstance(constructorArgs);
    }
    catch(Exception e)
    {
        // The trace is written only when level 79 is on, and the same exception object is then
        // rethrown. A failure inside the reflectively called constructor arrives wrapped in
        // InvocationTargetException.
        if(Trace.isTracing(79))
        {
            Trace.println(79 ,"CFWDeviceCoupler - initialization : creating SAF exception.");
            Trace.printStackTrace(79, e);
        }
        throw e;
    }
}


public Object getStorageArrayFacade()
{
    return m_StorageArrayFacade;
}

/**
 * Does nothing when initialization has not produced a facade. Otherwise it builds a PasswordEnter
 * with its no-argument constructor and passes it to the facade's setPasswordEntry method.
 */
public void setPasswordEntry()
throws Exception
{
    Class[] settingTypes = new Class[1];
    Object[] passwordArgs = new Object[1];

    if (m_StorageArrayFacade != null)
    {
        try
        {
            m_PasswordEnter = m_PasswordEnterClass.newInstance();

            // Set it to SA.
            settingTypes[0] = m_PasswordEntryClass;
            passwordArgs[0] = m_PasswordEnter;
            // getMethod finds only a public method whose parameter is exactly PasswordEntry.
            // invoke then needs the PasswordEnter instance to be assignable to that type.
            Method setPasswordEntryMethod = m_StorageArrayFacadeClass.getMethod(m_ReflectionMethodSetPasswordEntry,settingTypes);
            setPasswordEntryMethod.invoke(m_StorageArrayFacade,passwordArgs);

        }
        catch(Exception e)
        {
            // Same trace-then-rethrow handling as initialization.
            if (Trace.isTracing(79))
            {
                Trace.println(79 , "CFWDeviceCoupler.setPasswordEntry() - Reflection Error ");
                Trace.printStackTrace(79,e);
            }
            throw e;
        }
    }
}


// PRIVATE
/*
*    - DiscoveredController(ControllerRef, SAIdentifier, InetAddress[])
*    - ControllerRef.setRefToken(byte[])
*    - SAIdentifier.setWorldWideName(byte[])
*/
private Object[]
buildDiscoveredControllers( SALinkPath[] sALinkPaths )
throws Exception
{
    // Builds one DiscoveredController per link path in input order, so element i of the result
    // comes from sALinkPaths[i], and an empty input gives an empty array. Each controller gets its
    // own ControllerRef and SAIdentifier filled from that path's byte arrays.
    Object controllerRef = null;
    Object saIdentifier = null;
    Method setRefTokenMethod = null;
    Method setWorldWideNameMethod = null;

    Object[] constructorArgs = new Object[3];    //  For newInstance
    Object[] settingValues = new Object[1];   // Should be only one, ONLY used inside for loop
    Class[] settingTypes   = new Class[1];
    // Both setters take a byte[], so this single type array serves both getMethod lookups.
    settingTypes[0] = byteArrayClass!=null?byteArrayClass:(byteArrayClass =class$("[B"));
    Class controllerRefClass = null;
    Class saIdentifierClass = null;
    // Make sure to build the parameters for the construtor to go in the order
    // of and type that matches the order of the parms sent in
    Class[] refTypes = {m_ControllerRefClass, m_SaIdentifierClass,
                        (inetAddressArrayClass!=null? inetAddressArrayClass:
                        (inetAddressArrayClass =class$("[Ljava.net.InetAddress;")))};
    // Looked up once before the loop, so a missing constructor throws NoSuchMethodException before
    // any controller is built.
    Constructor discoveredControllerConstructor = m_DiscoveredControllerClass.getDeclaredConstructor(refTypes);

    Object[] discoveredControllers = new Object[sALinkPaths.length];

    for (int ii = 0; ii < sALinkPaths.length; ++ii)
    {
        // Always reset thse two
        controllerRefClass = m_ControllerRefClass;
        saIdentifierClass = m_SaIdentifierClass;
        // Fresh objects on every pass, because the constructor receives these references and
        // reusing them would hand the same objects to every controller.
        controllerRef = controllerRefClass.newInstance();
        saIdentifier = saIdentifierClass.newInstance();
        setRefTokenMethod = controllerRefClass.getMethod(m_ReflectionMethodSetRefToken,settingTypes);
        // settingValues is shared by both setter calls, and each invoke reads it before the next
        // assignment overwrites it.
        settingValues[0] = sALinkPaths[ii].getControllerRef();
        setRefTokenMethod.invoke(controllerRef,settingValues);
        setWorldWideNameMethod = saIdentifierClass.getMethod(m_ReflectionMethodSetWorldWideName,settingTypes);
        settingValues[0] = sALinkPaths[ii].getSAId();
        setWorldWideNameMethod.invoke(saIdentifier, settingValues);
        // Each controller gets exactly one address, the IP address of its link path.
        InetAddress[] addresses = new InetAddress[1];
        addresses[0] = sALinkPaths[ii].getIPAddress();

        // The argument array is reused across iterations. newInstance consumes it during the call,
        // so later overwrites leave the controllers already built unchanged.
        constructorArgs[0] = controllerRef;
        constructorArgs[1] = saIdentifier;
        constructorArgs[2] = addresses;
        discoveredControllers[ii] = discoveredControllerConstructor.newInstance(constructorArgs);
    }

    return discoveredControllers;
}

/**
 * Loads a class by its binary name, such as "[B" for byte[], and rethrows the checked
 * ClassNotFoundException as a NoClassDefFoundError carrying the same message.
 */
static Class class$(String cname)
{
    try
    {
        return Class.forName(cname);
    }
    catch(ClassNotFoundException cnfe)
    {
        throw new NoClassDefFoundError(cnfe.getMessage());
    }
}

}
