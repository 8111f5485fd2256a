package app.settings;

/**
 * Declares no members. HiltComponentFragment casts its generated component to this type.
 */
public interface ComponentFragmentEntryPoint
{
}
