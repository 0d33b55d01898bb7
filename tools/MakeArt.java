/*
 * Builds the app's image, font and sound assets at fixed paths, all driven from main. It copies
 * system font files under the names the app loads, then draws labelled rounded boxes and plain
 * rectangles or ovals through box and shape, and writes each one through save as a four-entry
 * palette PNG. The static fields are shared state: font and strings are loaded once at the start,
 * while main resets size before each group of calls, and canvas and box read it. Last, a
 * synthesised tone is encoded to mp3 by an external process.
 */
import java.awt.*;
import java.awt.image.*;
import java.io.File;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import javax.imageio.ImageIO;
import javax.sound.sampled.*;

/** Rebuilds the placeholder art, the fonts and sajde.mp3 under src/main (run from the project root). */
public class MakeArt {
    static final String RES = "src/main/res/drawable/", AS = "src/main/assets/";
    /**
     * Colours are ARGB ints with a full alpha byte, and every use passes them to Color(int, true),
     * so that byte is kept.
     */
    static final int TEAL = 0xFF00796B, RED = 0xFFC62828, GREY = 0xFFBDBDBD, DARK = 0xFF3E2723, TAN = 0xFFF3E0B5,
            WHITE = 0xFFFFFFFF, GREEN = 0xFF2E7D32, BLUE = 0xFF1565C0, ORANGE = 0xFFEF6C00, BROWN = 0xFF6D4C41;
    /**
     * Set once in main; canvas derives every drawing font from it, so a box, shape or textWidth
     * call before it is set fails with a NullPointerException.
     */
    static Font font;
    /**
     * Font size in points and also half the height of every box; main raises it for some groups
     * and always puts it back to 16 afterwards.
     */
    static int size = 16;
    static String strings;

