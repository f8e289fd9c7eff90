/*
 * Draws an animated rainbow square icon that opens TierConfigScreen for the parent screen captured
 * at construction, and moves itself every frame beside a Controls button found on whatever screen
 * is current. Both draw entry points run the same sequence: selfAnchor positions the button, the
 * inherited Button body is drawn, then paint draws the effects inside a Compat
 * enterExtractContents/leaveExtractContents pair. selfAnchor relies on findCtrl, which searches
 * the screen's widgets through scanForCtrl and matchesCtrl by lowercase label substrings. paint
 * derives every animation phase from System.currentTimeMillis and the hover state, and turns hues
 * into ARGB with hsv. Failures in each stage are caught and dropped, so a broken step only skips
 * itself.
 */
package com.norrolin.tiertagger.fabric;

import com.norrolin.tiertagger.fabric.compat.Compat;
import com.norrolin.tiertagger.fabric.screen.TierConfigScreen;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.render.GuiRenderer;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.slf4j.LoggerFactory;

/**
 * Multicolor regnbågsikon som öppnar TierConfigScreen och förankrar sig
 * själv bredvid Controls-knappen på den aktuella skärmen.
 */
public final class TierTaggerIconButton extends Button {

    /**
     * Used as both width and height, and in selfAnchor's centering and 4px-gap placement math.
     */
    public static final int SIZE = 20;
    private static final Identifier OT_LOGO =
            IdHelper.of("tiertagger", "textures/logo/norrolin.png");

    /**
     * Shared by all instances; compareAndSet lets only the first failed lookup write the method
     * dump, once per JVM run.
     */
    private static final AtomicBoolean GR_EXTRACT_LOGGED = new AtomicBoolean(false);

    // Textbitar som känner igen Controls-knappen (flera språk).
    private static final String[] CTRL_NEEDLES = {
            "controls", "steuerung", "commandes", "comandos", "controlli", "操作",
            "keybind", "keybinds", "keybinding", "keybindings", "belegung", "bindings"
    };

    /**
     * The press handler looks up the client only when clicked and does nothing if there is none;
     * label and narration are empty because the face is drawn by paint.
     */
    public TierTaggerIconButton(int x, int y, Screen parent) {
        super(x, y, SIZE, SIZE,
                Component.literal(""),
                b -> {
                    Minecraft mc = Minecraft.getInstance();
                    if (mc != null) mc.setScreen(new TierConfigScreen(parent));
                },
                s -> Component.literal(""));
    }

