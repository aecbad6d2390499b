# Shared by the stand-in servers in stubs/: a request handler that answers in JSON, and the
# start-up on 127.0.0.1 at the port given as the first argument (0 = any free port).
import json
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer


class JsonHandler(BaseHTTPRequestHandler):
    def log_message(self, format, *args):
        pass

    def send_json(self, code, body):
        data = json.dumps(body).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


def serve(handler, default_port):
    port = int(sys.argv[1]) if len(sys.argv) > 1 else default_port
    server = ThreadingHTTPServer(("127.0.0.1", port), handler)
    print("listening on http://127.0.0.1:%d" % server.server_address[1], flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
