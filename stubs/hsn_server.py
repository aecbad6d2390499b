# Stand-in for the HSN lookup server (serves stubs/hsn_data.csv),
# used by the README start command and the tests.
# Usage: python3 stubs/hsn_server.py [port]   (default 8090; 0 = any free port)
import csv
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), "hsn_data.csv")

with open(DATA, newline="", encoding="utf-8") as f:
    ROWS = [{"hsn_code": r["hsn_code"], "name": r["name"], "gst": r["gst"]} for r in csv.DictReader(f)]


def search(query):
    q = query.lower()
    return [r for r in ROWS if q in r["name"].lower() or r["hsn_code"].startswith(query)]


class Handler(BaseHTTPRequestHandler):
    def log_message(self, format, *args):
        pass

    def send_json(self, code, body):
        data = json.dumps(body).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        url = urlparse(self.path)
        if url.path != "/Prod/tools/":
            self.send_json(404, {"error": "Not found"})
            return
        query = parse_qs(url.query).get("query", [""])[0].strip()
        self.send_json(200, search(query) if query else [])


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8090
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("listening on http://127.0.0.1:%d" % server.server_address[1], flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
