// Stand-in for an ML Kit internal class (the published artifact obfuscates its name; this is the
// name the app's own R8 pass gave it, kept because the real one cannot be told offline), not the
// library itself: written for this project, which has no ML Kit runtime.
// A logger made for one set of logging options.
package V2;

public class r_2 {
    public final p_2 options;

    public r_2(p_2 options) {
        this.options = options;
    }
}
