package zaltevo.versioned.symbol;

import java.io.Serializable;

/**
 * One automatic configuration that the array offers for one drive type: the template it follows
 * and the summary of what it would create.
 */
public class AutoConfigCandidate implements Serializable
{
    private AutoConfigTemplate autoConfigTemplate;
    private AutoConfigSummary autoConfigSummary;

    /**
     * Both template and summary start null until set.
     */
    public AutoConfigCandidate()
    {
    }

    public AutoConfigTemplate getAutoConfigTemplate()
    {
        return autoConfigTemplate;
    }

    public void setAutoConfigTemplate(AutoConfigTemplate autoConfigTemplate)
    {
        this.autoConfigTemplate = autoConfigTemplate;
    }

    public AutoConfigSummary getAutoConfigSummary()
    {
        return autoConfigSummary;
    }

    public void setAutoConfigSummary(AutoConfigSummary autoConfigSummary)
    {
        this.autoConfigSummary = autoConfigSummary;
    }
}
