package app.databinding

/** The settings list binding under the name the settings events use. */
typealias SettingsListBinding = databinding.SettingsListBinding
