#!/usr/bin/env python3
# Stand-in for the sports widget server (sports-widget.example), reached as the simulator's HTTP proxy.
import sys
from html import escape
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs, urlsplit


class Widget(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        if url.hostname != "sports-widget.example":
            return self.send_error(404)
        app = escape(parse_qs(url.query).get("app", [""])[0])
        links = [("http://sports-widget.example/scores?app=" + app, "Other widget"),
                 ("http://news.example/", "Other site"),
                 ("http://news.example/promo/bannerpmv1", "Banner"),
                 ("http://sports-widget.example/goal.mp4", "Video")]
        body = "<h1>Widget %s</h1><p>App version %s</p>" % (escape(url.path), app)
        body += "".join('<p><a href="%s">%s</a></p>' % link for link in links)
        self.send_response(200)
        self.send_header("Content-Type", "text/html; charset=utf-8")
        self.end_headers()
        self.wfile.write(body.encode())


HTTPServer(("127.0.0.1", int(sys.argv[1])), Widget).serve_forever()
