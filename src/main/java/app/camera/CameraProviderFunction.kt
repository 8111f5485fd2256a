/*
 * Turns any input into the provider itself and always returns provider.
 */
package app.camera

/** Yields the camera [provider] once the camera system is set up, whatever the input. */
class CameraProviderFunction(@JvmField val provider: CameraProvider) : (Any?) -> Any? {
    override fun invoke(input: Any?): Any? = provider
}
