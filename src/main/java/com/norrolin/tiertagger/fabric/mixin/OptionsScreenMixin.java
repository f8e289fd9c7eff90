/*
 * Mixin on the options screen that, once the screen's init finishes, adds a TierTagger icon button
 * with a tooltip and a second widget that draws a logo inside that button. The tooltip and logo
 * each sit in their own try, so if either fails the button stays; if the button itself fails, only
 * a warning is logged.
 */
package com.norrolin.tiertagger.fabric.mixin;

import com.norrolin.tiertagger.common.TierTaggerCore;
import com.norrolin.tiertagger.fabric.IdHelper;
import com.norrolin.tiertagger.fabric.ScreenCanvas;
import com.norrolin.tiertagger.fabric.TierTaggerIconButton;
import com.norrolin.tiertagger.fabric.compat.Compat;

import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(OptionsScreen.class)
public abstract class OptionsScreenMixin extends Screen {

    protected OptionsScreenMixin(Component title) {
        super(title);
    }

    /**
     * Injecting at TAIL runs this after the screen's own init body.
     */
    @Inject(method = "init", at = @At("TAIL"))
    private void tiertagger$addButton(CallbackInfo ci) {
        try {
            TierTaggerIconButton b = new TierTaggerIconButton(0, 0, this);
            try {
                b.setTooltip(Tooltip.create(Component.literal("\u00a7bTierTagger \u00a77|\u00a7r NorroLin Config")));
            } catch (Throwable ignored) {
                // tooltip is optional
            }
            this.addRenderableWidget(b);

            // render logo inside the button (assets/tiertagger/textures/logo/norrolin.png)
            try {
                Identifier logo = IdHelper.of("tiertagger", "textures/logo/norrolin.png");
                // The canvas reads the button's position and width on every render, so the logo
                // follows the button wherever it is placed.
                this.addRenderableWidget(new ScreenCanvas(this, (extractor, mx, my, pt) -> {
                    int bw = b.getWidth();
                    if (bw <= 0) return;
                    int pad = 2;
                    // Example: a 20-pixel-wide button gives a 16-pixel square logo inset 2 pixels
                    // from each edge.
                    int side = bw - pad * 2;
                    if (side <= 0) return;
                    Compat.drawTexture(extractor, logo, b.getX() + pad, b.getY() + pad, 0.0F, 0.0F, side, side, 512, 512);
                }));
            } catch (Throwable ignored) {
                // logo is optional; the button still works without it
            }
        } catch (Throwable t) {
            // Only the throwable's string is logged, not its stack trace.
            TierTaggerCore.LOGGER.warn("[TierTagger] Options icon button failed: {}", t.toString());
        }
    }
}
