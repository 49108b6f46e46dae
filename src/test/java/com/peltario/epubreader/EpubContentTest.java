/*
 * Robolectric tests of the epub reader's content path: decrypting and parsing a chapter with a
 * stylesheet and images, image sizing rules, placeholder sizing against the page, and
 * ZipResourceLoader's suffix registrations and image cache. ReaderController is a singleton shared
 * by every test. setUp therefore gives it a fresh BookView, image handler and empty BookContent,
 * and points ContentParser's static cache folder at the test's temporary folder. png builds real
 * image bytes of a given size for the tests.
 */
package com.peltario.epubreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.peltario.epubreader.book.BookContent;
import com.peltario.epubreader.book.ZipResourceLoader;
import com.peltario.epubreader.image.ImageResourceHandler;
import com.peltario.epubreader.image.ImageTagHandler;
import com.peltario.epubreader.image.ResizableImageSpan;
import com.peltario.epubreader.util.NameUtils;
import com.peltario.epubreader.view.BookView;
import com.peltario.epubreader.view.ContentParser;
import com.peltario.epubreader.view.ReaderController;
import com.quavatra.funreader.AppTestRunner;
import com.sdk.EpubReaderManager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import jedi.option.Options;
import net.nightwhistler.htmlspanner.SpanStack;
import net.nightwhistler.htmlspanner.style.ImagePreviewActivity;
import nl.siegmann.epublib.domain.Book;
import nl.siegmann.epublib.domain.Resource;
import nl.siegmann.epublib.epub.EpubWriter;

