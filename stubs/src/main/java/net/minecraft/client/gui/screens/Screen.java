// Stand-in for Minecraft's screen: a title, a size and its widgets.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class Screen {

    protected final Component title;
    public int width;
    public int height;
    private final List<Button> children = new ArrayList<>();

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    /** Sizes the screen and builds its widgets anew. */
    public final void init(int width, int height) {
        this.width = width;
        this.height = height;
        children.clear();
        init();
    }

    protected void init() {
    }

    public List<Button> children() {
        return children;
    }

    protected <T extends Button> T addRenderableWidget(T widget) {
        children.add(widget);
        return widget;
    }

    /** Draws the background, the title, then each widget in the order added. */
    public void render(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        g.fill(0, 0, width, height, 0xFF202020);
        g.drawCenteredString(Minecraft.getInstance().font, title, width / 2, 15, 0xFFFFFFFF);
        for (Button widget : children) widget.render(g, mouseX, mouseY, partialTick);
    }

    /** Hands the click to the widgets until one takes it. */
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        for (Button widget : children) {
            if (widget.mouseClicked(event, doubleClick)) return true;
        }
        return false;
    }

    /** Leaves the screen, as Escape does. */
    public void onClose() {
        Minecraft.getInstance().setScreen(null);
    }
}
