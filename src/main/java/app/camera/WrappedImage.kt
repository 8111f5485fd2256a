package app.camera

import androidx.camera.core.SettableImageProxy

/** An image shown with another size and image info than its own. */
typealias WrappedImage = SettableImageProxy
