// Stand-in for MMKV (com.tencent.mmkv), not the library itself: written for this project because
// MMKV's native library cannot load on the JVM.
package com.tencent.mmkv

enum class MMKVLogLevel {
    LevelDebug,
    LevelInfo,
    LevelWarning,
    LevelError,
    LevelNone,
}
