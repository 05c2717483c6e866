// Stand-in for Minecraft, which no registry here serves: only what the mod calls; no game is rebuilt.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.food.FoodData;

/** A player as a new one starts: full health and food, level 0, no effects, empty inventory. Keeps the messages it receives. */
public class ServerPlayer implements CommandSource {
    public final List<Component> messages = new ArrayList<>();
    public int experienceLevel;
    private final MinecraftServer server;
    private final GameProfile gameProfile;
    private double x, y, z;
    private float health = 20;
    private final FoodData foodData = new FoodData();
    private final Inventory inventory = new Inventory();
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();

    public ServerPlayer(MinecraftServer server, GameProfile gameProfile) {
        this.server = server;
        this.gameProfile = gameProfile;
    }

    public GameProfile getGameProfile() { return gameProfile; }

    public UUID getUUID() { return gameProfile.id(); }

    public CommandSourceStack createCommandSourceStack() {
        // Ops get level 2 here, while Minecraft uses the level from the op list, which is 4 by
        // default.
        return new CommandSourceStack(this, server, this, server.getPlayerList().isOp(gameProfile) ? 2 : 0);
    }

    @Override
    public void sendSystemMessage(Component message) {
        messages.add(message);
    }

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    public void teleportTo(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float getHealth() { return health; }

    public void setHealth(float health) {
        // Minecraft clamps health to between 0 and the maximum, while this stub keeps any value.
        this.health = health;
    }

    public FoodData getFoodData() { return foodData; }

    public void setExperienceLevels(int level) {
        experienceLevel = level;
    }

    public Inventory getInventory() { return inventory; }

    public Collection<MobEffectInstance> getActiveEffects() { return activeEffects.values(); }

    public boolean addEffect(MobEffectInstance effect) {
        // This replaces an existing effect, while Minecraft merges the two and keeps the stronger
        // or longer one.
        activeEffects.put(effect.getEffect(), effect);
        return true;
    }

    public boolean removeAllEffects() {
        activeEffects.clear();
        return true;
    }
}
