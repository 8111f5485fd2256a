package app.download;

/**
 * The entry point through which Hilt injects DownloadListFragment2 (its generated injector). It
 * has no members: the fragment only resolves and checks it.
 */
public interface DownloadListFragment2_GeneratedInjector {
}