    public static void main(String[] args) throws Exception {
        Files.createDirectories(Paths.get(AS + "fonts"));
        // The first entry is the target name and the second a suffix on the source file's base
        // name, so several targets can share one source.
        String[][] fonts = {{"QuranFont", ""}, {"arabicNeirizi", "-Bold"}, {"DroidNaskh", "Condensed"}, {"BYekan", ""}, {"W_karim", "Mono"}};
        for (String[] f : fonts)
            Files.copy(Paths.get("/usr/share/fonts/truetype/dejavu/DejaVuSans" + f[1] + ".ttf"),
                    Paths.get(AS + "fonts/" + f[0] + ".ttf"), StandardCopyOption.REPLACE_EXISTING);
        font = Font.createFont(Font.TRUETYPE_FONT, new File(AS + "fonts/BYekan.ttf"));
        strings = Files.readString(Paths.get("src/main/res/values/strings.xml"));

        String[][] words = {{"btn_setting", "تنظیمات"}, {"btn_search", "جستجو"}, {"btn_goto", "برو"}, {"btn_info", "اطلاعات"},
                {"btn_play", "پخش"}, {"btn_next", "بعدی"}, {"btn_prev", "قبلی"}, {"btn_back", "بازگشت"}, {"btn_save", "ذخیره"},
                {"btn_favorite", "نشانه‌ها"}, {"btn_note", "یادداشت"}, {"btn_share", "اشتراک"}, {"btn_copy", "کپی"},
                {"btn_continue", "ادامه"}, {"btn_add_text", "افزودن متن"}, {"btn_download_all", "دانلود همه"},
                {"btn_guide", "راهنما"}, {"btn_update", "بروزرسانی"}, {"btn_browser", "مرورگر"},
                {"select_tafsir", "تفسیر"}, {"select_tarjome", "ترجمه"}, {"button_advance_search_select", "پیشرفته"}};
        // word makes the box 16 pixels wider than the text, which box centres, leaving 8 pixels on
        // each side.
        for (String[] w : words) word(w[0], w[1], TEAL, WHITE);
        word("button_advance_search_unselect", "پیشرفته", GREY, DARK);
        word("bookmark_bookmarked", "نشانه", RED, WHITE);
        word("bookmarked_handset", "نشانه", GREY, DARK);
        word("button_delete", "حذف", RED, WHITE);
        word("icon_delete_unselect", "حذف", GREY, DARK);
        word("icon_download_small", "دانلود", BLUE, WHITE);
        word("icon_download_small_select", "دانلود", ORANGE, WHITE);
        word("setting_font_dropdown_tickedcircle", "کامل", GREEN, WHITE);
        word("madani", "مدنی", BROWN, WHITE);
        word("makki", "مکی", BROWN, WHITE);
        swatch("color_quran", "رنگ آیات");
        swatch("color_tarjome", "رنگ ترجمه");

        // At 18 the rows below are 36 pixels high; size returns to 16 afterwards so later labels
        // are 32 pixels high again.
        size = 18;
        // The second entries are string resource names, and str fetches their text; the rows list
        // below gives its text directly.
        String[][] settings = {{"lang", "انتخاب_زبان"}, {"font", "تنظیمات_فونت"}, {"page", "تنظیمات_صفحه"},
                {"tarjome", "انتخاب_ترجمه"}, {"tafsir", "انتخاب_تفسیر"}, {"reciter", "انتخاب_قاری"}, {"about", "درباره_ما"},
                {"send", "ارسال_نرم_افزار"}, {"errorlog", "گزارش_خطا"}};
        for (String[] s : settings) row(RES + "item_setting_" + s[0] + ".png", 260, str(s[1]));
        String[][] rows = {{"lang_fa", "فارسی"}, {"lang_ar", "عربی"}, {"lang_en", "English"}, {"lang_fr", "Français"},
                {"lang_ur", "اردو"}, {"page_day", "حالت روز"}, {"page_night", "حالت شب"}, {"page_screen_on", "صفحه همیشه روشن"},
                {"btn_about_mobin", "درباره مبین"}, {"btn_about_app", "درباره برنامه"}, {"btn_others", "سایر محصولات"}};
        for (String[] r : rows) row(RES + r[0] + ".png", 220, r[1]);
        size = 16;

        // The four-argument shape gives a square of that side; true draws an oval that fills it,
        // false a filled rectangle.
        shape(RES + "icon_select.png", 32, GREY, true);
        shape(RES + "icon_selected.png", 32, GREEN, true);
        shape(RES + "search_box_select.png", 16, WHITE, false);
        shape(RES + "search_box_unselect.png", 16, 0xFFE0E0E0, false);
        shape(RES + "tab_active.png", 16, ORANGE, false);
        shape(RES + "tab_disactive.png", 16, 0xFFE0E0E0, false);

        // The other version's screens (com.zallebex.quran.app): LanguagePage, ContentPage, TafsirPage, search
        word("btn_stop", "توقف", RED, WHITE);
        size = 24;
        box(RES + "lang_farsi_bg.png", 233, "فارسی", TEAL, WHITE);
        box(RES + "lang_arabic_bg.png", 233, "العربیة", TEAL, WHITE);
        box(RES + "lang_english_bg.png", 233, "English", TEAL, WHITE);
        box(RES + "select_lang_title.png", 370, "انتخاب زبان", TAN, DARK);
        size = 16;
        shape(RES + "main_header.png", 232, 51, BROWN, false);
        shape(RES + "main_footer.png", 132, 30, GREEN, false);
        shape(RES + "main_corner_right.png", 39, ORANGE, true);
        shape(RES + "main_corner_left.png", 39, BLUE, true);
        shape(RES + "ribbon.png", 40, 160, RED, false);
        // Surah titles, 3-digit names so that aapt numbers them in order (PageArt adds the index)
        for (int i = 1; i <= 114; i++) {
            // %03d pads to three digits, so 7 gives 007, while fa writes the same number in
            // Persian digits for the label.
            String n = String.format("%03d", i), t = "سوره " + fa(i);
            box(RES + "title_black_" + n + ".png", 100, t, TAN, DARK);
            box(RES + "title_white_" + n + ".png", 100, t, DARK, WHITE);
        }

        for (String l : new String[]{"AR", "EN"}) {
            Files.createDirectories(Paths.get(AS + "sure_" + l));
            Files.createDirectories(Paths.get(AS + "joz_tazhib_" + l));
            for (int i = 1; i <= 114; i++)
                box(AS + "sure_" + l + "/sure_" + i + ".png", 100, l.equals("AR") ? "سوره " + fa(i) : "Sura " + i, TAN, DARK);
            for (int i = 1; i <= 30; i++) {
                String t = l.equals("AR") ? "جزء " + fa(i) : "Juz " + i, p = AS + "joz_tazhib_" + l + "/joz_" + i + "_tazhib_";
                box(p + "select.png", 72, t, TEAL, WHITE);
                box(p + "unselect.png", 72, t, TAN, DARK);
            }
        }
        Files.createDirectories(Paths.get(AS + "reciter"));
        String[] reciters = {"r27", "r45", "t203", "t80000"};
        int[] colors = {TEAL, BROWN, BLUE, GREY};
        for (int i = 0; i < 4; i++) shape(AS + "reciter/" + reciters[i] + ".png", 48, colors[i], false);

        sajde();
    }

    /**
     * Finds the first string element with exactly this name and returns its text up to the next
     * '<', so markup inside it cuts the text short; if nothing matches, find returns false and
     * group throws IllegalStateException.
     */
    static String str(String name) {
        Matcher m = Pattern.compile("<string name=\"" + name + "\">([^<]*)<").matcher(strings);
        m.find();
        return m.group(1);
    }

    static String fa(int n) {
        StringBuilder b = new StringBuilder();
        // Each ASCII digit is shifted by its offset from '0' onto the digits that start at '۰', so
        // 114 becomes ۱۱۴.
        for (char c : String.valueOf(n).toCharArray()) b.append((char) (c - '0' + '۰'));
        return b.toString();
    }

    static Graphics2D canvas(BufferedImage im) {
        Graphics2D g = im.createGraphics();
        g.setFont(font.deriveFont((float) size));
        // Text anti-aliasing is off, so glyph edges take only the foreground colour and the image
        // stays within the few colours that save can fit in its palette.
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        return g;
    }

