/*
 * Handles image tags while the HTML spanner builds a chapter's SpannableStringBuilder.
 * beforeChildren reads the tag's own style and its parent's style and turns CSS width and height
 * into pixel sizes or percentage scales stored on the handler. handleTagNode then appends a
 * placeholder character and covers it with an image span: inline base64 data is decoded at once,
 * images already held by ContentParser are reused, and other images get an ImageResourceHandler
 * registered with ReaderController, which places the image later. A clickable span over the image
 * opens a preview activity with the resolved path. ImageResourceHandler also calls appendDrawable
 * and appendUri back to place loaded images, and a centering span is added when the book centers
 * images.
 */
package com.peltario.epubreader.image;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import org.htmlcleaner.TagNode;

import com.peltario.epubreader.book.BookContent;
import com.peltario.epubreader.view.ContentParser;
import com.peltario.epubreader.view.ReaderController;

import net.nightwhistler.htmlspanner.SpanStack;
import net.nightwhistler.htmlspanner.TagNodeHandler;
import net.nightwhistler.htmlspanner.spans.CenterSpan;
import net.nightwhistler.htmlspanner.style.ImagePreviewActivity;
import net.nightwhistler.htmlspanner.style.Style;
import net.nightwhistler.htmlspanner.style.StyleValue;

public class ImageTagHandler extends TagNodeHandler {

    /**
     * Both styles are passed back into stack.getStyle, which returns the style actually used from
     * then on.
     */
    private Style ownStyle = new Style();
    private Style parentStyle = new Style();

    /**
     * A sizing field changes only when a style supplies the matching unit, so it keeps an earlier
     * tag's value on this instance. For this reason handleTagNode copies all four fields into each
     * ImageResourceHandler.
     */
    private int explicitWidth = 0;
    private int explicitHeight = 0;

    private float widthScale = 1.0f;
    private float heightScale = 1.0f;

    private boolean forceReload;

    public ImageTagHandler(boolean forceReload) {
        this.forceReload = forceReload;
    }

    /**
     * A percentage on the parent multiplies the tag's own width. With a parent at 50% (scale 0.5),
     * an own width of 200px gives explicitWidth 100, and an own width of 80% gives widthScale 0.4.
     * A pixel width on the parent is used only when the tag sets no pixel width of its own.
     */
    private void computeWidth() {

        StyleValue ownWidth = ownStyle.getWidth();
        StyleValue parentWidth = parentStyle.getWidth();

        float parentScale = 0;

        if (parentWidth != null) {
            if (parentWidth.getUnit() == StyleValue.Unit.PERCENTAGE) {
                parentScale = parentWidth.getFloatValue();
            } else if (parentWidth.getUnit() == StyleValue.Unit.PX) {
                explicitWidth = parentWidth.getIntValue();
            }
        }

        if (ownWidth != null) {
            if (ownWidth.getUnit() == StyleValue.Unit.PERCENTAGE) {
                widthScale = ownWidth.getFloatValue();

                if (parentScale != 0) {
                    widthScale = parentScale * widthScale;
                }

            } else if (ownWidth.getUnit() == StyleValue.Unit.PX) {
                explicitWidth = ownWidth.getIntValue();

                if (parentScale != 0) {
                    explicitWidth = (int) (parentScale * explicitWidth);
                }
            }
        }

    }

    /**
     * Works the same way as computeWidth, but for height, filling explicitHeight and heightScale.
     */
    private void computeHeight() {

        StyleValue ownHeight = ownStyle.getHeight();
        StyleValue parentHeight = parentStyle.getHeight();

        float parentScale = 0;

        if (parentHeight != null) {
            if (parentHeight.getUnit() == StyleValue.Unit.PERCENTAGE) {
                parentScale = parentHeight.getFloatValue();
            } else if (parentHeight.getUnit() == StyleValue.Unit.PX) {
                explicitHeight = parentHeight.getIntValue();
            }
        }

        if (ownHeight != null) {
            if (ownHeight.getUnit() == StyleValue.Unit.PERCENTAGE) {
                heightScale = ownHeight.getFloatValue();

                if (parentScale != 0) {
                    heightScale = parentScale * heightScale;
                }

            } else if (ownHeight.getUnit() == StyleValue.Unit.PX) {
                explicitHeight = ownHeight.getIntValue();

                if (parentScale != 0) {
                    explicitHeight = (int) (parentScale * explicitHeight);
                }
            }
        }

    }

