package app.settings;

import app.selection.CheckHelper;
import app.update.BaseFragment;

/**
 * Immutable pairing of owner and request code. The constructor stores owner without a null check.
 */
public final class ScopedValue implements CheckHelper.Listener {

    public final int requestCode;
    public final BaseFragment owner;

    public ScopedValue( BaseFragment owner, int requestCode ) {

        this.requestCode = requestCode;
        this.owner = owner;
    }

    /**
     * Request code 1 is the history list: its selected-count title follows every check change.
     */
    @Override
    public void onCheckChanged( Object item, boolean checked ) {
        if ( requestCode == 1 ) {
            ( (HistoryFragment) owner ).updateCount();
        }
    }
}
