/*
 * Stand-in for fonts.reader.example, the reader's font download host: GET /fonts/<name> for one
 * of the fonts it offers answers a copy of a font this machine has (the first .ttf under
 * /usr/share/fonts), under the requested name; any other name is 404.
 */
package com.reader.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

final class FontHost implements HttpHandler {
  private static final List<String> FONTS = Arrays.asList("ky-syht-l.ttf", "ky-syst-r.ttf",
      "fz-jlx-mf.ttf", "fz-yhzx-mf.ttf", "fz-skbx-sf.ttf", "fz-mw-sf.ttf");
  private static final Path FONT_DIR = Paths.get("/usr/share/fonts");

  FontHost(StubServer server) {
  }

  @Override
  public void handle(HttpExchange ex) throws IOException {
    String path = ex.getRequestURI().getPath();
    String name = path.substring(path.lastIndexOf('/') + 1);
    Optional<Path> font = Optional.empty();
    if (path.startsWith("/fonts/") && FONTS.contains(name) && Files.isDirectory(FONT_DIR)) {
      try (Stream<Path> files = Files.walk(FONT_DIR)) {
        font = files.filter(f -> f.toString().toLowerCase().endsWith(".ttf")).sorted().findFirst();
      }
    }
    if (font.isPresent()) StubServer.send(ex, 200, Files.readAllBytes(font.get()), "font/ttf");
    else StubServer.send(ex, 404, "no font " + name);
  }
}
