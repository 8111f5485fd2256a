package ui.dialog

/**
 * Where network log lines are kept; the default keeps none.
 */
interface LogStorage
