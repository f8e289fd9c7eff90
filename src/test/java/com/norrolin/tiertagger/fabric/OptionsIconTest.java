package com.norrolin.tiertagger.fabric;

import static org.junit.jupiter.api.Assertions.*;

import com.norrolin.tiertagger.fabric.compat.Compat;
import com.norrolin.tiertagger.fabric.screen.TierConfigScreen;

import java.awt.image.BufferedImage;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.render.GuiRenderer;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.input.MouseButtonEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Runs with the stand-in loader's agent, so OptionsScreen carries the mod's mixin. */
class OptionsIconTest {

    private static final int BACKGROUND = 0xFF202020;
    /** The colour of the test logo on the test class path. */
    private static final int LOGO = 0xFF00C000;

    private Minecraft mc;
    private OptionsScreen options;

    /**
     * setScreen sizes the screen and runs its init, so every test starts with freshly built
     * widgets.
     */
    @BeforeEach
    void openOptions() {
        mc = new Minecraft(427, 240);
        options = new OptionsScreen(null);
        mc.setScreen(options);
    }

    /**
     * The image starts transparent, but the screen's background fill covers it entirely before any
     * widget draws.
     */
    private BufferedImage frame(int mouseX, int mouseY) {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(mc.screen.width, mc.screen.height);
        mc.screen.render(g, mouseX, mouseY, 0f);
        return g.image();
    }

    private TierTaggerIconButton icon() {
        return (TierTaggerIconButton) options.children().get(7);
    }

    /**
     * Index 3 is "Controls...": odd indices go to the right column, and i / 2 = 1 puts it in the
     * second row.
     */
    private Button controls() {
        return options.children().get(3);
    }

    @Test
    void optionsGetsTheIconThenTheCanvasAfterTheVanillaWidgetsOnEveryInit() {
        // A resize runs init again, which clears the list, so these checks show that the mixin
        // adds its widgets on a later init too.
        mc.resizeDisplay(500, 300);
        List<Button> widgets = options.children();
        assertEquals(9, widgets.size());
        assertInstanceOf(TierTaggerIconButton.class, widgets.get(7));
        assertEquals("\u00a7bTierTagger \u00a77|\u00a7r NorroLin Config", widgets.get(7).getTooltip().message().getString());
        assertInstanceOf(ScreenCanvas.class, widgets.get(8));
    }

    @Test
    void iconAnchorsRightOfControlsThenLeftThenTopRight() {
        // At 427 wide, Controls spans x 218 to 368 at y 64 (240 / 6 + 24), so the icon is expected
        // at x 372, y 64.
        frame(0, 0);
        assertEquals(controls().getX() + controls().getWidth() + 4, icon().getX());
        assertEquals(controls().getY(), icon().getY());

        // At 340 wide, Controls starts at x 175, and the icon is expected 24 to its left, at x
        // 151.
        mc.resizeDisplay(340, 240);
        frame(0, 0);
        assertEquals(controls().getX() - 24, icon().getX());

        // The icon is kept from Options and then drawn while the config screen is open, where it
        // is expected 24 from the right edge and 4 from the top.
        TierTaggerIconButton icon = icon();
        mc.setScreen(new TierConfigScreen(options));
        icon.render(new GuiGraphicsExtractor(340, 240), 0, 0, 0f);
        assertEquals(340 - 24, icon.getX());
        assertEquals(4, icon.getY());
    }

    @Test
    void framePaintsTheFaceAndHoverDrawsTenHaloRingsInsteadOfSix() {
        BufferedImage idle = frame(0, 0);
        int x = icon().getX(), y = icon().getY();
        // A saturation of 255 needs one channel at 255 and another at 0, which the grey background
        // and buttons never give.
        int border = idle.getRGB(x, y + 10);
        assertEquals(255, saturation(border), "rainbow border");
        // Pixels up and to the right of the icon's corner test how far the halo reaches: (x+25,
        // y-6) is painted when idle, (x+26, y-7) is not, and with the mouse over the icon (x+29,
        // y-10) is.
        assertNotEquals(BACKGROUND, idle.getRGB(x + 25, y - 6), "ring 6");
        assertEquals(BACKGROUND, idle.getRGB(x + 26, y - 7), "no ring 7");
        assertNotEquals(BACKGROUND, frame(x + 10, y + 10).getRGB(x + 29, y - 10), "ring 10 on hover");
    }

