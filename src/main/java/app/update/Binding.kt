package app.update

import androidx.viewbinding.ViewBinding

/**
 * The view binding type the toolbar and download screens host: a ViewBinding with its root view.
 */
interface Binding : ViewBinding
