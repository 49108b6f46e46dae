/*
 * Runs an EPUB reading session through one shared controller. open attaches a BookView to a paged
 * renderer, takes the manager's category file and the setting, restores saved page state, builds
 * the zip resource loader and tag handlers, then loads content. Loading either queues file, render
 * and chapter-fetch tasks or builds the book with its cached page offsets. Chapters are parsed by
 * ContentParser and passed to the renderer before any pending link anchor is applied. Registered
 * listeners receive book, page, message and drawing events, and progress is written through
 * FileManager.
 */
package com.peltario.epubreader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.ClickableSpan;
import android.widget.RelativeLayout;

import com.sdk.EpubReaderManager;
import com.sdk.EpubReaderManager.CategoryFile;
import com.sdk.EpubReaderManager.Status;
import com.sdk.EpubReaderManager.ThemeMode;
import com.sdk.FileManager;
import com.sdk.Setting;
import com.peltario.epubreader.R;
import com.peltario.epubreader.book.BookContent;
import com.peltario.epubreader.book.ZipResourceLoader;
import com.peltario.epubreader.image.ImageTagHandler;
import com.peltario.epubreader.model.TocEntry;
import com.peltario.epubreader.task.ChapterFetchTask;
import com.peltario.epubreader.task.FileLoadTask;
import com.peltario.epubreader.task.ProgressSaveTask;
import com.peltario.epubreader.task.RenderTask;
import com.peltario.epubreader.task.TaskQueue;
import com.peltario.epubreader.util.ChapterCipher;
import com.peltario.epubreader.util.ChapterIndex;

import nl.siegmann.epublib.domain.Book;
import nl.siegmann.epublib.domain.Resource;
import nl.siegmann.epublib.domain.TOCReference;
import nl.siegmann.epublib.util.StringUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jedi.functional.Command;
import jedi.functional.FunctionalPrimitives;
import jedi.option.None;
import jedi.option.Option;
import jedi.option.Options;

import net.nightwhistler.htmlspanner.handlers.TableHandler;
import net.nightwhistler.htmlspanner.spans.BodyTaghandler.BodyStyle;

public class ReaderController {

    public BookView bookView;
    /**
     * Created on the first getInstance call and never reset here, so every caller shares one
     * controller and its state.
     */
    private static ReaderController instance = null;
    /**
     * Null until an open gets past its checks, which installs a fresh set; close empties it rather
     * than discarding it.
     */
    private Set<ReaderListener> listeners;
    /**
     * The ContentParser singleton, assigned only on a successful open; while it is null,
     * initHandlers and buildBook return early.
     */
    private ContentParser htmlLoader;
    public RelativeLayout containerLayout;
    /**
     * Chosen by attachView; applyPageState writes into it without a null check, so a view must be
     * attached first.
     */
    public PageRenderer renderer;
    
    private Setting setting;
    public ChapterIndex pageLoader;  
    private Book currentBook;                       
    /**
     * Null until buildBook runs; reloadContent and reopen null it again so that loadContent queues
     * fresh load tasks.
     */
    public BookContent bookContent;                 
    private int currentPage, totalPage;
    public String filePath;
    public ZipResourceLoader bookStore;             
    public ImageTagHandler imageHandler;
    public TableHandler tableHandler;
    private BodyStyle bodyStyle;
	private CategoryFile categoryFile;

    /**
     * Fragment from the last followed link, kept until scrollToAnchor finds an offset for it, so
     * an anchor that is not found stays pending.
     */
    private String pendingAnchor;
    private int subIndex;
    public boolean isReopening=false;
    public TaskQueue taskQueue = new TaskQueue();
	/**
	 * True only when the restored page and total are both at least 1; currentPage 0 with totalPage
	 * 120 leaves it false. close resets it.
	 */
	public boolean hasPages=false;
    public static ReaderController getInstance() {
        if (instance == null) {
            instance = new ReaderController();
        }
        return instance;
    }
    
