package app.launcher

import app.result.ActivityResultCallbackHolder

/** One launch of an activity for its result, and who is told when that result was delivered. */
class ActivityLauncher(@JvmField var resultHolder: ActivityResultCallbackHolder?)