import org.htmlcleaner.HtmlCleaner;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class EpubContentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final ReaderController rc = ReaderController.getInstance();
    private Activity activity;

    @Before
    public void setUp() {
        // setup drives the activity through its lifecycle so views can be created on it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        rc.bookView = new BookView(activity);
        rc.imageHandler = new ImageTagHandler(false);
        rc.bookContent = new BookContent(new Book());
        // The field is static, so each test's cached files go into that test's own temporary
        // folder.
        ContentParser.cacheDir = tmp.getRoot().getPath();
    }

    @Test
    public void chapterParsesWithCssImageAndPreview() throws Exception {
        // The image src is relative to the chapter's folder, text/, and the second img overrides
        // the stylesheet's width with its own.
        String html = "<html><head><link rel='stylesheet' type='text/css' href='../css/s.css'/></head>"
                + "<body><p id='top'>Hi</p><img src='../img/a.png'/><img src='../img/a.png' style='width:25%'/></body></html>";
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] key = new byte[16];
        // The same 16 bytes serve as both AES key and IV; only the chapter is encrypted, while the
        // stylesheet and image stay plain.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
        Book book = new Book();
        book.addResource(new Resource(png(200, 100), "img/a.png"));
        book.addResource(new Resource("img { width: 50% }".getBytes(), "css/s.css"));
        book.addSection("One", new Resource(cipher.doFinal(html.getBytes("UTF-8")), "text/c1.xhtml"));
        File file = tmp.newFile("b.epub");
        try (FileOutputStream out = new FileOutputStream(file)) {
            new EpubWriter().write(book, out);
        }
        EpubReaderManager.CategoryFile cf = new EpubReaderManager.CategoryFile();
        // The chapter key and IV reach the reader as hex strings on the CategoryFile, the way
        // EpubChapterLoader hands them over.
        cf.chapterKey = cf.chapterIv = "00000000000000000000000000000000";
        EpubReaderManager.getInstance().open(activity, cf);
        // Takes the intent of the activity started by open, so the intent read after the click is
        // the preview's.
        shadowOf(activity).getNextStartedActivity();
        rc.filePath = file.getPath();
        rc.bookStore = new ZipResourceLoader(rc.filePath);
        ContentParser parser = ContentParser.getInstance();
        parser.registerHandler("img", rc.imageHandler);
        rc.bookContent = new BookContent(parser.loadBook(rc.filePath));

        Spannable text = parser.parse(rc.bookContent.getCurrentResource().unsafeGet()).unsafeGet();
        // One U+FFFC object character stands for each img after the paragraph text.
        assertEquals("Hi\n\ufffc\ufffc", text.toString());
        // Spans come back in document order; widths are percentages of the image's own 200 pixels.
        ResizableImageSpan[] images = text.getSpans(0, text.length(), ResizableImageSpan.class);
        assertEquals(100, images[0].getDrawable().getBounds().width()); // 50% from the stylesheet
        assertEquals(50, images[1].getDrawable().getBounds().width()); // its own 25%
        // The top anchor resolves to offset 0 of the parsed text.
        assertEquals(Options.some(0), parser.findAnchor("text/c1.xhtml", "top"));

        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The preview gets the book path, ../img/a.png resolved against text/c1.xhtml.
        assertEquals("img/a.png", intent.getStringExtra("src"));
        Activity preview = Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();
        assertNotNull(((ImageView) ((ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0)).getDrawable());
    }

    @Test
    public void imageSizeRules() throws Exception {
        File png = tmp.newFile("a.png");
        Files.write(png.toPath(), png(200, 100));
        Uri uri = Uri.fromFile(png);
        // Percentages multiply through the parent div: 200 × 80% × 50% = 80.
        assertEquals(80, bounds("<div style='width:50%'><img style='width:80%'/></div>", uri).width());
        // A pixel width is scaled by the parent too: 150 × 50% = 75.
        assertEquals(75, bounds("<div style='width:50%'><img style='width:150px'/></div>", uri).width());
        // With both width and height set, the box is exactly 150 by 80, not the image's 2:1 ratio.
        assertEquals(new Rect(0, 0, 150, 80), bounds("<img style='width:150px;height:80px'/>", uri));
        assertEquals(0, bounds("<img/>", Uri.fromFile(new File(tmp.getRoot(), "missing.png"))).width());
        BookView page = rc.bookView;
        page.layout(0, 0, ReaderSettings.getScreenWidth(activity), 470);
        Files.write(png.toPath(), png(60, 40));
        // The same uri now holds a 60×40 image. With no style, its width is the page width less
        // both horizontal paddings.
        assertEquals(page.getWidth() - 2 * page.horizontalPadding, bounds("<img/>", uri).width());
    }

    private Rect bounds(String html, Uri uri) {
        ImageTagHandler handler = new ImageTagHandler(false);
        // beforeChildren reads the img's styles, including the parent div's, before appendUri
        // builds the span over the one object character.
        handler.beforeChildren(new HtmlCleaner().clean(html).findElementByName("img", true), null, new SpanStack());
        SpannableStringBuilder sb = new SpannableStringBuilder("\ufffc");
        handler.appendUri(sb, uri, 0, 1);
        return sb.getSpans(0, 1, ResizableImageSpan.class)[0].getDrawable().getBounds();
    }

    @Test
    public void placeholderFitsPage() throws Exception {
        BookView view = rc.bookView;
        // Sized so that the area inside the paddings and bottomOffset is 600 by 800.
        view.layout(0, 0, 600 + 2 * view.horizontalPadding, 800 + 2 * view.verticalPadding + view.bottomOffset);
        // 1200×900 is scaled down to the 600 width, keeping 4:3, and the expected box ends at 599
        // by 449.
        assertEquals(new Rect(0, 0, 599, 449), placeholder(1200, 900));
        assertEquals(new Rect(0, 0, 100, 50), placeholder(100, 50));
        ReaderSettings.centerImages = true;
        // With centerImages on, the small image is widened to the page: 599 by 299, again 2:1.
        assertEquals(new Rect(0, 0, 599, 299), placeholder(100, 50));
        ReaderSettings.centerImages = false;
    }

    private Rect placeholder(int w, int h) throws Exception {
        SpannableStringBuilder sb = new SpannableStringBuilder("\ufffc");
        new ImageResourceHandler("a.png", sb, 0, 1, true).onLoadResource("a.png", new ByteArrayInputStream(png(w, h)));
        return sb.getSpans(0, 1, ImageSpan.class)[0].getDrawable().getBounds();
    }

    @Test
    public void loaderFiltersAndCache() throws Exception {
        File file = tmp.newFile("b.epub");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String name : new String[] {"mimetype", "O/c1.xhtml", "O/s.css", "O/a b.png", "O/b.png"}) {
                out.putNextEntry(new ZipEntry(name));
            }
        }
        ZipResourceLoader loader = new ZipResourceLoader(file.getPath());
        List<Object> got = new ArrayList<>();
        ZipResourceLoader.ResourceListener listener = (href, in) -> got.add(href);
        // "a%20b.png" is the URL-encoded form of the entry "O/a b.png"; ".png" ends both image
        // entries.
        for (String suffix : new String[] {"a%20b.png", ".png", "c1.xhtml", "s.css", "mimetype"}) {
            loader.addRegistration(suffix, listener);
        }
        loader.loadResources(false, false, false);
        loader.loadResources(false, false, false);
        // Across both calls only the images are delivered: "O/a b.png" once for each registration
        // that matches it, and "O/b.png" once. The xhtml, css and mimetype entries stay back with
        // all flags false.
        assertEquals(Arrays.asList("O/a b.png", "O/a b.png", "O/b.png"), got);
        got.clear();
        loader.addRegistration("c1.xhtml", listener);
        loader.loadResources(false, false, true);
        // With only the third flag set, the xhtml entry is still not delivered; with the first
        // flag set below, it is delivered once.
        assertEquals(Arrays.asList(), got);
        loader.addRegistration("c1.xhtml", listener);
        loader.loadResources(true, false, false);
        assertEquals(Arrays.asList("O/c1.xhtml"), got);

        rc.filePath = file.getPath();
        // The cache path is cacheDir, then the book path turned into a file name by NameUtils,
        // then the entry path.
        File cached = new File(ContentParser.cacheDir + "/" + NameUtils.toFileName(rc.filePath) + "/O/b.png");
        assertTrue(cached.getParentFile().mkdirs() && cached.createNewFile());
        // Records which way the loader delivers the entry: a uri for a cached file, or the href
        // for a read from the zip.
        ImageResourceHandler image = new ImageResourceHandler("O/b.png", null, 0, 1, false) {
            @Override
            public void showUri(Uri uri) {
                got.add(uri);
            }

            @Override
            public void onLoadResource(String href, InputStream in) {
                got.add(href);
            }
        };
        got.clear();
        // Without force, the cached file is used and showUri gets its uri; with force, the entry
        // is read from the zip and onLoadResource gets the href.
        for (boolean force : new boolean[] {false, true}) {
            loader.addRegistration("O/b.png", image);
            loader.loadResources(false, false, force);
        }
        assertEquals(Arrays.asList(Uri.fromFile(cached), "O/b.png"), got);
    }

    private static byte[] png(int w, int h) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }
}
