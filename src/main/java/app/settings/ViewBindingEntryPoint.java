/*
 * Empty marker interface; HiltInjectedBindingFragment casts its component to it before reading
 * callbacks.
 */
package app.settings;

public
interface ViewBindingEntryPoint
{
}
