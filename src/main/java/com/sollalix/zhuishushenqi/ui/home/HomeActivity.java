/*
 * Builds the shelf view in code and fills it with one title per shelf entry from the SDK. It
 * reloads whenever onRefresh runs: at creation, on a RefreshHomeShelfEvent from the bus, or
 * through the refresh listener given to readFromBookShelf. shelves and the adapter are rebuilt
 * together, so a tapped position maps back to its BookShelf.
 */
package com.sollalix.zhuishushenqi.ui.home;

import android.support.v7.app.AppCompatActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;

import com.sollalix.zhuishushenqi.BookShelfRefreshListener;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.event.RefreshHomeShelfEvent;
import com.sollalix.zhuishushenqi.model.BookShelf;
import com.squareup.otto.Subscribe;

import java.util.List;

/** The bookshelf: getBookShelfData() in a grid, or a list when the UIConfiguration asks for it. */
public class HomeActivity extends AppCompatActivity implements BookShelfRefreshListener, AdapterView.OnItemClickListener {
  private ArrayAdapter<String> adapter;
  private List<BookShelf> shelves;

  public static Intent createIntent(Context context) {
    return new Intent(context, HomeActivity.class);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ZSReaderSDK.UIConfiguration config = ZSReaderSDK.get().getConfiguration();
    AbsListView view;
    // A missing configuration counts as grid, laid out in three columns.
    if (config == null || config.isBookshelfUIGridview()) {
      GridView grid = new GridView(this);
      grid.setNumColumns(3);
      view = grid;
    } else {
      view = new ListView(this);
    }
    adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
    view.setAdapter(adapter);
    view.setOnItemClickListener(this);
    setContentView(view);
    // Registered for the lifetime of the screen and unregistered in onDestroy. LoginUtil.logout
    // with clearShelf posts the event that ends in onShelfChanged.
    BusProvider.getInstance().register(this);
    // Runs after the adapter exists, since onRefresh fills it.
    onRefresh();
  }

  @Override
  protected void onDestroy() {
    BusProvider.getInstance().unregister(this);
    super.onDestroy();
  }

  @Subscribe
  public void onShelfChanged(RefreshHomeShelfEvent event) {
    onRefresh();
  }

  @Override
  public void onRefresh() {
    shelves = ZSReaderSDK.get().getBookShelfData();
    adapter.clear();
    for (BookShelf shelf : shelves) {
      // Type 0 shows the book record's title, 1 the feed's title, and any other type the txt
      // file's name.
      switch (shelf.getType()) {
        case 0:
          adapter.add(shelf.getBookRecord().getTitle());
          break;
        case 1:
          adapter.add(shelf.getBookFeed().getTitle());
          break;
        default:
          adapter.add(shelf.getTxt().getName());
      }
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // This screen goes in as the BookShelfRefreshListener.
    ZSReaderSDK.get().readFromBookShelf(this, shelves.get(position), this);
  }
}
