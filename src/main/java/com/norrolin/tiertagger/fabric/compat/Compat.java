package com.norrolin.tiertagger.fabric.compat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.render.GuiRenderer;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * Drawing and screen lookups for the mod's widgets. A draw target is a GuiGraphicsExtractor, or a
 * GuiRenderer that draws with one; any other target throws.
 */
public final class Compat {

    /** How deep the icon's own drawing is nested; only the render thread draws. */
    private static int extractDepth;

    private Compat() {
    }

    public static Screen getCurrentScreen(Minecraft mc) {
        return mc.screen;
    }

    /** The extractor that this renderer draws with, or null where it has none. */
    public static GuiGraphicsExtractor extractGuiGraphicsExtractor(GuiRenderer renderer) {
        return renderer.extractor();
    }

    public static void fill(Object target, int x1, int y1, int x2, int y2, int argb) {
        graphics(target).fill(x1, y1, x2, y2, argb);
    }

    public static void drawTexture(Object target, Identifier texture, int x, int y, float u, float v,
                                   int width, int height, int textureWidth, int textureHeight) {
        graphics(target).blit(texture, x, y, u, v, width, height, textureWidth, textureHeight);
    }

    public static void drawCenteredText(Object target, Font font, Component text, int centreX, int y, int argb) {
        graphics(target).drawCenteredString(font, text, centreX, y, argb);
    }

    public static void enterExtractContents() {
        extractDepth++;
    }

    public static void leaveExtractContents() {
        extractDepth--;
    }

    private static GuiGraphicsExtractor graphics(Object target) {
        if (target instanceof GuiGraphicsExtractor g) return g;
        GuiGraphicsExtractor extractor = target instanceof GuiRenderer r ? extractGuiGraphicsExtractor(r) : null;
        if (extractor == null) throw new IllegalArgumentException("Cannot draw on " + target);
        return extractor;
    }
}
