/*
 * Part of the stand-in for the reader's servers: plays the chapter hosts chapterup*.reader.example.
 *
 * GET /chapter/<url-encoded link>  the text of the chapter from books.json; a link is
 *                                  "<bookId>/<order>"; 404 for an unknown link
 * A host named in down_hosts.json (a JSON array of host names; no file, none) answers 503.
 */
package com.reader.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

final class ChapterHost implements HttpHandler {
  private final StubServer server;

  ChapterHost(StubServer server) {
    this.server = server;
  }

  @Override
  public void handle(HttpExchange ex) throws IOException {
    String host = ex.getRequestURI().getHost();
    if (server.file("down_hosts.json").exists()
        && JsonParser.parseString(server.read("down_hosts.json")).getAsJsonArray().contains(new JsonPrimitive(host))) {
      StubServer.send(ex, 503, "host down");
      return;
    }
    String path = ex.getRequestURI().getPath();
    String[] link = path.startsWith("/chapter/") ? path.substring(9).split("/") : new String[0];
    JsonObject book = link.length == 2 ? ApiHost.book(server, link[0]) : null;
    JsonArray chapters = book == null ? new JsonArray() : book.getAsJsonArray("chapters");
    int order = link.length == 2 && link[1].matches("\\d+") ? Integer.parseInt(link[1]) : -1;
    if (order < 0 || order >= chapters.size()) {
      StubServer.send(ex, 404, "no such chapter");
      return;
    }
    StubServer.send(ex, 200, chapters.get(order).getAsJsonObject().get("body").getAsString().getBytes("UTF-8"),
        "text/plain; charset=utf-8");
  }
}
