package app.settings

/** The fragment that hosts an input dialog (its strings and keyboard come from it). */
typealias HostFragment = androidx.fragment.app.Fragment
