package com.telrilix.securebrowser.model

/**
 * A proxy port the user can pick: the port number and the label shown for it. code is the
 * result code of a VPN start reply ({"code":0,"port":N}); 0 means it succeeded.
 */
data class PortBean(val port: Int = 0, val name: String = "", val code: Int = 0)
