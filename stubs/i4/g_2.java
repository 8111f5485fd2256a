// Stand-in for an ML Kit internal class (the published artifact obfuscates its name; this is the
// name the app's own R8 pass gave it, kept because the real one cannot be told offline), not the
// library itself: written for this project, which has no ML Kit runtime.
// The ML Kit context a component factory asks its container for.
package i4;

public class g_2 {
}
