/*
 * Wraps a Renderer callback in a Button sized to the screen, at least 1x1, whose position reports
 * far off-screen and which refuses clicks and hover, so it sits among a screen's widgets purely as
 * a draw hook. Each of its three draw entry points forwards the frame to the callback and swallows
 * anything the callback throws.
 */
package com.norrolin.tiertagger.fabric;

import com.norrolin.tiertagger.fabric.compat.Compat;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.render.GuiRenderer;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public final class ScreenCanvas extends Button {

    @FunctionalInterface
    public interface Renderer {
        /**
         * The first argument is either a GuiGraphicsExtractor or, when none can be extracted, the
         * GuiRenderer itself, so implementations must check its type.
         */
        void render(Object extractor, int mouseX, int mouseY, float partialTick);
    }

    private final Screen     screen;
    private final Renderer   renderer;

    public ScreenCanvas(Screen screen, Renderer renderer) {
        // Math.max keeps both dimensions at least 1 even when the screen reports zero width or
        // height.
        super(0, 0, Math.max(1, screen.width), Math.max(1, screen.height),
              Component.empty(),
              b -> {},
              s -> Component.empty());
        this.screen   = screen;
        this.renderer = renderer;
        this.active = true;
    }

    // Placed off-screen so it never takes input or draws vanilla button chrome.
    @Override public int getX() { return -99999; }
    @Override public int getY() { return -99999; }
    public boolean mouseClicked(MouseButtonEvent e, boolean dbl) { return false; }
    public boolean isMouseOver(double x,double y){ return false; }

    public void extractContents(GuiGraphicsExtractor g, int mx, int my, float dt) {
        try { renderer.render(g, mx, my, dt); } catch (Throwable ignored) {}
    }

    protected void renderWidget(GuiRenderer gr, int mx, int my, float dt) {
        var g = Compat.extractGuiGraphicsExtractor(gr);
        // When Compat yields no extractor, the raw GuiRenderer is passed on instead.
        Object ext = g != null ? g : gr;
        try { renderer.render(ext, mx, my, dt); } catch (Throwable ignored) {}
    }

    public void render(GuiRenderer gr, int mx, int my, float dt) {
        var g = Compat.extractGuiGraphicsExtractor(gr);
        Object ext = g != null ? g : gr;
        try { renderer.render(ext, mx, my, dt); } catch (Throwable ignored) {}
    }
}
