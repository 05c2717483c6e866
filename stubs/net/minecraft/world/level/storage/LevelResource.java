// Stand-in for Minecraft, which no registry here serves: only what the mod calls; no game is rebuilt.
package net.minecraft.world.level.storage;

/** A path inside the world folder. */
public class LevelResource {
    private final String id;

    public LevelResource(String id) {
        this.id = id;
    }

    public String getId() { return id; }
}
