// Stand-in for Minecraft's client main: opens the Options screen in a window of the size given
// (GUI pixels), then takes one command a line from standard input and prints what it did.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.input.MouseButtonEvent;

public final class Main {

    private static final String USAGE = "commands: screen | frame FILE X Y | click X Y | close | size W H";

    /**
     * Unlike Minecraft's client main, which parses named options and starts the game, this takes
     * the window size as two bare numbers and then runs a command loop on standard input.
     */
    public static void main(String[] args) throws IOException {
        int width = Integer.parseInt(args[0]), height = Integer.parseInt(args[1]);
        Minecraft mc = new Minecraft(width, height);
        mc.setScreen(new OptionsScreen(null));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] a = line.trim().split("\\s+");
            try {
                // The key joins the command name to its word count, so a known command with the
                // wrong number of words prints the usage.
                switch (a[0] + "/" + a.length) {
                    case "screen/1" -> printScreen(mc.screen);
                    case "frame/4" -> {
                        GuiGraphicsExtractor g = new GuiGraphicsExtractor(width, height);
                        if (mc.screen != null) mc.screen.render(g, Integer.parseInt(a[2]), Integer.parseInt(a[3]), 0f);
                        ImageIO.write(g.image(), "png", new File(a[1]));
                        System.out.println("wrote " + a[1] + " (" + width + "x" + height + ")");
                    }
                    case "click/3" -> {
                        boolean taken = mc.screen != null && mc.screen.mouseClicked(
                                new MouseButtonEvent(Double.parseDouble(a[1]), Double.parseDouble(a[2]), 0), false);
                        System.out.println((taken ? "clicked; open: " : "nothing there; open: ") + name(mc.screen));
                    }
                    case "close/1" -> {
                        if (mc.screen != null) mc.screen.onClose();
                        System.out.println("open: " + name(mc.screen));
                    }
                    case "size/3" -> {
                        width = Integer.parseInt(a[1]);
                        height = Integer.parseInt(a[2]);
                        mc.resizeDisplay(width, height);
                        System.out.println("window " + width + "x" + height + "; open: " + name(mc.screen));
                    }
                    default -> System.out.println(USAGE);
                }
            } catch (NumberFormatException e) {
                System.out.println(USAGE);
            } catch (IOException e) {
                System.out.println("cannot write " + a[1] + ": " + e);
            }
        }
    }

    private static String name(Screen screen) {
        return screen == null ? "no screen" : screen.getClass().getSimpleName() + " \"" + screen.getTitle().getString() + "\"";
    }

    private static void printScreen(Screen screen) {
        System.out.println(name(screen));
        if (screen == null) return;
        for (Button b : screen.children()) {
            System.out.printf("  %s \"%s\" x=%d y=%d w=%d h=%d tooltip=%s%n", b.getClass().getSimpleName(),
                    b.getMessage().getString(), b.getX(), b.getY(), b.getWidth(), b.getHeight(),
                    b.getTooltip() == null ? "none" : "\"" + b.getTooltip().message().getString() + "\"");
        }
    }
}
