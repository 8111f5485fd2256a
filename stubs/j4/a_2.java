// Stand-in for an ML Kit internal class (the published artifact obfuscates its name; this is the
// name the app's own R8 pass gave it, kept because the real one cannot be told offline), not the
// library itself: written for this project, which has no ML Kit runtime.
// A component built by the ML Kit component factory (app.util2.AppHooks, kind 11).
package j4;

public class a_2 {
    public final int kind;

    public a_2(int kind) {
        this.kind = kind;
    }
}
