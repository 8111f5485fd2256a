package app.download;

/**
 * The entry point through which Hilt injects BaseListFragment (its generated injector). It has no
 * members: the fragment only resolves and checks it.
 */
public interface FragmentComponent {
}
