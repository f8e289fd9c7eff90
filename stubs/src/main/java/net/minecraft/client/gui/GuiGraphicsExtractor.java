// Stand-in for Minecraft's GUI drawing: a plain Java2D renderer onto an image, so that a frame can
// be saved as a PNG. Not the game's renderer.
package net.minecraft.client.gui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import javax.imageio.ImageIO;

import net.minecraft.client.gui.render.GuiRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class GuiGraphicsExtractor {

    private final BufferedImage image;
    private final Graphics2D g;
    private final GuiRenderer renderer;
    /** The textures read for this frame, by class-path location. */
    private final Map<String, BufferedImage> textures = new HashMap<>();

    /** A transparent frame of the given size in GUI pixels, and the GuiRenderer that holds it. */
    public GuiGraphicsExtractor(int width, int height) {
        this.image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        this.g = image.createGraphics();
        g.setComposite(AlphaComposite.SrcOver);
        this.renderer = new GuiRenderer(this);
    }

    public GuiRenderer renderer() {
        return renderer;
    }

    public BufferedImage image() {
        return image;
    }

    /** Fills the rectangle between the two corners with an ARGB colour, blended over what is there. */
    public void fill(int x1, int y1, int x2, int y2, int argb) {
        g.setColor(new Color(argb, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /**
     * Draws the region (u, v, width, height) of a texture that counts as textureWidth x
     * textureHeight, at x, y. The texture is read from the class path at assets/namespace/path.
     */
    public void blit(Identifier texture, int x, int y, float u, float v, int width, int height,
                     int textureWidth, int textureHeight) {
        BufferedImage tex = textures.computeIfAbsent("assets/" + texture.getNamespace() + "/" + texture.getPath(),
                GuiGraphicsExtractor::readTexture);
        float sx = (float) tex.getWidth() / textureWidth, sy = (float) tex.getHeight() / textureHeight;
        g.drawImage(tex, x, y, x + width, y + height, Math.round(u * sx), Math.round(v * sy),
                Math.round((u + width) * sx), Math.round((v + height) * sy), null);
    }

    private static BufferedImage readTexture(String path) {
        try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(path)) {
            if (in == null) throw new IllegalStateException("Missing texture " + path);
            return ImageIO.read(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Draws the text centred on x, its top at y. */
    public void drawCenteredString(Font font, Component text, int x, int y, int argb) {
        String s = Font.visible(text.getString());
        g.setFont(font.awt);
        g.setColor(new Color(argb, true));
        g.drawString(s, x - g.getFontMetrics().stringWidth(s) / 2, y + g.getFontMetrics().getAscent() - 1);
    }
}
