package app.settings;

import app.update.BaseFragment;

/**
 * Immutable pairing of owner and request code. The constructor stores owner without a null check.
 */
public final class ScopedValue {

    public final int requestCode;
    public final BaseFragment owner;

    public ScopedValue( BaseFragment owner, int requestCode ) {

        this.requestCode = requestCode;
        this.owner = owner;
    }
}
