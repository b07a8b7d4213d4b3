// Part of the stand-in for the app's backend (see StandInServer): the files it serves, drawn or
// written here: PNG pictures, the captcha, QR codes, the policy PDF and the update file.
package standin;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class Media {

    private Media() {
    }

    private static final Color[] PALETTE = {
            new Color(0xE8453C), new Color(0xF5A623), new Color(0x4A90E2), new Color(0x50B86C),
            new Color(0x9B59B6), new Color(0x1ABC9C), new Color(0xE67E22), new Color(0x34495E)};

    /** A picture for a name such as "banner_1": its size follows the prefix, its colours the name. */
    static byte[] picture(String name) {
        int w = 240, h = 240;
        if (name.startsWith("splash")) { w = 540; h = 960; }
        else if (name.startsWith("banner")) { w = 750; h = 300; }
        else if (name.startsWith("poster")) { w = 600; h = 900; }
        else if (name.startsWith("popup")) { w = 600; h = 800; }
        else if (name.startsWith("product") || name.startsWith("store")) { w = 300; h = 300; }
        int k = name.hashCode() & 0x7fffffff;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(PALETTE[k % PALETTE.length]);
        g.fillRect(0, 0, w, h);
        g.setColor(PALETTE[(k / 8 + 3) % PALETTE.length].brighter());
        int d = Math.min(w, h) / 2;
        g.fillOval(w / 2 - d / 2, h / 2 - d / 2, d, d);
        g.setColor(Color.WHITE);
        g.fillRect(w / 8, h - h / 6, w * 3 / 4, h / 20 + 2);
        g.dispose();
        return png(img);
    }

    /** 5x7 glyphs, row by row, for the captcha characters (no font is needed to draw them). */
    private static final Map<Character, String> GLYPHS = new HashMap<>();
    static final String CAPTCHA_CHARS = "23456789ABCDEFHKMNPRTWXY";

    static {
        String[] g = {
                "01110100010000100010001000100011111", "11111000100010000010000011000101110",
                "00010001100101010010111110001000010", "11111100001111000001000011000101110",
                "00110010001000011110100011000101110", "11111000010001000100010000100001000",
                "01110100011000101110100011000101110", "01110100011000101111000010001001100",
                "01110100011000111111100011000110001", "11110100011000111110100011000111110",
                "01110100011000010000100001000101110", "11100100101000110001100011001011100",
                "11111100001000011110100001000011111", "11111100001000011110100001000010000",
                "10001100011000111111100011000110001", "10001100101010011000101001001010001",
                "10001110111010110101100011000110001", "10001100011100110101100111000110001",
                "11110100011000111110100001000010000", "11110100011000111110101001001010001",
                "11111001000010000100001000010000100", "10001100011000110101101011010101010",
                "10001100010101000100010101000110001", "10001100010101000100001000010000100"};
        for (int i = 0; i < g.length; i++) {
            GLYPHS.put(CAPTCHA_CHARS.charAt(i), g[i]);
        }
    }

    /** The captcha picture: the code's characters in the bitmap font over a few noise lines. */
    static byte[] captcha(String code, Random random) {
        int w = 120, h = 48, cell = 4;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xF2F4F7));
        g.fillRect(0, 0, w, h);
        for (int i = 0; i < 5; i++) {
            g.setColor(new Color(random.nextInt(0xFFFFFF)).brighter());
            g.drawLine(random.nextInt(w), random.nextInt(h), random.nextInt(w), random.nextInt(h));
        }
        for (int c = 0; c < code.length(); c++) {
            String bits = GLYPHS.get(code.charAt(c));
            g.setColor(PALETTE[random.nextInt(PALETTE.length)].darker());
            int x0 = 10 + c * 26, y0 = 6 + random.nextInt(8);
            for (int i = 0; i < 35; i++) {
                if (bits.charAt(i) == '1') {
                    g.fillRect(x0 + (i % 5) * cell, y0 + (i / 5) * cell, cell, cell);
                }
            }
        }
        g.dispose();
        return png(img);
    }

    /** A real QR code of text, 300 px square. */
    static byte[] qrCode(String text) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300, hints);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        return png(img);
    }

    /** A one-page PDF with the given lines (ASCII, Helvetica). */
    static byte[] pdf(String... lines) {
        StringBuilder text = new StringBuilder("BT /F1 16 Tf 72 770 Td 22 TL\n");
        for (String line : lines) {
            text.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)"))
                    .append(") Tj T*\n");
        }
        text.append("ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R"
                        + " /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = out.length();
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            out.append(String.format("%010d 00000 n \n", offset));
        }
        out.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** The "update" download: a small zip holding a note, not a package signed like the app. */
    static byte[] updateFile(String versionName) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bytes);
            zip.putNextEntry(new ZipEntry("README.txt"));
            zip.write(("Stand-in update " + versionName + ": not an installable package.\n")
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            // about the size of a small app, more than the app reads at once (1 MiB)
            byte[] filler = new byte[3 << 19];
            new Random(versionName.hashCode()).nextBytes(filler);
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(filler);
            zip.closeEntry();
            zip.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether bytes start like a PNG or a JPEG. */
    static boolean isImage(byte[] b) {
        return b != null && b.length > 4 && ((b[0] == (byte) 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G')
                || (b[0] == (byte) 0xFF && b[1] == (byte) 0xD8));
    }

    static String imageType(byte[] b) {
        return b[0] == (byte) 0xFF ? "image/jpeg" : "image/png";
    }

    private static byte[] png(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
