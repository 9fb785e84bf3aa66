/*
 * Builds the text of a command script that creates a host, and optionally its host group and
 * ports, from values given through the setters before generateScript is called. Each command
 * template comes from Resource by key and is filled by MessageFormat. generateScript only reads
 * the fields, so it can run again after more setter calls.
 */
package zaltevo.versioned.sam.hostwizard;

import zaltevo.versioned.sam.jal.StorageArrayFacade;

import java.text.MessageFormat;

public class HostScriptCreator
    {
    private String m_HostName = null;
    private String m_HostGroupName = null;
    private HbaPortIdentifier [] m_HostPortNames = null;
    private int m_HostOSIndex = -1;
    private boolean m_HostGroupExists = false;
    private StorageArrayFacade m_Facade;

    public HostScriptCreator(StorageArrayFacade facade)
        {
        m_Facade = facade;
        }

    public void setHostName(String hostName)
        {
        m_HostName = hostName;
        }

    public void setHostGroupName(String hostGroupName, boolean hostGroupExists)
        {
        m_HostGroupName = hostGroupName;
        m_HostGroupExists = hostGroupExists;
        }

    public void setHostPortNames(HbaPortIdentifier [] hostPortNames)
        {
        m_HostPortNames = hostPortNames;
        }

    /**
     * Output order is an optional create-host-group command, then the create-host command with an
     * optional host-group clause ended by a semicolon and newline, then one command per port ended
     * the same way.
     */
    public String generateScript()
        {
        StringBuffer script = new StringBuffer(1024);
        Object [] hostParams = new Object[1];
        Object [] hostPortParams = new Object[3];

        // The group is created only when a name is given and the caller reports that it does not
        // exist yet. A named existing group still gets the host-group clause on the host command.
        if(m_HostGroupName != null && m_HostGroupExists == false)
            {
            hostParams[0] = m_HostGroupName;
            script.append(MessageFormat.format(Resource.getString("CLI_CREATE_HOST_GROUP"), hostParams));
            script.append("\n");
            }
        hostParams[0] = m_HostName;
        script.append(MessageFormat.format(Resource.getString("CLI_CREATE_HOST"), hostParams));
        if(m_HostGroupName != null)
            {
            hostParams[0] = m_HostGroupName;
            script.append(MessageFormat.format(Resource.getString("CLI_HOST_GROUP"), hostParams));
            }

        script.append(";\n");
        
        if(m_HostPortNames != null)
            {
            for(int i = 0; i < m_HostPortNames.length; i++)
                {
                hostPortParams[0] = m_HostPortNames[i].getName();
                if(m_HostPortNames[i].getAlias() != null && m_HostPortNames[i].getAlias().length() > 0)
                    {
                    hostPortParams[1] = m_HostPortNames[i].getAlias();
                    } 
                else 
                    {
                    // A port without a non-empty alias gets the host name plus its array position,
                    // so host srv with no alias on its third port yields srv2.
                    hostPortParams[1] = new StringBuffer().append(m_HostName).append(String.valueOf(i)).toString();
                    }
                hostPortParams[2] = m_HostName;
                script.append(MessageFormat.format(Resource.getString("CLI_CREATE_HOST_PORT"), hostPortParams));

                // The initial value of -1 leaves out the host-type clause. Any other index is
                // added to every port command.
                if (m_HostOSIndex != -1)
                    {
                    Object [] params = new Object [1];
                    params [0] = String.valueOf(m_HostOSIndex);
                    script.append(MessageFormat.format(Resource.getString("CLI_HOST_TYPE"), params));
                    }
                script.append(";\n");
                }
            }
        return script.toString();
        }

    public void setHostOSIndex(int i)
        {
        m_HostOSIndex = i;
        }
    }
