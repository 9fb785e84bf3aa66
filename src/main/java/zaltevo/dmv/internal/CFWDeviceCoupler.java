package zaltevo.dmv.internal;

import zaltevo.shared.SALinkPath;
import zaltevo.trace.Trace;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.InetAddress;

/**
 * Couples device-manager link paths to classes loaded by name at run time, building the controller
 * list and storage array facade through reflection only.
 */
public class CFWDeviceCoupler
{
    private static final String m_DiscoveredControllerClassName   = "zaltevo.versioned.sam.jal.DiscoveredController";
    private static final String m_ControllerRefClassName          = "zaltevo.versioned.symbol.ControllerRef";
    private static final String m_SaIdentifierClassName           = "zaltevo.versioned.symbol.SAIdentifier";
    private static final String m_StorageArrayFacadeClassName     = "zaltevo.versioned.sam.jal.StorageArrayFacade";
    private static final String m_PasswordEnterClassName          = "zaltevo.versioned.sam.util.PasswordEnter";
    private static final String m_PasswordEntryClassName          = "zaltevo.versioned.sam.jal.PasswordEntry";

    private static final String m_ReflectionMethodSetRefToken     = "setRefToken";
    private static final String m_ReflectionMethodSetWorldWideName = "setWorldWideName";
    private static final String m_ReflectionMethodSetPasswordEntry = "setPasswordEntry";

    private Class m_DiscoveredControllerClass;
    private Class m_ControllerRefClass;
    private Class m_SaIdentifierClass;
    private Class m_StorageArrayFacadeClass;
    private Class m_PasswordEnterClass;
    private Class m_PasswordEntryClass;

    private Object m_StorageArrayFacade;
    private Object m_PasswordEnter;

