package com.norrolin.tiertagger.fabric.screen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** The mod's config screen: a title and a Done button; leaving it sets the parent screen again. */
public class TierConfigScreen extends Screen {

    private final Screen parent;

    public TierConfigScreen(Screen parent) {
        super(Component.literal("TierTagger Config"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        this.addRenderableWidget(Button.builder(Component.literal("Done"), b -> onClose())
                .bounds(this.width / 2 - 100, this.height - 28, 200, 20).build());
    }

    @Override
    public void onClose() {
        Minecraft.getInstance().setScreen(parent);
    }
}