    //-------------------------初始化-----------------------
    public void open(BookView bookView, ReaderListener listener,RelativeLayout containerLayout ,Setting setting){

    	// Any exception thrown while opening fails the open, as a missing file or setting does.
    	try {
    		
    		// Cancels queued tasks, empties the old listener set and releases the parser before
    		// any new state is installed.
    		close();
    
    		this.bookView = bookView;
    		// Opening always starts in paged mode, and the renderer must exist before
    		// applyCategoryFile writes page state into it.
    		attachView(this.bookView,false);
    		this.containerLayout=containerLayout;
    		this.pageLoader = new ChapterIndex(getContext());

    		this.categoryFile= EpubReaderManager.getInstance().getCategoryFile();
    		setSetting(setting);

    		if(categoryFile!=null&&this.setting!=null){
    			applyCategoryFile(categoryFile);//set当前页和总页数
    			filePath=categoryFile.filePath;
    			this.bookView.setFilePath(filePath);
    			bookStore = new ZipResourceLoader(filePath);//书籍加载zip类
    			listeners = new HashSet<ReaderListener>();
    			addListener(listener);
    			htmlLoader = ContentParser.getInstance();
    			initHandlers();
    			reloadContent();
    		}else{
    			EpubReaderManager.getInstance().setBookOpenStatus(getContext(),Status.Fail);
    			notifyMessage("文件打开失败，file==null or setting ==null");
    		}

    	} catch (Exception e) {

    		e.printStackTrace();
    		EpubReaderManager.getInstance().setBookOpenStatus(getContext(),Status.Fail);
    		notifyMessage("文件打开失败");
    	}


    }


    /**
     * isScrollPage true gives a ContinuousRenderer; false gives a PagedRenderer built with the
     * current pageLoader and a PageLayoutStrategy. Either one is attached to the view.
     */
    public void attachView(BookView bookView,boolean isScrollPage) {
        this.bookView = bookView;
        if(isScrollPage){
        	this.renderer = new ContinuousRenderer();

        }else {
        	PagedRenderer pagedRenderer = new PagedRenderer(pageLoader);
        	pagedRenderer.setLayoutStrategy(new PageLayoutStrategy());
        	this.renderer = pagedRenderer;
		}
        this.renderer.attach(this.bookView);
    }
    
    /**
     * Only key "16" acts: its value must be a non-null Integer or the cast throws, and it becomes
     * the renderer's page before a redraw; other keys, "1" included, are ignored.
     */
    public void onSettingChanged(String key, Object value) {
        switch (key) {
        case "1":

            break;
        case "16":
            int intValue = (int) value;
        	if(renderer != null && bookView != null) {
                renderer.setCurrentPage(intValue);
                renderer.refresh();
                bookView.invalidate();
        	}
            break;
        }
    }
    
    
    //---------------------------------页面获取写入状态--------------------------------------------
    public void setCategoryFile(CategoryFile categoryFile){    	
    	this.categoryFile = categoryFile;
    }

    public void setSetting(Setting setting){    	
    	this.setting = setting;
    }
    public void setBodyStyle(BodyStyle style) {
        this.bodyStyle = style;
    }
    public void setTableTextSize(float textSize) {
        if(tableHandler != null) {
            tableHandler.setTextSize(textSize);
        }
    }
    /**
     * Stores an absolute deadline of now plus millis on the text view; blockFor(500) at clock
     * 10000 gives 10500.
     */
    public void blockFor(long millis) {
        if(bookView != null && bookView.textView != null) {
            bookView.textView.setBlockUntil(System.currentTimeMillis() + millis);
        }
    }
    private void applyCategoryFile(CategoryFile categoryFile) {
    	
    	if(categoryFile!=null)
    		applyPageState(categoryFile);
    }
    
