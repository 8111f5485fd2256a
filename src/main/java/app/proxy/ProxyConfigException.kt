package app.proxy

import java.io.IOException

/** The stored proxy settings cannot make a proxy (no host, or a port outside 0..65535). */
class ProxyConfigException(message: String) : IOException(message)
