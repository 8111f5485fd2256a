package api

/** The context a service request is made in. */
class RequestContext
