/*
 * Loads an empty mod with the id "money" before the server starts, so that MoneyCompat reports it
 * present. It then switches from character 1 to character 2 and checks that 1.json received a
 * "money" key of 0.0.
 */
package de.zaltatia.saroscharsystem;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ConsoleServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** With a mod "money" loaded (its own JVM: MoneyCompat detects it once), /char saves the balance. */
class MoneyCompatTest {
    /**
     * Only the id on the annotation matters; the class needs no body.
     */
    @Mod("money")
    public static class MoneyMod {
    }

    @Test
    void charSavesBalanceWhereMoneyModIsLoaded(@TempDir Path world) throws Exception {
        ConsoleServer.loadMod(MoneyMod.class.getName());
        ModServer host = new ModServer(world, null);
        ServerPlayer player = host.join("Rich");
        host.run(player, "/createchar Anna Lind 1990-01-01 female");
        host.run(player, "/createchar Ben Lind 1988-05-05 male");
        host.run(player, "/char 1");
        assertEquals(1, host.run(player, "/char 2"));
        // The key exists only because MoneyCompat was available when saveState ran on the switch
        // to 2.
        assertEquals(0.0, host.read(player, "1.json").get("money").getAsDouble());
    }
}
