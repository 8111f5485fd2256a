package builder

/** Builds the alert shown for a service request. */
class AlertDialogBuilder
