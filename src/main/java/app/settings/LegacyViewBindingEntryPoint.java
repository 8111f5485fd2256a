package app.settings;

/**
 * Declares no members. HiltLegacyBindingFragment casts its generated component to this type.
 */
public interface LegacyViewBindingEntryPoint
{
}