    /**
     * The page and stored position reach the renderer even when the check below sets hasPages to
     * false.
     */
    public void applyPageState(CategoryFile categoryFile) {//跟新开始运行中的当前页和当前章内子索引值  
    	if(categoryFile!=null){
    		currentPage = categoryFile.currentPage;//当前页
    		totalPage = categoryFile.totalPage;//总页数
    		if(categoryFile.currentPage<1 ||
    				categoryFile.totalPage<1 ){//校验页数
    			hasPages=false;
    		}else{
    			hasPages=true;
    		}
    		renderer.setCurrentPage(categoryFile.currentPage);//写入当前页
    		renderer.setPosition(categoryFile.storePos);//写入pos
    		subIndex = categoryFile.subIndex;//当前章节索引
    	
    			
    	}
	
	}
    /**
     * Updates the local counters first so that resetProgress later reuses them; the chapter index
     * comes from getCurrentPageIndex, which is subIndex until book content is built.
     */
    public void saveProgress(int total, int currentPage) {

        this.currentPage = currentPage;
        this.totalPage = total;
        // Saved together with the chapter being shown.
        FileManager.getInstance().saveProgress(totalPage, currentPage, getCurrentPageIndex());

        if(renderer != null && renderer instanceof PagedRenderer) {
            PagedRenderer paged = (PagedRenderer) renderer;
            paged.setPosition(paged.getPosition());
        }
    }
	/**
	 * Reuses the counters last stored by saveProgress or applyPageState, then clears the body
	 * style.
	 */
	public void resetProgress() {
		
		FileManager.getInstance().reset(totalPage,currentPage,getCurrentPageIndex());
		setBodyStyle(null);
		
	}
  
    
    /**
     * Splits url at '#': the part before is URL-decoded as a path, and the part after, if
     * non-empty, becomes pendingAnchor. "#note3" yields an empty path, so only the anchor is
     * applied to the current chapter. Otherwise BookContent is tried first, then the book's
     * resources by href, and a dead-link message is shown when both fail.
     */
    public void handleLink(String url) {
    	
    	
        String encoding = Charset.defaultCharset().name();
        if (!Charset.isSupported(encoding)) {
            encoding = "UTF-8";
        }
        String path = null;
        try {
            path = URLDecoder.decode(StringUtil.substringBefore(url, '#'), encoding);
        } catch (UnsupportedEncodingException e) {
            // All devices must *at least* support UTF-8.
            throw new AssertionError(e);
        }

        String anchor = StringUtil.substringAfter(url, '#');
        if (!"".equals(anchor)) {
            pendingAnchor = anchor;
        }
        if (path.length() == 0) {
            applyAnchor();
        } else {
			if (renderer != null && bookContent != null) {

				// The chapter URL is built from the full url, fragment included, not from the
				// decoded path.
				String chapterUrl = bookContent.toChapterUrl(url);
				renderer.clearView();
				renderer.setPosition(0);
				if (bookContent.selectChapter(chapterUrl)) {
					loadContent();// 加载书籍内容
				} else {
					Resource chapter = null;
					if (currentBook != null && currentBook.getResources() != null) {
						chapter = currentBook.getResources().getByHref(chapterUrl);
					}
					if (chapter != null) {
						displayChapter(chapter);
					} else {
						displayContent(new SpannedString(getContext().getString(R.string.dead_link)), "");
					}
				}
        }
    }
    }
	
    /**
     * Leaves bookContent, currentBook and the renderer as they are; only tasks, listeners,
     * hasPages and the parser are touched.
     */
    public void close() {
        if(taskQueue != null) {
            taskQueue.cancelAll();
        }
        if(listeners!=null){
        	listeners.clear();
        }
        hasPages=false;
        if(htmlLoader != null) {
            htmlLoader.release();
        }
    }