    static int textWidth(String t) {
        // Measures on a throwaway 1x1 image at the current size, so a word's width matches the
        // font that box later draws it in.
        return canvas(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB)).getFontMetrics().stringWidth(t);
    }

    /** Text in fg on a rounded box in bg; x < 0 centres it, else it is right-aligned x from the right edge. */
    static void box(String path, int w, String t, int bg, int fg, int x) throws Exception {
        int h = 2 * size;
        BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = canvas(im);
        g.setColor(new Color(bg, true));
        g.fillRoundRect(0, 0, w, h, 12, 12);
        g.setColor(new Color(fg, true));
        // A zero fg switches to the Clear composite, so the glyph pixels are erased to full
        // transparency instead of painted.
        if (fg == 0) g.setComposite(AlphaComposite.Clear);
        FontMetrics m = g.getFontMetrics();
        int tw = m.stringWidth(t);
        // Centred x is (w - tw) / 2; right-aligned text ends x pixels short of the right edge. The
        // baseline centres the ascent-plus-descent band, so with an ascent of 15 and a descent of
        // 4 in h = 32 it is (32 - 19) / 2 + 15 = 21. Text wider than w gets a negative x and is
        // clipped.
        g.drawString(t, x < 0 ? (w - tw) / 2 : w - x - tw, (h - m.getAscent() - m.getDescent()) / 2 + m.getAscent());
        save(im, path);
    }

    static void box(String path, int w, String t, int bg, int fg) throws Exception {
        box(path, w, t, bg, fg, -1);
    }

    static void word(String name, String t, int bg, int fg) throws Exception {
        box(RES + name + ".png", textWidth(t) + 16, t, bg, fg);
    }

    /** The word is cut out of the shape, so a colour filter shows the shape in the chosen colour. */
    static void swatch(String name, String t) throws Exception {
        box(RES + name + ".png", textWidth(t) + 16, t, 0xFF757575, 0);
    }

    static void row(String path, int w, String t) throws Exception {
        box(path, w, t, TAN, DARK, 12);
    }

    static void shape(String path, int d, int color, boolean round) throws Exception {
        shape(path, d, d, color, round);
    }

    static void shape(String path, int w, int h, int color, boolean round) throws Exception {
        BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = canvas(im);
        g.setColor(new Color(color, true));
        if (round) g.fillOval(0, 0, w, h);
        else g.fillRect(0, 0, w, h);
        save(im, path);
    }

    /** Writes a 2-bit palette PNG (the art has no anti-aliasing, so at most 3 colours). */
    static void save(BufferedImage im, String path) throws Exception {
        // Index 0 is reserved for 0, fully transparent black, and each new visible colour is
        // appended in the order it is first met.
        java.util.List<Integer> pal = new ArrayList<>(java.util.List.of(0));
        for (int y = 0; y < im.getHeight(); y++)
            for (int x = 0; x < im.getWidth(); x++) {
                int c = im.getRGB(x, y);
                // Only alpha zero counts as transparent, so any other pixel, even a
                // half-transparent one, takes its own entry.
                if ((c >>> 24) != 0 && !pal.contains(c)) pal.add(c);
            }
        int[] cmap = new int[4];
        // More than three visible colours would overflow the four entries and throw
        // ArrayIndexOutOfBoundsException; unused entries stay 0.
        for (int i = 0; i < pal.size(); i++) cmap[i] = pal.get(i);
        BufferedImage out = new BufferedImage(im.getWidth(), im.getHeight(), BufferedImage.TYPE_BYTE_BINARY,
                new IndexColorModel(2, 4, cmap, 0, true, -1, DataBuffer.TYPE_BYTE));
        for (int y = 0; y < im.getHeight(); y++)
            for (int x = 0; x < im.getWidth(); x++) {
                int c = im.getRGB(x, y);
                out.getRaster().setSample(x, y, 0, (c >>> 24) == 0 ? 0 : pal.indexOf(c));
            }
        ImageIO.write(out, "png", new File(path));
    }

    /** Half a second of a plain 660 Hz tone, encoded with lame (apt-get install -y lame). */
    static void sajde() throws Exception {
        int rate = 22050, n = rate / 2;
        byte[] pcm = new byte[n * 2];
        for (int i = 0; i < n; i++) {
            short s = (short) (8000 * Math.sin(2 * Math.PI * 660 * i / rate));
            // Little-endian, low byte first, to match the false bigEndian flag of the format
            // below; 8000 is about a quarter of the signed 16-bit range.
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        File wav = File.createTempFile("sajde", ".wav");
        AudioFormat f = new AudioFormat(rate, 16, 1, true, false);
        // The stream length counts frames, here one 2-byte sample each, so n covers the whole
        // buffer.
        AudioSystem.write(new AudioInputStream(new java.io.ByteArrayInputStream(pcm), f, n), AudioFileFormat.Type.WAVE, wav);
        // waitFor blocks until the encoder ends, so the temporary WAV is deleted only after it has
        // been read; inheritIO sends the encoder's messages to this console.
        new ProcessBuilder("lame", "--quiet", "-b", "32", wav.getPath(), AS + "sajde.mp3").inheritIO().start().waitFor();
        wav.delete();
    }
}
