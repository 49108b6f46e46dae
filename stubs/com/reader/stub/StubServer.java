/*
 * Stand-in for the reader's servers, which this machine can't reach: one local HTTP server
 * (com.sun.net.httpserver on 127.0.0.1) that plays conf.reader.example, api.reader.example,
 * chapterup*.reader.example and fonts.reader.example. The app reaches it through the standard
 * proxy settings http.proxyHost / http.proxyPort, which start() points at it. Each host's answers
 * are computed from the state kept in its data folder (see stubs/data).
 */
package com.reader.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class StubServer {
  public final File dataDir;
  private final HttpServer server;
  private final HttpHandler configHost, apiHost, chapterHost, fontHost;

  private StubServer(File dataDir) throws IOException {
    this.dataDir = dataDir;
    configHost = new ConfigHost(this);
    apiHost = new ApiHost(this);
    chapterHost = new ChapterHost(this);
    fontHost = new FontHost(this);
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", this::route);
    server.start();
  }

  /** Starts on a free port of 127.0.0.1 and points the proxy settings at it. */
  public static StubServer start(File dataDir) throws IOException {
    StubServer stub = new StubServer(dataDir);
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", String.valueOf(stub.port()));
    return stub;
  }

  /** A fresh copy of the shipped data folder (stubs/data), so a run can change its state. */
  public static File freshData() throws IOException {
    File source = new File("stubs/data");
    File copy = Files.createTempDirectory("stub-data").toFile();
    copyTree(source, copy);
    return copy;
  }

  private static void copyTree(File from, File to) throws IOException {
    to.mkdirs();
    File[] files = from.listFiles();
    if (files == null) return;
    for (File f : files) {
      File target = new File(to, f.getName());
      if (f.isDirectory()) copyTree(f, target);
      else Files.copy(f.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
  }

  public int port() {
    return server.getAddress().getPort();
  }

  /** Stops answering; the proxy settings stay, so the app sees the servers as down. */
  public void stop() {
    server.stop(0);
  }

  private void route(HttpExchange ex) throws IOException {
    try {
      String host = ex.getRequestURI().getHost();
      if (host == null) host = ex.getRequestHeaders().getFirst("Host");
      if (host != null && host.contains(":")) host = host.substring(0, host.indexOf(':'));
      HttpHandler handler = null;
      if ("conf.reader.example".equals(host)) handler = configHost;
      else if ("api.reader.example".equals(host)) handler = apiHost;
      else if (host != null && host.startsWith("chapterup") && host.endsWith(".reader.example")) handler = chapterHost;
      else if ("fonts.reader.example".equals(host)) handler = fontHost;
      if (handler == null) send(ex, 404, "unknown host");
      else handler.handle(ex);
    } catch (RuntimeException e) {
      e.printStackTrace();
      send(ex, 500, String.valueOf(e));
    } finally {
      ex.close();
    }
  }

  public File file(String name) {
    return new File(dataDir, name);
  }

  public String read(String name) throws IOException {
    return new String(Files.readAllBytes(file(name).toPath()), StandardCharsets.UTF_8);
  }

  public void write(String name, String text) throws IOException {
    file(name).getParentFile().mkdirs();
    Files.write(file(name).toPath(), text.getBytes(StandardCharsets.UTF_8));
  }

  public static String body(HttpExchange ex) throws IOException {
    InputStream in = ex.getRequestBody();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[8192];
    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
    return out.toString("UTF-8");
  }

  public static void send(HttpExchange ex, int code, String text) throws IOException {
    send(ex, code, text.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
  }

  public static void send(HttpExchange ex, int code, byte[] body, String contentType) throws IOException {
    ex.getResponseHeaders().set("Content-Type", contentType);
    ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
    if (body.length > 0) {
      OutputStream out = ex.getResponseBody();
      out.write(body);
      out.close();
    }
  }
}
