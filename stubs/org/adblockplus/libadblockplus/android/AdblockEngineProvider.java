// Stand-in for the Adblock Plus SDK (org.adblockplus.libadblockplus.android), not the SDK itself:
// written for this project. Gives out the one AdblockEngine.
package org.adblockplus.libadblockplus.android;

public interface AdblockEngineProvider {

    /** Told when the engine has been made. */
    interface EngineCreatedListener {
        void onAdblockEngineCreated(AdblockEngine engine);
    }

    /** Takes a hold on the engine, making it (in the background when [asynchronous]) if needed. */
    boolean retain(boolean asynchronous);

    /** Gives back a hold; the engine is dropped when none is left. */
    boolean release();

    /** The engine, made now if it does not exist yet. */
    AdblockEngine getEngine();

    AdblockEngineProvider addEngineCreatedListener(EngineCreatedListener listener);
}
