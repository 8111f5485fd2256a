// Stand-in for an ML Kit internal class (the published artifact obfuscates its name; this is the
// name the app's own R8 pass gave it, kept because the real one cannot be told offline), not the
// library itself: written for this project, which has no ML Kit runtime.
// The loggers by their options: c(options) makes the logger for a set of options once and hands
// the same one out afterwards.
package V2;

import java.util.HashMap;
import java.util.Map;

public class s_2 {
    public final int kind;
    private final Map<p_2, r_2> loggers = new HashMap<>();

    public s_2(int kind) {
        this.kind = kind;
    }

    public synchronized Object c(p_2 options) {
        r_2 logger = loggers.get(options);
        if (logger == null) {
            logger = new r_2(options);
            loggers.put(options, logger);
        }
        return logger;
    }
}
