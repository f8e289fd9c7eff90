// Stand-in for Minecraft's font: a Java2D font of the game's 9-pixel line height.
package net.minecraft.client.gui;

public class Font {

    final java.awt.Font awt = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 9);

    /** The text as drawn: the legacy formatting codes (a section sign and one character) are left out. */
    static String visible(String text) {
        return text.replaceAll("\u00a7.", "");
    }
}
