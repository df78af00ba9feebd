// Stand-in for the app's servers (see ApiStubServer): the files of the courses. Pictures (covers,
// icons, courseware pages) are drawn as PNGs, and each lesson's zip (what DownLoadControl
// downloads and unzips, and the call screen shows page by page) is packed with java.util.zip, all
// when the server starts; they are served under https://api.chatlessons.example/static/.
package com.elberel.stubserver;

import com.elberel.stubserver.ApiStubServer.Call;
import com.elberel.stubserver.ApiStubServer.Handler;
import com.elberel.stubserver.ApiStubServer.Raw;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class CourseFiles {

    static final String BASE = "https://api.chatlessons.example/static/";

    private static final Color[] COLORS = {
            new Color(0x4A90D9), new Color(0x50B47E), new Color(0xE0913A), new Color(0x9B6CC9), new Color(0xD9534F)};

    private CourseFiles() {
    }

    /** The full address of a file named relative to the static folder; full addresses stay. */
    static String url(String name) {
        if (name == null || name.length() == 0 || name.startsWith("http://") || name.startsWith("https://")) {
            return name;
        }
        return BASE + name;
    }

    /** The static path of a full address on this server, e.g. "static/lesson401.zip". */
    static String path(String url) {
        return url.replaceFirst("^https?://[^/]+/", "");
    }

    /** Serves a picture of the title under the relative name (e.g. "course/301.png"). */
    static void picture(ApiStubServer server, String name, String title) {
        if (name == null || name.length() == 0 || name.startsWith("http")) {
            return;
        }
        serve(server, "static/" + name, "image/png", png(title, null, name.hashCode()));
    }

    /**
     * Serves the pages of a course: each page as a picture under folder/N.png and all of them in
     * one zip at zipPath. Returns the pages' addresses.
     */
    static List<String> pages(ApiStubServer server, String folder, String zipPath, String title, int count) {
        List<String> urls = new ArrayList<String>();
        ByteArrayOutputStream zipBytes = new ByteArrayOutputStream();
        try {
            ZipOutputStream zip = new ZipOutputStream(zipBytes);
            for (int i = 1; i <= count; i++) {
                byte[] page = png(title, "Page " + i + " of " + count, i);
                String name = folder + "/" + i + ".png";
                serve(server, "static/" + name, "image/png", page);
                urls.add(BASE + name);
                // zero-padded names keep the pages in order when sorted by name
                zip.putNextEntry(new ZipEntry(String.format("%02d", i) + ".png"));
                zip.write(page);
                zip.closeEntry();
            }
            zip.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        serve(server, zipPath, "application/zip", zipBytes.toByteArray());
        return urls;
    }

    private static void serve(ApiStubServer server, String path, final String type, final byte[] body) {
        server.on(path, new Handler() {
            @Override
            public Object handle(Call call) {
                return new Raw(type, body);
            }
        });
    }

    /** A 640x400 PNG: a colored band with the title and, below it, the subtitle. */
    static byte[] png(String title, String subtitle, int seed) {
        System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(640, 400, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 640, 400);
        g.setColor(COLORS[Math.abs(seed) % COLORS.length]);
        g.fillRect(0, 0, 640, 140);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 34));
        g.drawString(title == null ? "" : title, 30, 88);
        if (subtitle != null) {
            g.setColor(Color.DARK_GRAY);
            g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 28));
            g.drawString(subtitle, 30, 260);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
