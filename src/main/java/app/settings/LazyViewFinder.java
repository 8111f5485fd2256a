package app.settings;

/**
 * Declares no members. HiltBindingFragment casts its generated component to this type.
 */
public interface LazyViewFinder
{
}