    public void extractContents(GuiGraphicsExtractor g, int mx, int my, float dt) {
        // Ankra varje ram före vanilla-ritningen, så att den och paint har samma position.
        selfAnchor();
        // Anropa superklassens extractContents så att vanilla-knappen också ritas.
        try {
            // If the vanilla body fails, it is skipped silently and paint still runs.
            super.extractContents(g, mx, my, dt);
        } catch (Throwable ignored) {}
        // Everything from here is wrapped so a failure in the lookup, the logging or paint never
        // escapes the frame.
        try {
            GuiRenderer gr = null;
            if (GuiRenderer.class.isInstance(g)) {
                gr = GuiRenderer.class.cast(g);
            }
            // Lookup order: exact getter names, then any no-argument method returning exactly
            // GuiRenderer, then the first non-null GuiRenderer field up the class chain, then any
            // no-argument method whose return type is a GuiRenderer subtype; each stage runs only
            // while nothing has been found.
            if (gr == null) {
                // Versionsoberoende: prova kända getter-namn som returnerar GuiRenderer.
                String[] names = {"getGuiRenderer", "guiRenderer", "renderer", "getRenderer",
                        "context", "getContext", "getGui", "gui", "getGraphics", "graphics",
                        "getGuiGraphics", "guiGraphics", "getDrawContext", "drawContext"};
                for (String n : names) {
                    try {
                        // getMethod sees only public methods, inherited ones included; a missing
                        // name or one returning another type just moves on to the next name.
                        Method m = g.getClass().getMethod(n);
                        if (m.getReturnType() == GuiRenderer.class) {
                            gr = (GuiRenderer) m.invoke(g);
                            break;
                        }
                    } catch (Throwable ignored) {}
                }
                // Typbaserad metod som returnerar GuiRenderer.
                if (gr == null) {
                    for (Method m : g.getClass().getMethods()) {
                        if (m.getReturnType() == GuiRenderer.class && m.getParameterCount() == 0) {
                            try { gr = (GuiRenderer) m.invoke(g); break; } catch (Throwable ignored) {}
                        }
                    }
                }
                // Fältbaserad: första fältet som är GuiRenderer.
                if (gr == null) {
                    Class<?> c = g.getClass();
                    while (c != null) {
                        // getDeclaredFields also covers private fields, which setAccessible opens;
                        // a field holding null keeps the search going.
                        for (Field f : c.getDeclaredFields()) {
                            if (f.getType() == GuiRenderer.class) {
                                try { f.setAccessible(true); gr = (GuiRenderer) f.get(g);
                                      if (gr != null) break; } catch (Throwable ignored) {}
                            }
                        }
                        if (gr != null) break;
                        c = c.getSuperclass();
                    }
                }
                // Sista utväg: hitta en metod vars RETURTYP ärver GuiRenderer
                // och anropa den.
                if (gr == null) {
                    for (Method m : g.getClass().getMethods()) {
                        if (m.getParameterCount() != 0) continue;
                        if (!GuiRenderer.class.isAssignableFrom(m.getReturnType())) continue;
                        try {
                            Object r = m.invoke(g);
                            if (r instanceof GuiRenderer gg) { gr = gg; break; }
                        } catch (Throwable ignored) {}
                    }
                }
            }
            // When every strategy fails, only the first such frame logs g's class and its public
            // methods sorted as return type, name and parameter count.
            if (gr == null && GR_EXTRACT_LOGGED.compareAndSet(false, true)) {
                StringBuilder sb = new StringBuilder();
                sb.append("[TierTagger] TierTaggerIconButton: cannot extract GuiRenderer from ")
                  .append(g.getClass().getName()).append("\n");
                sb.append("  Public methods:\n");
                List<String> mnames = new ArrayList<>();
                for (Method m : g.getClass().getMethods())
                    mnames.add("    " + m.getReturnType().getSimpleName() + " " + m.getName() + "(" + m.getParameterCount() + ")");
                Collections.sort(mnames);
                for (String n : mnames) sb.append(n).append("\n");
                LoggerFactory.getLogger("TierTagger").warn(sb.toString());
            }
            // Rita inom Compats extractContents-läge.
            Compat.enterExtractContents();
            // finally keeps enter and leave paired even when paint throws.
            try { paint(g, mx, my); } finally { Compat.leaveExtractContents(); }
        } catch (Throwable ignored) {}
    }

    protected void renderWidget(GuiRenderer g, int mx, int my, float dt) {
        // Ankra om bredvid Controls varje ram så vi följer med fönsterändringar.
        selfAnchor();
        // Anropa superklassens renderWidget så att vanilla-knappen också ritas.
        // findSpecial calls Button's own body, protected too, and not this override again.
        try {
            // If the lookup or the call fails, the vanilla body is skipped and paint still runs.
            MethodHandles.lookup().findSpecial(Button.class, "renderWidget",
                    MethodType.methodType(void.class, GuiRenderer.class, int.class, int.class, float.class),
                    TierTaggerIconButton.class).invoke(this, g, mx, my, dt);
        } catch (Throwable ignored) {}
        try {
            // When Compat yields no extractor, the raw GuiRenderer is handed to paint, so paint's
            // target can be either type.
            GuiGraphicsExtractor graphics = Compat.extractGuiGraphicsExtractor(g);
            Compat.enterExtractContents();
            try { paint(graphics != null ? graphics : g, mx, my); } finally { Compat.leaveExtractContents(); }
        } catch (Throwable ignored) {}
    }