    /**
     * Registers one TableHandler for "table" and one ImageTagHandler shared by "img" and "image".
     * Table text size and color are copied from the text view now, and setTableTextSize changes
     * the size later.
     */
    public void initHandlers() {
        if(htmlLoader == null || bookView == null || bookView.textView == null)  return;

        tableHandler = new TableHandler();
        tableHandler.setTextSize(bookView.textView.getTextSize());
        tableHandler.setTextColor(bookView.textView.getCurrentTextColor());
        htmlLoader.registerHandler("table", tableHandler);

        imageHandler = new ImageTagHandler(false);
        htmlLoader.registerHandler("img", imageHandler);
        htmlLoader.registerHandler("image", imageHandler);
    }

    /**
     * Unlike open, it keeps the renderer, listeners, handlers and page state, and it needs a
     * setting from an earlier open. Dropping bookContent makes the load queue fresh tasks.
     */
    public void reopen() {
    	
    	categoryFile= EpubReaderManager.getInstance().getCategoryFile();

    	if(categoryFile!=null&&setting!=null){
    		filePath=categoryFile.filePath;
    		if(bookView != null) {
    			bookView.setFilePath(filePath);
    		}
    		bookStore = new ZipResourceLoader(filePath);
    		bookContent = null;
    		isReopening = true;
    		reloadContent();
    	}else{
    		EpubReaderManager.getInstance().setBookOpenStatus(getContext(),Status.Fail);
    		notifyMessage("文件打开失败，file==null or setting ==null");
    	}

    }

    public void pauseRendering() {
        if(renderer != null)  renderer.pause();
    }

    public void resumeRendering() {
        if(renderer != null)  renderer.resume();
    }

  

	/**
	 * Width is 90% of the text view's current width, truncated: 1080 px gives 972, and a view not
	 * yet laid out gives 0.
	 */
	public void updateTableWidth() {
        if(tableHandler == null || bookView == null || bookView.textView == null)  return;
        int width = (int) (bookView.textView.getWidth() * 0.9);
        tableHandler.setTableWidth(width);
    }

    //----------------------------------------------------------------加载
    public void reloadContent() {
        // Clearing the view, content and body style first forces loadContent down its task path.
        if(renderer != null)  renderer.clearView();
        if(bookContent != null)  bookContent = null;
        if(bodyStyle != null)  setBodyStyle(null);
        loadContent();
    }

