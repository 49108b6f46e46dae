/*
 * Orders shelf entries for ShelfBuilder.loadShelf: pinned entries come before unpinned ones, and
 * within each group newer times come first.
 */
package com.sollalix.zhuishushenqi.util.shelf;

import com.sollalix.zhuishushenqi.model.BookShelf;

import java.util.Comparator;

final class ShelfComparator
  implements Comparator<BookShelf>
{
  private ShelfBuilder owner;
  private int sortMode;

  ShelfComparator(ShelfBuilder owner, int sortMode)
  {
    this.owner = owner;
    this.sortMode = sortMode;
  }

  // Top items first; otherwise newest first, by feed action time, update time (mode 0) or read time.
  @Override
  public final int compare(BookShelf first, BookShelf second)
  {
	  if (!first.isTop()) {
		  if ((second.isTop())) {
			  return 1;
		  }
		  // A feed entry (type 1) is timed by its last action time; other entries use update time
		  // in sort mode 0 and read time otherwise.
		  long t1 = first.getType() == 1 ? first.getBookFeed().getLastActionTime() : 0 == sortMode ? first.getLastUpdate() : first.getLastRead();
		  long t2 = second.getType() == 1 ? second.getBookFeed().getLastActionTime() : 0 == sortMode ? second.getLastUpdate() : second.getLastRead();
		  if (t1 == t2) {
			  return 0;
		  }
		  if (t1 > t2) {
			  return -1;
		  }
		  return 1;
	  }
	  if (second.isTop()) {
		  long t1 = first.getType() == 1 ? first.getBookFeed().getLastActionTime()
				  : 0 == sortMode ? first.getLastUpdate() : first.getLastRead();
		  long t2 = second.getType() == 1 ? second.getBookFeed().getLastActionTime()
				  : 0 == sortMode ? second.getLastUpdate() : second.getLastRead();
		  if (t1 == t2) {
			  return 0;
		  }
		  if (t1 > t2) {
			  return -1;
		  }
		  return 1;
	  }
	  // Reached only when first is pinned and second is not, so first sorts earlier.
	  return -1;
  }
}
