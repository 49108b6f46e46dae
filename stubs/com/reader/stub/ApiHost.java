/*
 * Part of the stand-in for the reader's servers: plays api.reader.example, computing each answer
 * from users.json, books.json and online_params.json in the data folder.
 *
 * GET  /user/info?token=            {ok, nickname, avatar, lv, mobile, gender}
 * GET  /user/balance?token=         {ok, balance, voucherBalance, isMonthly, monthly, isNewUser, time}
 * POST /voucher/convert             JSON {token, gender, count, bookId, platform}: adds count
 *                                   (a positive number) to the user's vouchers; {ok, voucherBalance}
 *                                   or {ok:false, code:"INVALID_COUNT"}
 * GET  /online-params               the params of online_params.json
 * GET  /toc/sources?book=           {ok, sources:[{_id, name}]}
 * GET  /toc/chapters?book=&source=  {ok, chapters:[{title, link:"<bookId>/<order>"}]}
 * POST /bookshelf/sync              JSON {token, books:[{bookId, type, updated}]}: kept by bookId
 *                                   in the user's "shelf"; {ok, count}
 * /epub/...                         handed to EpubFiles
 * An unknown token is answered {ok:false, code:"TOKEN_INVALID"}, an unknown book
 * {ok:false, code:"BOOK_NOT_FOUND"}, an unknown path 404.
 */
package com.reader.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

final class ApiHost implements HttpHandler {
  private final StubServer server;

  ApiHost(StubServer server) {
    this.server = server;
  }

  @Override
  public void handle(HttpExchange ex) throws IOException {
    String path = ex.getRequestURI().getPath();
    if (path.startsWith("/epub/")) {
      new EpubFiles(server).handle(ex);
      return;
    }
    Map<String, String> query = query(ex.getRequestURI().getRawQuery());
    JsonObject answer;
    switch (path) {
      case "/user/info":
        answer = copy(query.get("token"), "nickname", "avatar", "lv", "mobile", "gender");
        break;
      case "/user/balance":
        answer = copy(query.get("token"), "balance", "voucherBalance", "isMonthly", "monthly", "isNewUser", "time");
        break;
      case "/voucher/convert":
        answer = convert(JsonParser.parseString(StubServer.body(ex)).getAsJsonObject());
        break;
      case "/online-params":
        answer = JsonParser.parseString(server.read("online_params.json")).getAsJsonObject();
        break;
      case "/toc/sources":
      case "/toc/chapters":
        answer = toc(book(server, query.get("book")), path.equals("/toc/sources"));
        break;
      case "/bookshelf/sync":
        answer = sync(JsonParser.parseString(StubServer.body(ex)).getAsJsonObject());
        break;
      default:
        StubServer.send(ex, 404, "no such path");
        return;
    }
    StubServer.send(ex, 200, answer.toString());
  }

  private JsonObject copy(String token, String... fields) throws IOException {
    JsonObject user = user(JsonParser.parseString(server.read("users.json")).getAsJsonObject(), token);
    if (user == null) return error("TOKEN_INVALID");
    JsonObject answer = ok();
    for (String field : fields) answer.add(field, user.get(field));
    return answer;
  }

  private JsonObject convert(JsonObject request) throws IOException {
    JsonObject users = JsonParser.parseString(server.read("users.json")).getAsJsonObject();
    JsonObject user = user(users, string(request, "token"));
    if (user == null) return error("TOKEN_INVALID");
    int count;
    try {
      count = Integer.parseInt(string(request, "count"));
    } catch (NumberFormatException e) {
      count = 0;
    }
    if (count <= 0) return error("INVALID_COUNT");
    int vouchers = user.get("voucherBalance").getAsInt() + count;
    user.addProperty("voucherBalance", vouchers);
    server.write("users.json", users.toString());
    JsonObject answer = ok();
    answer.addProperty("voucherBalance", vouchers);
    return answer;
  }

  private static JsonObject toc(JsonObject book, boolean sources) {
    if (book == null) return error("BOOK_NOT_FOUND");
    JsonObject answer = ok();
    if (sources) {
      answer.add("sources", book.get("sources"));
      return answer;
    }
    JsonArray chapters = new JsonArray();
    JsonArray stored = book.getAsJsonArray("chapters");
    for (int i = 0; i < stored.size(); i++) {
      JsonObject chapter = new JsonObject();
      chapter.add("title", stored.get(i).getAsJsonObject().get("title"));
      chapter.addProperty("link", book.get("_id").getAsString() + "/" + i);
      chapters.add(chapter);
    }
    answer.add("chapters", chapters);
    return answer;
  }

  private JsonObject sync(JsonObject request) throws IOException {
    JsonObject users = JsonParser.parseString(server.read("users.json")).getAsJsonObject();
    JsonObject user = user(users, string(request, "token"));
    if (user == null) return error("TOKEN_INVALID");
    if (!user.has("shelf")) user.add("shelf", new JsonObject());
    JsonArray books = request.getAsJsonArray("books");
    for (JsonElement book : books) {
      JsonObject record = book.getAsJsonObject();
      user.getAsJsonObject("shelf").add(record.remove("bookId").getAsString(), record);
    }
    server.write("users.json", users.toString());
    JsonObject answer = ok();
    answer.addProperty("count", books.size());
    return answer;
  }

  /** The book of books.json with that _id, or null. */
  static JsonObject book(StubServer server, String id) throws IOException {
    JsonObject data = JsonParser.parseString(server.read("books.json")).getAsJsonObject();
    return find(data.getAsJsonArray("books"), "_id", id);
  }

  /** The user of users.json holding that token, or null. */
  static JsonObject user(JsonObject users, String token) {
    return find(users.getAsJsonArray("users"), "token", token);
  }

  private static JsonObject find(JsonArray items, String field, String value) {
    for (JsonElement item : items) {
      JsonObject object = item.getAsJsonObject();
      if (object.get(field).getAsString().equals(value)) return object;
    }
    return null;
  }

  private static String string(JsonObject object, String field) {
    JsonElement value = object.get(field);
    return value == null || value.isJsonNull() ? null : value.getAsString();
  }

  static Map<String, String> query(String rawQuery) throws IOException {
    Map<String, String> query = new HashMap<>();
    if (rawQuery == null) return query;
    for (String pair : rawQuery.split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
    }
    return query;
  }

  private static JsonObject ok() {
    JsonObject answer = new JsonObject();
    answer.addProperty("ok", true);
    return answer;
  }

  static JsonObject error(String code) {
    JsonObject answer = new JsonObject();
    answer.addProperty("ok", false);
    answer.addProperty("code", code);
    return answer;
  }
}
