package app.scheduling

/** Uploads pending events; a failed upload is scheduled again through [workScheduler]. */
class UploadRunner(@JvmField val workScheduler: WorkScheduler)
