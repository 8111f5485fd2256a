/*
 * Empty marker interface; HiltBindingFragmentWithEntry casts its component to it on first attach.
 */
package app.settings;

public
interface ComponentEntryPoint
{
}
