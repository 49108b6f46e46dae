package com.peltario.epubreader.task;

import android.text.Spannable;

import com.peltario.epubreader.view.ContentParser;
import com.peltario.epubreader.view.ReaderController;

import nl.siegmann.epublib.domain.Resource;

/**
 * Parses the given chapter, or the current one, in the background and shows it.
 */
public class RenderTask extends TaskQueue.Task<Resource, Spannable> {

    private String href;

    @Override
    protected Spannable doInBackground(Resource... params) {
        ReaderController c = ReaderController.getInstance();
        Resource chapter = params.length > 0 ? params[0]
                : c.bookContent == null ? null : (Resource) c.bookContent.getCurrentResource().getOrElse((Resource) null);
        if (chapter == null) return null;
        href = chapter.getHref();
        ContentParser.getInstance().reset();
        return ContentParser.getInstance().parse(chapter).getOrElse((Spannable) null);
    }

    @Override
    protected void done(Spannable text) {
        ReaderController c = ReaderController.getInstance();
        if (text == null || c.renderer == null) return;
        c.renderer.setContent(text, href);
        c.applyAnchor();
        c.notifyStringEvent(c.bookContent.getCurrentTitle().getOrElse(""));
    }
}
