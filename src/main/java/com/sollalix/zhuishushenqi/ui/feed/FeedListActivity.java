/*
 * Lists the titles of the feeding book records; a tap wraps the chosen record in a BookShelf and
 * hands it to the SDK's shelf reading path.
 */
package com.sollalix.zhuishushenqi.ui.feed;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.model.BookShelf;

import java.util.List;

/** The feeding books; a tap opens the book as the shelf does. */
public class FeedListActivity extends Activity implements AdapterView.OnItemClickListener {
  /**
   * Same order as the adapter rows, so a row position indexes this list directly.
   */
  private List<BookReadRecord> books;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Read once in onCreate; the list does not change while the screen stays open.
    books = BookReadRecord.getAllFeeding();
    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
    for (BookReadRecord book : books) adapter.add(book.getTitle());
    ListView list = new ListView(this);
    list.setAdapter(adapter);
    list.setOnItemClickListener(this);
    setContentView(list);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    BookShelf shelf = new BookShelf();
    shelf.setBookRecord(books.get(position));
    // No refresh listener is passed here, unlike the home shelf.
    ZSReaderSDK.get().readFromBookShelf(this, shelf, null);
  }
}
