/*
 * Detects the "money" mod once and offers start money and balance accessors. Each public method
 * except getStartMoney first calls check, which queries ModList.isLoaded("money") only on its
 * first call and caches the answer in two static flags. When the mod is absent, getActiveBalance
 * returns 0.0, and setActiveBalance logs the call and returns.
 */
package de.zaltatia.saroscharsystem.compat;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.ModList;

public class MoneyCompat {
    /**
     * checked is set before the lookup, so later calls return at once and keep the first result.
     */
    private static boolean checked = false;
    private static boolean available = false;

    /**
     * Fixed start amount, returned by getStartMoney without calling check.
     */
    private static final double START_MONEY = 500.0;

    private static void check() {
        if (checked) return;
        checked = true;

        if (ModList.isLoaded("money")) {
            available = true;
            System.out.println("[MoneyCompat] Money mod detected.");
        } else {
            available = false;
            System.out.println("[MoneyCompat] Money mod NOT detected.");
        }
    }

    public static void debugStatus(String at) {
        check();
        System.out.println("[MoneyCompat] debug @" + at + ": available=" + available);
    }

    public static boolean isAvailable() {
        check();
        return available;
    }

    public static double getStartMoney() {
        return START_MONEY;
    }

    public static Double getActiveBalance(ServerPlayer player) {
        check();
        if (!available) return 0.0;
        try {
            return 0.0;
        } catch (Throwable t) {
            System.out.println("[MoneyCompat] ERROR getActiveBalance: " + t);
            return 0.0;
        }
    }

    public static void setActiveBalance(ServerPlayer player, Double amount) {
        check();
        if (!available) {
            System.out.println("[MoneyCompat] setActiveBalance ignored (mod not present)");
            return;
        }
    }
}