    // ==================== Självförankring bredvid Controls ====================
    // Hämtar Controls-knappens faktiska skärmposition från den nuvarande Screen
    // (via reflektion, ingen Mixin), centrerar ikonen vertikalt mot den och
    // placerar den helst till HÖGER om Controls (fallback vänster, annars övre höger).
    private void selfAnchor() {
        try {
            Minecraft mc = Minecraft.getInstance();
            // Returns without moving when no client or current screen is available.
            if (mc == null) return;
            Screen s = Compat.getCurrentScreen(mc);
            if (s == null) return;

            Button ctrl = findCtrl(s);
            // A matched button at x 0 or less is treated as not found, so the icon falls back to
            // the top-right corner.
            if (ctrl != null && ctrl.getX() > 0) {
                // Worked example with a Controls button at x=100, y=50, 150x20 on a 400-wide
                // screen: yi = 50 + (20-20)/2 = 50, rightX = 100+150+4 = 254, and 254+20 = 274
                // fits within 398, so the icon goes right at 254. On a 260-wide screen 274 > 258,
                // so leftX = 100-20-4 = 76 is used instead.
                int yi = ctrl.getY() + (ctrl.getHeight() - SIZE) / 2;
                int leftX  = ctrl.getX() - SIZE - 4;
                int rightX = ctrl.getX() + ctrl.getWidth() + 4;
                int xi;
                if (rightX + SIZE <= s.width - 2)      xi = rightX;   // fits right
                else if (leftX >= 2)                   xi = leftX;    // fits left
                else                                   xi = Math.max(2, s.width - SIZE - 4);   // top-right
                this.setX(xi);
                this.setY(yi);
            } else {
                // Top-right corner 4px from the right edge and 4px down, e.g. x = 376 on a
                // 400-wide screen; Math.max keeps x at least 2 on very narrow screens.
                this.setX(Math.max(2, s.width - SIZE - 4));
                this.setY(4);
            }
        } catch (Throwable ignored) {}
    }

    /** Sök efter Controls-knappen i en Screens widget-träd/listor (versionsoberoende). */
    private static Button findCtrl(Screen s) {
        try {
            // children() is tried first; the named list fields are read only if it yields no
            // match.
            Button b = scanForCtrl(s.children());
            if (b != null) return b;
        } catch (Throwable ignored) {}
        for (String fn : new String[]{"renderables", "narratables", "buttons"}) {
            try {
                // getDeclaredField looks only at fields declared on the screen's own runtime
                // class, not its superclasses; a missing field moves on to the next name.
                Field f = s.getClass().getDeclaredField(fn);
                f.setAccessible(true);
                Object obj = f.get(s);
                if (obj instanceof List<?> l) {
                    Button b = scanForCtrl(l);
                    if (b != null) return b;
                }
            } catch (Throwable ignored) {}
        }
        return null;
    }

    private static Button scanForCtrl(List<?> entries) {
        if (entries == null) return null;
        // Depth-first: each entry is tested before its children, and the first match anywhere
        // wins.
        for (Object e : entries) {
            if (e instanceof Button btn && matchesCtrl(btn)) return btn;
            // Matcha även på getMessage() hämtad via reflektion.
            try {
                // The reflective getMessage check also reads labels matchesCtrl did not match, but
                // it still returns only entries that are Buttons.
                Object msg = e.getClass().getMethod("getMessage").invoke(e);
                if (msg != null) {
                    String s = msg.toString().toLowerCase(Locale.ROOT);
                    for (String n : CTRL_NEEDLES) if (s.contains(n) && e instanceof Button btn) return btn;
                }
            } catch (Throwable ignored) {}
            try {
                // Any entry exposing a children() list, Button or not, is searched recursively,
                // which reaches buttons nested in containers.
                Object children = e.getClass().getMethod("children").invoke(e);
                if (children instanceof List<?> sub) {
                    Button b = scanForCtrl(sub);
                    if (b != null) return b;
                }
            } catch (Throwable ignored) {}
        }
        return null;
    }

