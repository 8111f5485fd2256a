package ui.dialog

/**
 * Which network log lines are kept; the default keeps none.
 */
interface LogPolicy
