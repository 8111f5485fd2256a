package app.previewview

/** Connects a camera's preview stream to [previewView]. */
class PreviewStreamHandler(@JvmField val previewView: PreviewViewState = PreviewViewState())
