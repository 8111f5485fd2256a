/*
 * Each step is one method, and because this is a fun interface a lambda can serve as a step.
 */
package app.chain

import app.image.TintedImageHelper

/** One step of an interceptor chain; it hands on by calling chain.proceed. */
fun interface ChainInterceptor {
    fun intercept(chain: TintedImageHelper)
}
