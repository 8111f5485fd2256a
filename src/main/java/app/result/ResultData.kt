package app.result

import android.content.Intent

/** An activity result: its code and the returned data, if any. */
class ResultData(@JvmField val resultCode: Int, @JvmField val data: Intent?)
