#!/usr/bin/env python3
"""Stand-in for the outside services the app fetches over OkGo: its config server, the
ipinfo.io and ip-api.com IP lookups, and whatever hosts the other areas add under data/.

GET /<host>/<path...> answers with the file data/<host>/<path...> (query strings are ignored),
or with the file that the list "aliases" gives for that address, 404 when there is none. The
OkGo stand-in sends every request here when the system property "allconnect.standin" is this
server's base URL, e.g. http://127.0.0.1:8765.

usage: python3 stubs/server/standin_server.py PORT
"""
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import unquote, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = os.path.realpath(os.path.join(HERE, "data"))
with open(os.path.join(HERE, "aliases")) as f:
    ALIASES = dict(line.split() for line in f if line.strip() and not line.startswith("#"))


class Handler(BaseHTTPRequestHandler):

    def do_GET(self):
        path = unquote(urlsplit(self.path).path).lstrip("/")
        path = ALIASES.get(path, path)
        file = os.path.realpath(os.path.join(DATA, path))
        # Only files inside data/ are served.
        if not file.startswith(DATA + os.sep) or not os.path.isfile(file):
            self.send_error(404)
            return
        with open(file, "rb") as f:
            body = f.read()
        self.send_response(200)
        self.send_header("Content-Type", "text/plain; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


def main():
    if len(sys.argv) != 2:
        sys.exit("usage: standin_server.py PORT")
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler)
    print("stand-in server on http://127.0.0.1:%d serving %s" % (server.server_port, DATA), flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
