package app.download

/**
 * The base of the offline page list: a Hilt-injected list page whose rows have a menu; the chosen
 * label arrives in onMenuItemClick.
 */
abstract class ItemMenuListFragment : HiltProxyFragmentBase()
