// Stand-in for an ML Kit internal class (the published artifact obfuscates its name; this is the
// name the app's own R8 pass gave it, kept because the real one cannot be told offline), not the
// library itself: written for this project, which has no ML Kit runtime.
// Holds the one shared logger map; callers create it under this class's lock before first use.
package V2;

public class t_2 {
    public static s_2 a;
}
