# Stand-in for the HSN lookup server (serves stubs/hsn_data.csv),
# used by the README start command and the tests.
# Usage: python3 stubs/hsn_server.py [port]   (default 8090; 0 = any free port)
import csv
import os
from urllib.parse import parse_qs, urlparse

from json_server import JsonHandler, serve

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), "hsn_data.csv")

with open(DATA, newline="", encoding="utf-8") as f:
    ROWS = [{"hsn_code": r["hsn_code"], "name": r["name"], "gst": r["gst"]} for r in csv.DictReader(f)]


def search(query):
    q = query.lower()
    return [r for r in ROWS if q in r["name"].lower() or r["hsn_code"].startswith(query)]


class Handler(JsonHandler):
    def do_GET(self):
        url = urlparse(self.path)
        if url.path != "/Prod/tools/":
            self.send_json(404, {"error": "Not found"})
            return
        query = parse_qs(url.query).get("query", [""])[0].strip()
        self.send_json(200, search(query) if query else [])


if __name__ == "__main__":
    serve(Handler, 8090)
