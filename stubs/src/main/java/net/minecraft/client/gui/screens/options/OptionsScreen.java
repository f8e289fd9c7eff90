// Stand-in for Minecraft's Options screen: a few of its buttons, in its two columns.
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class OptionsScreen extends Screen {

    private static final String[] LABELS = {
            "Skin Customization...", "Music & Sounds...",
            "Video Settings...", "Controls...",
            "Language...", "Chat Settings..."
    };

    private final Screen lastScreen;

    public OptionsScreen(Screen lastScreen) {
        super(Component.literal("Options"));
        this.lastScreen = lastScreen;
    }

    @Override
    protected void init() {
        // Only six option buttons and Done are built, far fewer than Minecraft's Options screen
        // has.
        for (int i = 0; i < LABELS.length; i++) {
            int x = i % 2 == 0 ? width / 2 - 155 : width / 2 + 5;
            // These buttons do nothing when pressed, unlike Minecraft's, which open their screens.
            addRenderableWidget(Button.builder(Component.literal(LABELS[i]), b -> {})
                    .bounds(x, height / 6 + 24 * (i / 2), 150, 20).build());
        }
        addRenderableWidget(Button.builder(Component.literal("Done"), b -> onClose())
                .bounds(width / 2 - 100, height / 6 + 168, 200, 20).build());
    }

    @Override
    public void onClose() {
        Minecraft.getInstance().setScreen(lastScreen);
    }
}
