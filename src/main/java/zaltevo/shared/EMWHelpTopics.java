/*
 * Topic identifiers for context-sensitive help; HELP_NO_TOPIC is empty, which
 * FrameworkDialog.setHelpString treats as clearing the topic rather than setting one.
 */
package zaltevo.shared;

/**
 * Help topic identifiers used for context-sensitive help.
 */
public interface EMWHelpTopics
{
    String HELP_NO_TOPIC = "";
    String HELP_DEFAULT = "simplicity_using";
    String HELP_ALERTS_EMAIL_NOTIFICATIONS = "faq_tools_email";
    String HELP_ALERTS_GLOBAL_EMAIL = "faq_tools_settings";
    String HELP_ALERTS_SNMP_NOTIFICATIONS = "faq_tools_snmp";
    String HELP_UNRESPONSIVE = "sa_unresponsive";
    String HELP_UNRESPONSIVE_RECOVERY = "sa_unresponsive_recovery";
    String HELP_UNIDENTIFIED = "sa_unidentified";
    String HELP_CONTROLLER_SINGLE = "controller_single";
}
