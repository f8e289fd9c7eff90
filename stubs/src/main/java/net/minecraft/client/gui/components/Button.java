// Stand-in for Minecraft's button widget: only what the mod and the stand-in screens call.
package net.minecraft.client.gui.components;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class Button {

    @FunctionalInterface
    public interface OnPress {
        void onPress(Button button);
    }

    @FunctionalInterface
    public interface CreateNarration {
        Component createNarrationMessage(Supplier<Component> defaultNarration);
    }

    public boolean active = true;
    private int x;
    private int y;
    private final int width;
    private final int height;
    private final Component message;
    private final OnPress onPress;
    private Tooltip tooltip;

    /**
     * The narration callback is dropped here, unlike Minecraft's button, which keeps it for
     * narration.
     */
    protected Button(int x, int y, int width, int height, Component message, OnPress onPress,
                     CreateNarration createNarration) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
        this.onPress = onPress;
    }

    public static Builder builder(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public void setX(int x) { this.x = x; }
    public void setY(int y) { this.y = y; }
    public Component getMessage() { return message; }
    public Tooltip getTooltip() { return tooltip; }
    public void setTooltip(Tooltip tooltip) { this.tooltip = tooltip; }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return active && mouseX >= getX() && mouseY >= getY()
                && mouseX < getX() + getWidth() && mouseY < getY() + getHeight();
    }

    /** A left click over the button presses it. */
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // A press here plays no click sound, unlike Minecraft's widgets.
        if (event.button() != 0 || !isMouseOver(event.x(), event.y())) return false;
        onPress.onPress(this);
        return true;
    }

    /** Draws the widget for one frame. */
    public void render(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        extractContents(g, mouseX, mouseY, partialTick);
    }

    /** Draws a plain button: a grey face, lighter under the mouse, and its centred label. */
    protected void extractContents(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        int x = getX(), y = getY();
        // Flat fills stand in for the sprite texture that Minecraft's button draws.
        g.fill(x, y, x + width, y + height, 0xFF000000);
        g.fill(x + 1, y + 1, x + width - 1, y + height - 1, isMouseOver(mouseX, mouseY) ? 0xFF8C8C8C : 0xFF6F6F6F);
        g.drawCenteredString(Minecraft.getInstance().font, message, x + width / 2, y + (height - 8) / 2, 0xFFFFFFFF);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x, y, width, height;

        private Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder bounds(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public Button build() {
            return new Button(x, y, width, height, message, onPress, s -> s.get());
        }
    }
}
