// Stand-in for conf.reader.example (part of the stub server): serves the data's check.json as the
// splash's check_<version>.txt, in GBK.
package com.reader.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

final class ConfigHost implements HttpHandler {
  private final StubServer server;

  ConfigHost(StubServer server) {
    this.server = server;
  }

  @Override
  public void handle(HttpExchange ex) throws IOException {
    String path = ex.getRequestURI().getPath();
    if (!path.matches("/app/android/com\\.quavatra\\.funreader/check_[^/]+\\.txt") || !server.file("check.json").isFile())
      StubServer.send(ex, 404, "");
    else
      StubServer.send(ex, 200, server.read("check.json").getBytes("GBK"), "text/plain; charset=GBK");
  }
}