    static    Class       byteArrayClass         = null;
    static    Class       inetAddressArrayClass  = null;

public CFWDeviceCoupler()
{
}


/**
 * Loads every reflected class, then builds one facade over all given link paths; any failure is
 * traced and rethrown unchanged, leaving fields loaded so far set.
 */
public void
initialization( SALinkPath[] sALinkPaths )
throws Exception
{
    Object[] ctDArgs = new Object[1];
    Class[] ctDParmaTypes = new Class[1];
    Object dms = null;
    try
    {
        Class dcClass   = Class.forName(m_DiscoveredControllerClassName);
        m_DiscoveredControllerClass = dcClass;
        Class ctRClass   = Class.forName(m_ControllerRefClassName);
        m_ControllerRefClass = ctRClass;
        Class siClass   = Class.forName(m_SaIdentifierClassName);
        m_SaIdentifierClass = siClass;
        Class saCC = Class.forName(m_StorageArrayFacadeClassName);
        m_StorageArrayFacadeClass = saCC;
        Class pswE = Class.forName(m_PasswordEnterClassName);
        m_PasswordEnterClass = pswE;
        Class pswV = Class.forName(m_PasswordEntryClassName);
        m_PasswordEntryClass = pswV;

        Object[] dc = buildDiscoveredControllers(sALinkPaths);
        // The constructor is looked up by the runtime type of this array, so it must be a typed
        // DiscoveredController array, not the Object array returned above.
        dms = Array.newInstance(m_DiscoveredControllerClass,dc.length);
        for (int dd=0;dd< dc.length;dd++)
            Array.set(dms,dd,dc[dd]);

        // Create StorageArrayFacade
        Class saF  = saCC;
        Trace.println(23,"initialization : creating new StorageArrayFacade");

        // With an empty link path list this is still a zero-length typed array, and the facade is
        // built over no controllers.
        ctDParmaTypes[0] = dms.getClass();
        ctDArgs[0] = dms;
        Constructor ctD = saF.getDeclaredConstructor(ctDParmaTypes);
        m_StorageArrayFacade = ctD.newInstance(ctDArgs);
    }
    catch(Exception excep1)
    {
        if(Trace.isTracing(79))
        {
            Trace.println(79 ,"CFWDeviceCoupler - initialization : creating SAF exception.");
            Trace.printStackTrace(79, excep1);
        }
        throw excep1;
    }
}


public Object getStorageArrayFacade()
{
    return m_StorageArrayFacade;
}

/**
 * Does nothing when initialization has not produced a facade; otherwise attaches a new password
 * handler, replacing any earlier one.
 */
public void setPasswordEntry()
throws Exception
{
    Class[] settingTypes = new Class[1];
    Object[] setting_pwdENTRY = new Object[1];

    if (m_StorageArrayFacade != null)
    {
        try
        {
            m_PasswordEnter = m_PasswordEnterClass.newInstance();

            // Set it to SA.
            settingTypes[0] = m_PasswordEntryClass;
            // The PasswordEnter instance is passed where a PasswordEntry parameter is declared, so
            // invoke only succeeds if it is assignable to that type.
            setting_pwdENTRY[0] = m_PasswordEnter;
            Class saProxy = m_StorageArrayFacadeClass;
            Method meth = saProxy.getMethod(m_ReflectionMethodSetPasswordEntry,settingTypes);
            meth.invoke(m_StorageArrayFacade,setting_pwdENTRY);

        }
        catch(Exception e)
        {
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
    Object cR = null;
    Object sA = null;
    Method s1 = null;
    Method s2 = null;

    Object[] newSOfDC_ctAVs = new Object[3];    //  For newInstance
    Object[] settingValues = new Object[1];   // Should be only one, ONLY used inside for loop
    Class[] settingTypes   = new Class[1];
    // Caches the byte array class in a static field on first use; both setters take a single
    // byte[] argument.
    settingTypes[0] = byteArrayClass!=null?byteArrayClass:(byteArrayClass =class$("[B"));
    Class cRefC = null;
    Class sIC = null;
    // Make sure to build the parameters for the construtor to go in the order
    // of and type that matches the order of the parms sent in
    Class[] refTypes = {m_ControllerRefClass, m_SaIdentifierClass,
                        (inetAddressArrayClass!=null? inetAddressArrayClass:
                        (inetAddressArrayClass =class$("[Ljava.net.InetAddress;")))};
    Constructor dC = m_DiscoveredControllerClass.getDeclaredConstructor(refTypes);

    Object[] retDC = new Object[sALinkPaths.length];

    for (int ii = 0; ii < sALinkPaths.length; ++ii)
    {
        // Always reset thse two
        cRefC = m_ControllerRefClass;
        sIC = m_SaIdentifierClass;
        // Fresh ref and identifier objects each pass, since every controller keeps its own.
        cR = cRefC.newInstance();
        sA = sIC.newInstance();
        s1 = cRefC.getMethod(m_ReflectionMethodSetRefToken,settingTypes);
        settingValues[0] = sALinkPaths[ii].getControllerRef();
        s1.invoke(cR,settingValues);
        s2 = sIC.getMethod(m_ReflectionMethodSetWorldWideName,settingTypes);
        settingValues[0] = sALinkPaths[ii].getSAId();
        s2.invoke(sA, settingValues);
        // A new one-element array each pass, because the constructor argument array itself is
        // reused.
        InetAddress[] iNet = new InetAddress[1];
        iNet[0] = sALinkPaths[ii].getIPAddress();

        // Reusing this argument array is fine because newInstance completes before the next pass
        // overwrites it.
        newSOfDC_ctAVs[0] = cR;
        newSOfDC_ctAVs[1] = sA;
        newSOfDC_ctAVs[2] = iNet;
        retDC[ii] = dC.newInstance(newSOfDC_ctAVs);
    }

    return retDC;
}

/**
 * Resolves a class by its binary name; a missing class surfaces as NoClassDefFoundError, an Error
 * not caught by the Exception handlers above.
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
