package com.telrilix.securebrowser.databinding

/**
 * The settings list binding: the same RecyclerView list as layout/settings_list.xml, so the
 * settings events (SettingsEventCollector) can read it as a SettingsListBinding.
 */
typealias FragmentCategoryListBinding = databinding.SettingsListBinding