    public void appendDrawable(SpannableStringBuilder builder, Drawable drawable, int start, int end) {
        // The exclusive flags keep text inserted at either edge from being covered by the span.
        builder.setSpan(new ImageSpan(drawable), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (ReaderController.getInstance().bookContent != null && ReaderController.getInstance().bookContent.isImageCentered()) {
            builder.setSpan(new CenterSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

    }

    /**
     * Uses whatever sizing the handler holds now, which reflects the most recently styled tag.
     */
    public void appendUri(SpannableStringBuilder builder, Uri uri, int start, int end) {
        appendUri(builder, uri, start, end, explicitWidth, explicitHeight, widthScale, heightScale);
    }

    /** Appends the image with the sizing its own tag had, for images loaded after later tags. */
    public void appendUri(SpannableStringBuilder builder, Uri uri, int start, int end, int width, int height,
            float widthScale, float heightScale) {

        // A null builder or URI places nothing.
        if (builder == null) {
            return;
        }

        if (uri == null) {
            return;
        }

        // The span decodes and sizes the image from the URI when it is asked for its drawable.
        ResizableImageSpan span = new ResizableImageSpan(ReaderController.getInstance().getContext(), uri);
        span.setSizing(width, height, widthScale, heightScale);

        builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (ReaderController.getInstance().bookContent != null && ReaderController.getInstance().bookContent.isImageCentered()) {
            builder.setSpan(new CenterSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

    }

    @Override
    public void beforeChildren(TagNode node, SpannableStringBuilder builder, SpanStack stack) {
        // Styles must be resolved before computeHeight and computeWidth read them.
        ownStyle = stack.getStyle(node, ownStyle);

        parentStyle = stack.getStyle(node.getParent(), parentStyle);

        computeHeight();
        computeWidth();
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    @Override
    public void handleTagNode(TagNode node, SpannableStringBuilder builder, int start, int end, SpanStack extraSpans) {

        final BookContent bookContent = ReaderController.getInstance().bookContent;

        // Lookup order is src, then href, then xlink:href, which covers both HTML img and SVG
        // image elements.
        String src = node.getAttributeByName("src");

        // Fall back to the href and xlink:href attributes
        if (src == null) {
            src = node.getAttributeByName("href");
        }

        if (src == null) {
            src = node.getAttributeByName("xlink:href");
        }

        if (src != null) {
            final String link = src;
            ClickableSpan clickable = new ClickableSpan() {

                @Override
                public void onClick(View widget) {

                    // The href is resolved when the span is tapped, using the BookContent captured
                    // when the tag was handled. The context is cast to Activity to start the
                    // preview.
                    String fullName = bookContent.resolveHref(link);
                    Activity currentActivity = (Activity) ReaderController.getInstance().getContext();
                    if (currentActivity != null) {
                        Intent intent = new Intent(currentActivity, ImagePreviewActivity.class);
                        intent.putExtra("src", fullName);
                        currentActivity.startActivity(intent);
                    }

                }
            };

            // U+FFFC gives the image span one character to cover, from the spanner's start to the
            // builder's new length.
            builder.append("\ufffc"); // Image placeholder

            if (src.startsWith("data:image")) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {

                    try {

                        // Only the text after the first comma is decoded, such as the payload in
                        // "data:image/png;base64,<payload>". Bad base64 or running out of memory
                        // leaves the placeholder character with no image. This branch adds no
                        // clickable span.
                        int startOfBase64 = src.indexOf(',');
                        byte[] data = Base64.decode(src.substring(startOfBase64 + 1), Base64.DEFAULT);

                        Log.d("reader_debug", "data:image=================");

                        Drawable drawable = new BitmapDrawable(ReaderController.getInstance().getContext().getResources(),
                                BitmapFactory.decodeByteArray(data, 0, data.length));

                        appendDrawable(builder, drawable, start, builder.length());

                    } catch (OutOfMemoryError | IllegalArgumentException e) {
                        Log.d("reader_debug", "Out of memory===============");
                    }

                }

            } else if (bookContent != null) {

                int spanEnd = builder.length();

                String fullName = bookContent.resolveHref(src);

                // A cached drawable is reused unless forceReload asks for a fresh load or
                // placeholder.
                if (ContentParser.getInstance().hasImage(fullName) && !forceReload) {
                    appendDrawable(builder, ContentParser.getInstance().getImage(fullName), start, builder.length());
                } else {
                    // The range ends after the placeholder character. Sizing is copied now because
                    // the handler's fields may change with later tags before the image arrives.
                    ImageResourceHandler resourceHandler = new ImageResourceHandler(fullName, builder, start, builder.length(), forceReload);
                    resourceHandler.setSizing(explicitWidth, explicitHeight, widthScale, heightScale);
                    // The image is placed only when this handler later receives the entry stream
                    // or a cached URI.
                    ReaderController.getInstance().registerResource(fullName, resourceHandler);
                }

                // Covers the placeholder for both the cached and the deferred case.
                builder.setSpan(clickable, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }
    }
}
