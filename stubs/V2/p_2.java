// Stand-in for an ML Kit internal class (the published artifact obfuscates its name; this is the
// name the app's own R8 pass gave it, kept because the real one cannot be told offline), not the
// library itself: written for this project, which has no ML Kit runtime.
// Firelog logging options: whether Firelog is on and the event type it logs under.
package V2;

public class p_2 {
    public boolean enableFirelog = true;
    public int firelogEventType = 1;

    @Override
    public boolean equals(Object other) {
        return other instanceof p_2 && ((p_2) other).enableFirelog == enableFirelog
            && ((p_2) other).firelogEventType == firelogEventType;
    }

    @Override
    public int hashCode() {
        return (enableFirelog ? 31 : 0) + firelogEventType;
    }
}
