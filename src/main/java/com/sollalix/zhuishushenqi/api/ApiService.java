/*
 * Calls the API host over HttpURLConnection. It sends GETs and JSON POSTs and parses their UTF-8
 * responses into model classes with Gson. It also fetches chapter text from a separately chosen
 * chapter host and writes a downloaded epub to a file. Every connection goes through open(): it
 * asks DnsResolver for a substitute URL and, if one comes back, sends the original host name in
 * the Host header. request() sends the body, check() rejects any status but 200, and bytes() reads
 * the whole response. The chapter host is cached in a static field until reset() clears it.
 */
package com.sollalix.zhuishushenqi.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sollalix.zhuishushenqi.api.host.ChapterUrlManager;
import com.sollalix.zhuishushenqi.api.host.DnsResolver;
import com.sollalix.zhuishushenqi.db.BookSyncRecord;
import com.sollalix.zhuishushenqi.model.ChapterLink;
import com.sollalix.zhuishushenqi.model.ConvertTicketDate;
import com.sollalix.zhuishushenqi.model.EpubChapterKey;
import com.sollalix.zhuishushenqi.model.NewUserEpubChapterKey;
import com.sollalix.zhuishushenqi.model.PayBalance;
import com.sollalix.zhuishushenqi.model.TocSourceRoot;
import com.sollalix.zhuishushenqi.model.TokenCode;
import com.sollalix.zhuishushenqi.model.UserInfo;
import com.sollalix.zhuishushenqi.util.LoginUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The API host's calls, JSON over HTTP; each request URL goes through DnsResolver first. */
public class ApiService {
  public static final String API_HOST = "http://api.reader.example";
  /**
   * Shared by every instance and only touched inside synchronized static methods, so it is guarded
   * by the class lock.
   */
  private static String chapterHost;
  private final Gson gson = new Gson();

  /** Drops the cached chapter host, so the next chapter request uses the one now chosen. */
  public static synchronized void reset() {
    chapterHost = null;
  }

  private static synchronized String chapterHost() {
    // ChapterUrlManager is asked once; its answer is reused until reset().
    if (chapterHost == null) chapterHost = ChapterUrlManager.getChapterUrl();
    return chapterHost;
  }

  public PayBalance getPayBalance(String token, boolean refresh) throws IOException {
    return get("/user/balance?token=" + enc(token), PayBalance.class);
  }

  public UserInfo getUserInfo(String token) throws IOException {
    return get("/user/info?token=" + enc(token), UserInfo.class);
  }

