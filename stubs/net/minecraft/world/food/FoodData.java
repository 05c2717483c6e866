// Stand-in for Minecraft, which no registry here serves: only what the mod calls; no game is rebuilt.
package net.minecraft.world.food;

public class FoodData {
    private int foodLevel = 20;

    public int getFoodLevel() { return foodLevel; }

    public void setFoodLevel(int foodLevel) {
        this.foodLevel = foodLevel;
    }
}