	/**
	 * With no built content it queues file load and render tasks and submits a chapter fetch;
	 * otherwise it rebuilds the book and tells listeners it is ready. IOException text and an
	 * out-of-memory message go to listeners.
	 */
	public void loadContent() {
		try {

			if(bookContent == null) {//bookContent为空的话拉取数据
				taskQueue.execute(new FileLoadTask(filePath), new None[0]);//执行加载book的task
				taskQueue.execute(new RenderTask(), new Resource[0]);//执行渲染task
				taskQueue.submit(new ChapterFetchTask(filePath,pageLoader));//执行拉取章节task
			} else {
				// buildBook returns null while the parser or page index is missing, and then no
				// listener is told.
				Book book = buildBook();
				if(book != null) {
	                notifyBookReady(book);
	            }
			}
			
			// Displays the chapter that bookContent currently points at, if it has one.
			bookContent.getCurrentResource().forEach((Command<Resource>) this::displayChapter);
			

		} catch (IOException e) {
			notifyMessage(e.getMessage());

		} catch (OutOfMemoryError e) {
			notifyMessage(getContext().getString(R.string.out_of_memory));
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}
    
    /**
     * True without a page index, when it returns null or none for this file, or when the stored
     * list is empty; displayChapter then submits a new ChapterFetchTask.
     */
    public boolean hasNoCache() {
		if(pageLoader != null){
			Option<List<List<Integer>>> offsets = pageLoader.getPageOffsets(filePath);
			if(offsets == null) {
				return true;
			}else {
				return FunctionalPrimitives.isEmpty(offsets) || offsets.unsafeGet().size() == 0;
			}
		}
		return true;
	}
    
 
    /**
     * The chapter index is read before bookContent is replaced, so the previous content's index,
     * or subIndex when there was none, carries over. Cached page offsets are installed only when a
     * non-empty list exists.
     */
    public Book buildBook() throws IOException {
    	
    	if(htmlLoader == null || pageLoader == null)  return null;

    	Book book = htmlLoader.loadBook(filePath);
    	currentBook = book;
    	subIndex = getCurrentPageIndex();
    	bookContent = new BookContent(book);
    	bookContent.setCurrentIndex(subIndex);
    	pageLoader.getPageOffsets(filePath).filter(ReaderController::isNotEmpty).forEach((Command<List<List<Integer>>>) this::setPageOffsets);
    	return book;
    }
    
	public void registerResource(String href, ZipResourceLoader.ResourceListener listener) {
        if(bookStore != null)
            bookStore.addRegistration(href, listener);
	}

	public void loadResource(String href, ZipResourceLoader.ResourceListener listener) {
        if(bookStore != null)
            bookStore.loadResource(href, listener);
	}
    //----------------------------------------------------------------
    public List<ClickableSpan> getClickableSpansAt(float x, float y) {
        return getSpansAt(x, y, ClickableSpan.class);
    }
    /**
     * Maps the point to a character offset and asks the text for spans of clazz over the
     * zero-length range there. The result is empty and growable when there is no offset or the
     * text isn't Spanned; otherwise it comes from Arrays.asList and is fixed-size.
     */
    private <A> List<A> getSpansAt(float x, float y, Class<A> clazz) {
        Option<Integer> offset = getOffsetAt(x, y);
        Spanned text = null; 
        if(bookView!=null&&bookView.textView!=null&&bookView.textView.getText() instanceof Spanned)
         text = (Spanned) bookView.textView.getText();

        
        List<A> spans;
		if (!FunctionalPrimitives.isEmpty(offset) && text instanceof Spanned) {
		    int pos = offset.getOrElse(0);
		    A[] ary = text.getSpans(pos, pos, clazz);
		    spans = Arrays.asList(ary);
		} else {
		  spans = new ArrayList<A>();
		}

        return spans;
    }
    

	/**
	 * y chooses the line and x the offset on it, used as given with no padding or scroll
	 * adjustment; it returns none without a laid-out text view.
	 */
	private Option<Integer> getOffsetAt(float x, float y) {
        if(bookView == null || bookView.textView == null || bookView.textView.getLayout() == null)  return Options.none();
        final Layout layout = bookView.textView.getLayout();
        int line = layout.getLineForVertical((int) y);
        int offset = layout.getOffsetForHorizontal(line, x);
        return Options.option(offset);
    }
     
	private void setPageOffsets(List offsets) {
        bookContent.setPageOffsets(offsets);
    }

    /**
     * Decrypts with the key and IV of the manager's current category file and re-encodes the text
     * in the platform default charset. Any exception, including a missing category file, makes it
     * return null.
     */
    public byte[] decryptChapter(byte[] bytes) {

    	byte[] decrypted = null;
    	try {
    		CategoryFile file = EpubReaderManager.getInstance().getCategoryFile();
    		String iv=file.getChapterIv();
    		String text = ChapterCipher.decrypt(bytes, file.getChapterKey(), iv);
    		decrypted = text.getBytes();

		} catch (Exception e) {
		
		}
        return decrypted;
    }


    //----------------------------------------------------------------
    public void notifyBookReady(Book book) {
        if(listeners != null)//listeners 在open中初始化
            for (ReaderListener l: listeners ) {
                l.onBookReady(book);
            }
    }

    public void notifySettingInt(int type) {
        if(listeners != null) {
            for (ReaderListener l : listeners) {
                l.onIntEvent(type);
            }
        }
    }
    public void notifyStringEvent(String event) {
        for(ReaderListener l : listeners) {
            l.onStringEvent(event);
        }
    }

    public void notifyMessage(String msg) {
        if(listeners != null) {
            for(ReaderListener l: listeners) {
                l.onMessage(msg);
            }
        }
    }

    public void notifyPageChanged(int index, int total) {
        if(bookContent != null) {
            for(ReaderListener l : listeners) {
                l.onPageChanged(0,index, total);
            }
        }
    }

    public void notifyPageStart() {
        if(listeners != null)
            for(ReaderListener l: listeners) {
                l.onPageStart();
            }
    }

    public void notifyPageEnd() {
        if(listeners != null)
            for (ReaderListener l: listeners ) {
                l.onPageEnd();
            }
    }

    public void notifyFrameDone() {
        if(listeners != null)
            for (ReaderListener l: listeners ) {
                l.onFrameDone();
            }
    }

    public void notifyPageReady() {
        // Only fires while the task queue is idle, so a page finished while tasks are pending
        // raises no event.
        if(listeners != null && taskQueue.isIdle())
        for (ReaderListener l: listeners) {
            l.onPageReady();
        }
    }

    public void drawOverlay(Canvas canvas) {
    	if(listeners != null) 
            for(ReaderListener l: listeners) {
            	l.onDraw(canvas);
            }
    }


    /**
     * Ignored until open creates the set, so a listener added before open is lost.
     */
    public void addListener(ReaderListener listener) {
    	if(listeners != null)
    		listeners.add(listener);
    }
    
    //------------------------------------------------------------------------------
    private void displayChapter(Resource chapter) {

    	// Resets the shared parser before parsing this chapter into an optional Spannable.
    	ContentParser.getInstance().reset();
    	Option<Spannable> result = ContentParser.getInstance().parse(chapter);

    	
    	if(taskQueue == null) return;
    	// Cancels everything still queued before this chapter's tasks are added.
    	taskQueue.cancelAll();
    	
    	// Rendering moves to a RenderTask when parsing gave nothing or the text view has no width
    	// yet, as before its first layout; otherwise the spans go straight to the renderer.
    	if(FunctionalPrimitives.isEmpty(result) || bookView == null || bookView.textView == null || bookView.textView.getWidth() <= 0) {
    		taskQueue.execute(new RenderTask(), chapter);
    	} else {
    		displayContent(result.unsafeGet(), chapter.getHref());
    	}
    	taskQueue.execute(new ProgressSaveTask(bookContent,ContentParser.getInstance()), new Void[0]);
    	if(hasNoCache()){//如果缓存为0重新获取缓存
    		taskQueue.submit(new ChapterFetchTask(filePath,pageLoader));	
    	}

    }
    
    /**
     * Sets the content and applies any pending anchor, which also refreshes the renderer. It then
     * sends the chapter title, or an empty string when there is none, as a string event.
     */
    private void displayContent(Spanned content, String contentUrl) {
        if(renderer != null) {
            renderer.setContent(content, contentUrl);
        }
        applyAnchor();
        if(bookContent != null) {
            notifyStringEvent(bookContent.getCurrentTitle().getOrElse(""));
        }
	}
    
	public void applyAnchor() {
        if(pendingAnchor != null && htmlLoader != null)
        bookContent.getCurrentHref().forEach((Command<String>) this::scrollToAnchor);

        if(renderer != null)  renderer.refresh();
    }

    /**
     * Its argument is the current chapter href supplied by applyAnchor, while the fragment comes
     * from pendingAnchor. On a hit the renderer moves to that offset and the anchor is cleared.
     */
    final void scrollToAnchor(String anchor) {
        Option<Integer> offset = htmlLoader.findAnchor(anchor, pendingAnchor);
        if(!FunctionalPrimitives.isEmpty(offset)) {
            renderer.setPosition(offset.getOrElse(0));
            pendingAnchor = null;
        }
    }

	/**
	 * Returns a chapter index, not a page: bookContent's index once built, otherwise subIndex.
	 */
	public int getCurrentPageIndex() {
        return bookContent == null ? subIndex : bookContent.getCurrentIndex();
    }

    /**
     * True with no content at all, or on chapter 0 when the renderer is also at its start.
     */
    public boolean isAtStart() {
        return bookContent == null || (bookContent.getCurrentIndex() == 0 && renderer.isAtStart());
    }

    /**
     * False with no content; with 12 chapters it needs index 11 or more and the renderer at its
     * end.
     */
    public boolean isAtEnd() {
        return bookContent != null && (bookContent.getCurrentIndex() >= bookContent.size() - 1 && renderer.isAtEnd());
    }

    /**
     * Chooses the last entry whose href equals the current href ignoring case, or the first entry
     * when none match. A placeholder is returned when there is no content, there are no entries,
     * or an exception occurs.
     */
    public TocEntry getCurrentTocEntry() {
    	
    	TocEntry currentTocEntry = null;
    	try {
			
    		List<TocEntry> entries = getTocOption().getOrElse(new ArrayList<TocEntry>());
    		int currentIndex = 0;



    		if (bookContent != null) {
    			
    			if (entries.size() > 0 && entries != null) {

    				for (int i = 0; i < entries.size(); i++) {

    					if (bookContent.getCurrentHref() != null) {
    						String currentHref = bookContent.getCurrentHref().getOrElse("");
    						String entryHref = entries.get(i).getHref();

    						if (currentHref.equalsIgnoreCase(entryHref)) {
    							currentIndex = i;
    						}
    					}
    				}
    				currentTocEntry = entries.get(currentIndex);

    			} else {
    				currentTocEntry = new TocEntry("未知", "未知");
    			}

    		} else {
    			currentTocEntry = new TocEntry("未知", "未知");
    		}
		} catch (Exception e) {
			e.printStackTrace();
			currentTocEntry = new TocEntry("未知", "未知");
		}

        return currentTocEntry;
    }

    public Option<List<TocEntry>> getTocOption() {
        // Returns none without a book. A book with no table of contents gives an empty list.
        if(currentBook != null) {
            ArrayList<TocEntry> entries = new ArrayList<>();
            if(currentBook.getTableOfContents() != null) {
                addTocEntries(currentBook.getTableOfContents().getTocReferences(), entries, 0);
            }
            return Options.some(entries);
        }
        return Options.none();
    }
    /**
     * Depth-first: each entry is followed by its children, indented two spaces per level, so level
     * 2 gets four spaces. Nodes with no resource get no entry, but their children are still
     * visited. Nothing is added while bookContent is null.
     */
    private void addTocEntries(List<TOCReference> nodes, List<TocEntry> entries, int level) {
        if(bookContent == null || nodes == null || nodes.isEmpty())  return;

        StringBuilder indent = new StringBuilder();
        for(int i = 0; i < level; i++) {
            indent.append("  ");
        }

        for(TOCReference node : nodes) {
            String displayTitle = indent.toString() + node.getTitle();
            if(node.getResource() != null) {
                // These resolved hrefs are what getCurrentTocEntry compares with the current
                // chapter href.
                entries.add(new TocEntry(displayTitle, bookContent.resolveHref(node.getCompleteHref())));
            }
            addTocEntries(node.getChildren(), entries, level + 1);
        }
    }
    
    public BodyStyle getBodyStyle() {
        return bodyStyle;
    }
    /**
     * Falls back to DayLight while no setting is set.
     */
    public ThemeMode getThemeMode() {
    	if(setting == null)
    		return ThemeMode.DayLight;
    	else {
    		return setting.getThemeMode();
    	}
    }

    public Setting getSetting() {
        return setting;
    }

    private static Boolean isNotEmpty(List list) {
        return list.size() > 0;
    }
    //---------------------------get----------------------------------------------
    public Context getContext() {
		  return bookView.getContext();
		}
	
}