  /**
   * Declares no IOException, so a network or HTTP failure is rethrown unchecked. The login token
   * is added to the body here.
   */
  public ConvertTicketDate convertTicket(String gender, String count, String bookId, String platform) {
    Map<String, Object> body = new HashMap<>();
    body.put("token", LoginUtil.getToken());
    body.put("gender", gender);
    body.put("count", count);
    body.put("bookId", bookId);
    body.put("platform", platform);
    try {
      return gson.fromJson(text(request(API_HOST + "/voucher/convert", gson.toJson(body))), ConvertTicketDate.class);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public HashMap<String, Object> getOnlineParams() throws IOException {
    // TypeToken keeps the map's type arguments, which Gson needs in order to build a
    // HashMap<String, Object>.
    return gson.fromJson(text(request(API_HOST + "/online-params", null)), new TypeToken<HashMap<String, Object>>() {}.getType());
  }

  public TocSourceRoot getTocSourceRoot(String bookId) throws IOException {
    return get("/toc/sources?book=" + enc(bookId), TocSourceRoot.class);
  }

  public ChapterLink[] getChapterLinks(String bookId, String sourceId) throws IOException {
    // The response is parsed as Toc, a TokenCode with a chapters array, and only the array is
    // returned.
    return get("/toc/chapters?book=" + enc(bookId) + "&source=" + enc(sourceId), Toc.class).chapters;
  }

  /** Chapter text from the current chapter host; a retryable error moves on to the next host. */
  public String getChapterText(String link) throws IOException {
    // A 200 returns the body. Any other code disconnects, then either throws or switches chapter
    // host and tries again. The limit is checked after each failure, so at most seven requests are
    // made: failures at tries 0 to 5 retry, and a failure at tries 6 throws.
    for (int tries = 0; ; tries++) {
      // chapterHost() is read on every pass; it returns the cached host unless reset() cleared it.
      URL url = new URL(chapterHost() + "/chapter/" + enc(link));
      HttpURLConnection connection = open(url);
      int code = connection.getResponseCode();
      if (code == 200) return new String(bytes(connection.getInputStream()), "UTF-8");
      connection.disconnect();
      // A code that ChapterUrlManager does not call retryable for this host throws at once.
      if (tries > 5 || !ChapterUrlManager.isRetryableError(String.valueOf(code), url.getHost()))
        throw new IOException("HTTP " + code + " for " + url);
      ChapterUrlManager.switchChapterUrl();
    }
  }

  public EpubChapterKey getEpubChapterKeys(String bookId, String token) throws IOException {
    return get("/epub/keys/" + enc(bookId) + "?token=" + enc(token), EpubChapterKey.class);
  }

  public NewUserEpubChapterKey getNewUserEpubChapterKeys(String bookId, String token) throws IOException {
    return get("/epub/newuser-keys/" + enc(bookId) + "?token=" + enc(token), NewUserEpubChapterKey.class);
  }

  public void downloadEpub(String bookId, File target) throws IOException {
    // check() throws on a non-200 status before the target file is opened, so an existing file is
    // left as it was. The whole body is held in memory first.
    byte[] data = bytes(check(request(API_HOST + "/epub/file/" + enc(bookId), null)).getInputStream());
    try (OutputStream out = new FileOutputStream(target)) {
      out.write(data);
    }
  }

  public TokenCode syncBookShelf(String token, List<BookSyncRecord> records) throws IOException {
    List<Map<String, Object>> books = new ArrayList<>();
    // Each record is sent as its bookId, type and updated values.
    for (BookSyncRecord record : records) {
      Map<String, Object> book = new HashMap<>();
      book.put("bookId", record.getBookId());
      book.put("type", record.getType());
      book.put("updated", record.getUpdated());
      books.add(book);
    }
    Map<String, Object> body = new HashMap<>();
    body.put("token", token);
    body.put("books", books);
    return gson.fromJson(text(request(API_HOST + "/bookshelf/sync", gson.toJson(body))), TokenCode.class);
  }

  private <T> T get(String path, Class<T> type) throws IOException {
    return gson.fromJson(text(request(API_HOST + path, null)), type);
  }

  /** GET, or POST of a JSON body when body is not null. */
  private static HttpURLConnection request(String url, String body) throws IOException {
    // For a GET nothing is sent here; the request goes out when check() reads the response code.
    // For a POST, writing the body opens the connection.
    HttpURLConnection connection = open(new URL(url));
    if (body != null) {
      connection.setDoOutput(true);
      connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
      try (OutputStream out = connection.getOutputStream()) {
        out.write(body.getBytes("UTF-8"));
      }
    }
    return connection;
  }

  private static HttpURLConnection open(URL url) throws IOException {
    URL resolved = DnsResolver.resolveUrl(url);
    HttpURLConnection connection = (HttpURLConnection) (resolved != null ? resolved : url).openConnection();
    // The connection goes to the resolved address, so the original host name is kept in the Host
    // header.
    if (resolved != null) connection.setRequestProperty("Host", url.getHost());
    return connection;
  }

  private static HttpURLConnection check(HttpURLConnection connection) throws IOException {
    int code = connection.getResponseCode();
    if (code != 200) throw new IOException("HTTP " + code + " for " + connection.getURL());
    return connection;
  }

  private static String text(HttpURLConnection connection) throws IOException {
    return new String(bytes(check(connection).getInputStream()), "UTF-8");
  }

  private static byte[] bytes(InputStream in) throws IOException {
    // try-with-resources closes the stream even when a read fails.
    try (InputStream input = in) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[8192];
      // Reads until read() reports no more bytes.
      for (int n; (n = input.read(buffer)) > 0; ) out.write(buffer, 0, n);
      return out.toByteArray();
    }
  }

  private static String enc(String value) throws UnsupportedEncodingException {
    // Null becomes an empty string: a null token gives "?token=".
    return value == null ? "" : URLEncoder.encode(value, "UTF-8");
  }

  /**
   * Adds the chapters array to TokenCode's fields for parsing the chapter list.
   */
  private static class Toc extends TokenCode {
    ChapterLink[] chapters;
  }
}
