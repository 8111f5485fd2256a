package app.files

import android.widget.EditText

/** The file-name field of a save dialog, once it is bound. */
class FilenameHolder {
    @JvmField var filenameEditText: EditText? = null
}
