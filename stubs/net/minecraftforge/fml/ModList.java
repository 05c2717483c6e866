// Stand-in for Forge, which no registry here serves: only what the mod calls.
package net.minecraftforge.fml;

import java.util.HashSet;
import java.util.Set;

public class ModList {
    private static final Set<String> LOADED = new HashSet<>();

    public static boolean isLoaded(String modId) { return LOADED.contains(modId); }

    /** The host's part: a mod it loads is listed. */
    public static void add(String modId) {
        LOADED.add(modId);
    }
}
