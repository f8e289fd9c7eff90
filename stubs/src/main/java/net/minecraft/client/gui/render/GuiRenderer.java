// Stand-in for Minecraft's GUI renderer: it only holds the frame's extractor.
package net.minecraft.client.gui.render;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public class GuiRenderer {

    private final GuiGraphicsExtractor extractor;

    /** A renderer drawing with the given extractor, or with none for null. */
    public GuiRenderer(GuiGraphicsExtractor extractor) {
        this.extractor = extractor;
    }

    public GuiGraphicsExtractor extractor() {
        return extractor;
    }
}