    @Test
    void clickingTheIconOpensTheConfigScreenAndDoneReturnsToOptions() {
        frame(0, 0);
        options.mouseClicked(new MouseButtonEvent(icon().getX() + 10, icon().getY() + 10, 0), false);
        assertInstanceOf(TierConfigScreen.class, mc.screen);
        // The config screen's Done button spans x 113 to 313 and y 212 to 232 at 427x240, so (213,
        // 222) is its centre.
        mc.screen.mouseClicked(new MouseButtonEvent(213, 222, 0), false);
        assertSame(options, mc.screen);
    }

    @Test
    void canvasDrawsTheLogoOverTheIconInEveryFrame() {
        frame(0, 0);
        int x = icon().getX() + 2, y = icon().getY() + 2;
        for (BufferedImage f : new BufferedImage[] {frame(0, 0), frame(x + 8, y + 8)}) {
            // A 16x16 square inset 2 pixels from the icon's corner must be all logo, idle and
            // hovered; i % 16 is the column and i / 16 the row.
            for (int i = 0; i < 16 * 16; i++) assertEquals(LOGO, f.getRGB(x + i % 16, y + i / 16));
        }
    }

    @Test
    void guiRendererEntryPointsDrawThroughItsExtractor() {
        frame(0, 0);
        ScreenCanvas canvas = (ScreenCanvas) options.children().get(8);
        int x = icon().getX(), y = icon().getY();
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(427, 240);
        // A GuiRenderer argument is expected to reach the same pixels as an extractor would,
        // because Compat resolves it to the extractor it holds.
        icon().renderWidget(g.renderer(), 0, 0, 0f);
        assertEquals(255, saturation(g.image().getRGB(x, y + 10)));
        GuiGraphicsExtractor viaRender = new GuiGraphicsExtractor(427, 240), viaWidget = new GuiGraphicsExtractor(427, 240);
        canvas.render(viaRender.renderer(), 0, 0, 0f);
        canvas.renderWidget(viaWidget.renderer(), 0, 0, 0f);
        assertEquals(LOGO, viaRender.image().getRGB(x + 10, y + 10));
        assertEquals(LOGO, viaWidget.image().getRGB(x + 10, y + 10));
    }

    @Test
    void compatThrowsForATargetItCannotDrawOnAndTheEntryPointsSwallowIt() {
        ScreenCanvas canvas = (ScreenCanvas) options.children().get(8);
        // A renderer holding no extractor makes Compat throw IllegalArgumentException, as a plain
        // Object does; the widget entry points are expected to catch it.
        GuiRenderer none = new GuiRenderer(null);
        assertThrows(IllegalArgumentException.class, () -> Compat.fill(none, 0, 0, 1, 1, -1));
        assertThrows(IllegalArgumentException.class, () -> Compat.drawTexture(new Object(), null, 0, 0, 0, 0, 1, 1, 1, 1));
        assertDoesNotThrow(() -> icon().renderWidget(none, 0, 0, 0f));
        assertDoesNotThrow(() -> canvas.render(none, 0, 0, 0f));
    }

    @Test
    void paintWritesOtWhenTheLogoCannotBeDrawn() {
        frame(0, 0);
        int x = icon().getX(), y = icon().getY();
        Thread thread = Thread.currentThread();
        ClassLoader loader = thread.getContextClassLoader();
        BufferedImage f;
        // A class loader with no parent finds no resources, so the stub's texture read throws;
        // finally restores the loader so that later frames find textures.
        thread.setContextClassLoader(new ClassLoader(null) {});  // the stand-in finds no textures
        try {
            f = frame(0, 0);
        } finally {
            thread.setContextClassLoader(loader);
        }
        int coloured = 0;
        // The 14x14 square inset 3 pixels must hold no logo pixel and at least one strongly
        // coloured one.
        for (int i = 0; i < 14 * 14; i++) {
            int rgb = f.getRGB(x + 3 + i % 14, y + 3 + i / 14);
            assertNotEquals(LOGO, rgb);
            if (saturation(rgb) > 128) coloured++;
        }
        assertTrue(coloured > 0, "the OT label");
    }

    /**
     * The highest channel minus the lowest: 0 for any grey such as 0xFF202020, and 192 for
     * 0xFF00C000.
     */
    private static int saturation(int rgb) {
        int r = rgb >> 16 & 255, g = rgb >> 8 & 255, b = rgb & 255;
        return Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b));
    }
}
