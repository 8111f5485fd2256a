package app.settings;

/**
 * Declares no members. HiltLegacyComponentFragment casts its generated component to this type.
 */
public interface FragmentEntryPoint
{
}