    private static boolean matchesCtrl(Button b) {
        try {
            // Case-insensitive substring test with Locale.ROOT, so a label such as "Controls..."
            // matches "controls"; a null message or failing call counts as no match.
            String s = b.getMessage().getString().toLowerCase(Locale.ROOT);
            for (String n : CTRL_NEEDLES) if (s.contains(n)) return true;
            return false;
        } catch (Throwable t) {
            return false;
        }
    }

    // ==================== Gemensam ritning ====================
    private void paint(Object target, int mx, int my) {

        // Position is read after selfAnchor has run for this frame, so every layer follows the
        // anchored spot.
        final int x = getX(), y = getY(), w = getWidth(), h = getHeight();

        // Hover is tested against the button's own bounds, half-open, so mx equal to x + w is
        // outside.
        boolean hover = mx >= x && mx < x + w && my >= y && my < y + h;
        long now = System.currentTimeMillis();

        float hueSpeed = hover ? 700f : 2200f;
        // baseHue runs from 0 to 1 once per 2200 ms, or per 700 ms while hovered; e.g. now % 2200
        // = 1100 gives 0.5.
        float baseHue  = (now % (long) hueSpeed) / hueSpeed;
        // glow and glowFast are sine waves mapped to 0..1 with periods of 2600 ms and 700 ms;
        // pulse picks the fast one while hovered.
        float glow      = (float) (Math.sin((now % 2600) / 2600.0 * Math.PI * 2) * 0.5 + 0.5);
        float glowFast  = (float) (Math.sin((now % 700)  / 700.0  * Math.PI * 2) * 0.5 + 0.5);
        float pulse     = hover ? glowFast : glow;
        float sweepX    = (float) ((now % 1200) / 1200.0);

        // ==================== HALO ====================
        int layers = hover ? 10 : 6;
        // Rings are drawn outermost first, each a 1px outline at distance i outside the button,
        // made of four fills.
        for (int i = layers; i >= 1; i--) {
            // Each ring pulses at its own period: i = 1 gives 1880 ms and i = 10 gives 800 ms.
            long period    = Math.max(400L, 2000L - i * 120L);
            float haloHue  = (baseHue + i * 0.08f) % 1f;
            float wave     = (float) (Math.sin((double) (now % period) / period * Math.PI * 2) * 0.5 + 0.5);
            // Alpha divides by i so outer rings fade: idle with wave = 1, ring 1 gets (0.15 +
            // 0.32) * 255 = 119 and ring 6 about 19; min caps it at 255.
            int haloAlpha  = (int) Math.min(255f, ((hover ? 0.38f : 0.15f) + wave * 0.32f) * 255f / i);
            int haloColor = hsv(haloHue, 1f, 1f, haloAlpha);
            Compat.fill(target, x-i, y-i, x+w+i, y-i+1,    haloColor);
            Compat.fill(target, x-i, y+h+i-1, x+w+i, y+h+i, haloColor);
            Compat.fill(target, x-i, y-i, x-i+1, y+h+i,    haloColor);
            Compat.fill(target, x+w+i-1, y-i, x+w+i, y+h+i, haloColor);
        }

        // ==================== ORBITAL DOTS ====================
        float orbitRadius = hover ? w / 2f + 7f : w / 2f + 4f;
        // For the 20px button the orbit radius is 14 idle or 17 hovered, measured from this
        // centre.
        float cx0 = x + w / 2f, cy0 = y + h / 2f;
        float orbitAngle = (float)((now % 3000) / 3000.0 * Math.PI * 2);
        int   dotCount   = hover ? 12 : 8;
        for (int i = 0; i < dotCount; i++) {
            float da = orbitAngle + (float)(i * Math.PI * 2 / dotCount);
            // Odd-numbered dots use the negated angle, so half of them circle the opposite way.
            if (i % 2 == 1) da = -da;
            float tw = (float)(Math.sin(now / 400.0 + i * 0.9) * 0.5 + 0.5);
            // Idle dots are 1px, giving 2x2 fills after the +1 below; hovered dots grow to 1..3,
            // twinkling with tw.
            int ds   = hover ? (int)(1.0f + tw * 2) : 1;
            int dx   = (int)(cx0 + Math.cos(da) * orbitRadius);
            int dy   = (int)(cy0 + Math.sin(da) * orbitRadius);
            // Hues are spread evenly around the wheel from baseHue, and alpha runs from 100 to 255
            // with tw.
            int dc   = hsv((baseHue + (float) i / dotCount) % 1f, 1f, 1f, (int)(100 + tw * 155));
            Compat.fill(target, dx, dy, dx + ds + 1, dy + ds + 1, dc);
        }

        // ==================== BAKGRUND ====================
        {
            // Opaque gray background whose level pulses between 24 and 72 idle, or 80 and 128
            // hovered.
            int grayBase = Math.min(255, (hover ? 80 : 24) + (int)(pulse * 48));
            int baseColor = 0xFF000000 | (grayBase << 16) | (grayBase << 8) | grayBase;
            Compat.fill(target, x, y, x + w, y + h, baseColor);
        }

        // ==================== DIAGONAL SKIMMER ====================
        {
            int slant     = 4, shineW = hover ? 7 : 4;
            // shineLeft travels from x - shineW to x + w + slant over 1200 ms, and each row shifts
            // right by row/2 to make the slant. Idle at sweepX 0.5: shineLeft = x + 14 - 4 = x +
            // 10, row 0 spans x+10..x+14 and row 19 spans x+19..x+20 after clipping.
            int shineLeft = x + (int)(sweepX * (w + shineW + slant)) - shineW;
            for (int row = 0; row < h; row++) {
                int left = shineLeft + row / 2;
                // Rows whose left edge falls outside the button are skipped rather than clipped,
                // so the band enters and leaves the square gradually.
                if (left < x || left >= x + w) continue;
                int right   = Math.min(left + shineW, x + w);
                int shineC  = hover ? 0x55FFFFFF : 0x28FFFFFF;
                Compat.fill(target, left, y + row, right, y + row + 1, shineC);
            }
        }

        // ==================== HUVUDRAM ====================
        // Fyra sidor, hue förskjuten en fjärdedel per sida.
        float f = baseHue;

        // top
        Compat.fill(target, x,       y,       x + w,     y + 1,     hsv(f,         1f, 1f, 255));
        // right
        Compat.fill(target, x+w-1,   y,       x + w,     y + h,     hsv((f+0.25f)%1f, 1f, 1f, 255));
        // bottom
        Compat.fill(target, x,       y + h-1, x + w,     y + h,     hsv((f+0.5f)%1f,  1f, 1f, 255));
        // left
        Compat.fill(target, x,       y,       x + 1,     y + h,     hsv((f+0.75f)%1f, 1f, 1f, 255));

        // ==================== INRE RAM ====================
        // 1px in, värde 0.9, alpha 200
        Compat.fill(target, x+1,     y+1,     x + w - 1, y + 2,     hsv((f+0.5f)%1f,  1f, 0.9f, 200));
        // Each inner edge takes the hue half a turn from the outer edge beside it, so the two
        // rings show opposite colors.
        Compat.fill(target, x+w-2,   y+1,     x + w - 1, y + h - 1, hsv((f+0.75f)%1f, 1f, 0.9f, 200));
        Compat.fill(target, x+1,     y+h-2,   x + w - 1, y + h - 1, hsv(f,         1f, 0.9f, 200));
        Compat.fill(target, x+1,     y+1,     x + 2,     y + h - 1, hsv((f+0.25f)%1f, 1f, 0.9f, 200));

        // ==================== HÖRNGLÖDER ====================
        int cornerAlpha = (int)(180 + pulse * 75);
        // Corner squares are 3x3 with alpha 180..255 from pulse; two corners use saturation 0,
        // which hsv turns into white, and the other two are partly saturated hues a third of a
        // turn apart.
        Compat.fill(target, x,       y,       x + 3,     y + 3,     hsv(0f,         0f, 1f, cornerAlpha));
        Compat.fill(target, x+w-3,   y,       x + w,     y + 3,     hsv((f+0.33f)%1f, 0.6f, 1f, cornerAlpha));
        Compat.fill(target, x,       y+h-3,   x + 3,     y + h,     hsv((f+0.66f)%1f, 0.6f, 1f, cornerAlpha));
        Compat.fill(target, x+w-3,   y+h-3,   x + w,     y + h,     hsv(0f,         0f, 1f, cornerAlpha));

        // ==================== LOGO ====================
        int logoPad = 2;
        // The logo fills a square inset 2px on each side, 16x16 for SIZE 20.
        int lx = x + logoPad, ly = y + logoPad, ls = w - logoPad * 2;
        boolean loadedLogo = false;
        // loadedLogo turns true only if drawTexture returns without throwing; a thrown error
        // selects the text fallback below.
        try { Compat.drawTexture(target, OT_LOGO, lx, ly, 0f, 0f, ls, ls, 512, 512); loadedLogo = true; }
        catch (Throwable ignored) {}

        if (loadedLogo) {
            float logoSweepX = (float) ((now % 1800) / 1800.0);
            int   logoSlant  = 6;
            // The shimmer slides from lx - 6 to lx + 20 over 1800 ms and is clipped to the logo;
            // the fainter inner band is added only when the clipped band is at least 3px wide.
            int   logoShimX  = lx + (int)(logoSweepX * (ls + logoSlant + 4)) - logoSlant;
            int   shimL      = Math.max(logoShimX, lx);
            int   shimR      = Math.min(logoShimX + logoSlant, lx + ls);
            if (shimL < shimR) {
                Compat.fill(target, shimL, ly, shimR,     ly + ls, 0x55FFFFFF);
                if (shimL + 1 < shimR - 1) {
                    Compat.fill(target, shimL+1, ly, shimR-1, ly + ls, 0x28FFFFFF);
                }
            }
            if (hover) {
                // Hover tint laid over the logo, with alpha 35..65 following pulse.
                int lowTint = hsv(baseHue, 0.7f, 1f, (int)(35 + pulse * 30));
                Compat.fill(target, lx, ly, lx + ls, ly + ls, lowTint);
            }
        } else {
            // Fallback: liten "OT"-etikett istället för ett vitt kvadrat om logon saknas.
            try {
                Minecraft mc = Minecraft.getInstance();
                // Text is centered on the button's middle column, with y offset (h - 8) / 2 = 6
                // for h = 20.
                if (mc != null && mc.font != null)
                    Compat.drawCenteredText(target, mc.font, Component.literal("§bOT"),
                            x + w / 2, y + (h - 8) / 2, hsv(baseHue, 1f, 1f, 255));
            } catch (Throwable ignored) {}
        }
    }

    private static int hsv(float h, float s, float v, int alpha) {
        // Wraps any hue into [0, 1), negatives included: -0.25 becomes 0.75.
        h = ((h % 1f) + 1f) % 1f;
        // i is the sixth of the color wheel the hue falls in, and fh is the position within that
        // sixth.
        int i = (int)(h * 6) % 6;
        float fh = h*6 - (int)(h*6);
        float p = v*(1-s), q = v*(1-fh*s), t = v*(1-(1-fh)*s);
        float r,g,b;
        switch (i) {
            case 0 -> { r=v; g=t; b=p; }
            case 1 -> { r=q; g=v; b=p; }
            case 2 -> { r=p; g=v; b=t; }
            case 3 -> { r=p; g=q; b=v; }
            case 4 -> { r=t; g=p; b=v; }
            default -> { r=v; g=p; b=q; }
        }
        // Worked example: h = 0.75, s = 1, v = 1 gives i = 4, fh = 0.5, p = 0, t = 0.5, so r =
        // 0.5, g = 0, b = 1, and the result packs alpha, 127, 0, 255 as ARGB bytes.
        return (alpha<<24)|((int)(r*255)<<16)|((int)(g*255)<<8)|(int)(b*255);
    }
}
