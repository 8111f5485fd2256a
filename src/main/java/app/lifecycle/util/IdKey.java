/*
 * Wraps an int id for use as a key. equals needs the same type and the same id, plus two equality
 * checks on constant null pairs. hashCode hashes the id together with fixed constants, so its
 * value changes only with the id.
 */
package app.lifecycle.util;

import common.ObjectEquality;

import java.util.Arrays;

public final class IdKey {
    public final int id;

    public IdKey(int id) {
        this.id = id;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof IdKey)) {
            return false;
        }
        IdKey idKey = (IdKey) obj;
        int i = idKey.id;
        return this.id == i && ObjectEquality.areEqual(null, null) && ObjectEquality.areEqual(null, null);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{Integer.valueOf(this.id), Boolean.FALSE, null, null});
    }
}
