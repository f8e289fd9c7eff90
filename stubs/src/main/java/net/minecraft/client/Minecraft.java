// Stand-in for Minecraft's client: only what the mod and the stand-in client main call.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;

public class Minecraft {

    private static Minecraft instance;

    public final Font font = new Font();
    public Screen screen;
    private int width;
    private int height;

    /** Opens the window, whose size is given in GUI pixels. */
    public Minecraft(int width, int height) {
        this.width = width;
        this.height = height;
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /** Opens the screen, sized and initialised to the window, or none for null. */
    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(width, height);
    }

    /** Resizes the window; the open screen is initialised again to the new size. */
    public void resizeDisplay(int width, int height) {
        this.width = width;
        this.height = height;
        if (screen != null) screen.init(width, height);
    }
}
