// Stand-in for Google Play services dynamite modules (com.google.android.gms.dynamite), not the
// library itself: written for this project, which has no Play services. It holds only the version
// policy types that app.util2.AppHooks implements; nothing here loads a module.
package com.google.android.gms.dynamite

class DynamiteModule private constructor() {

    /** Picks between the module version bundled with the app and the one Play services offers. */
    interface VersionPolicy {

        fun selectModule(context: android.content.Context, moduleId: String, versions: IVersions): SelectionResult

        /** The versions a policy chooses between; 0 means that side has no module. */
        interface IVersions {
            fun getLocalVersion(context: android.content.Context, moduleId: String): Int

            fun getRemoteVersion(context: android.content.Context, moduleId: String, forceStaging: Boolean): Int
        }

        /** selection: -1 loads the local module, 1 the remote one, 0 none. */
        class SelectionResult {
            @JvmField
            var localVersion = 0

            @JvmField
            var remoteVersion = 0

            @JvmField
            var selection = 0
        }
    }
}
