/*
 * Empty marker interface that HiltPageFragmentBase casts the generated component to during
 * injection.
 */
package app.download;

public interface ComponentEntryPoint {
}
