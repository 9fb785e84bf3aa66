package zaltevo.shared;

/**
 * A store of user preferences. Its users reach its get and put methods by reflection, so the
 * type itself names no members.
 */
public interface GenericPreferenceStore
{
}
