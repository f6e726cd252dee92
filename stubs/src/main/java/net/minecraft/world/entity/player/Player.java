// Stand-in for Minecraft's Player: one hand, sneaking, an inventory and abilities.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Player extends Entity {
    private final Inventory inventory = new Inventory();
    private final Abilities abilities = new Abilities();
    private ItemStack mainHand = ItemStack.EMPTY;
    private boolean shiftKeyDown;

    public Player(Level level) {
        super(level, Vec3.ZERO);
    }

    public boolean isSpectator() {
        return false;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? mainHand : ItemStack.EMPTY;
    }

    /**
     * The hand argument is ignored, so any hand sets the main-hand stack, and getItemInHand always
     * reports the off hand as empty. Minecraft keeps both hands.
     */
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        mainHand = stack;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public void displayClientMessage(Component message, boolean actionBar) {
        System.out.println("[message] " + message.key());
    }
}
