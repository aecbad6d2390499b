# Stand-in for the app's sign-in API server (OTP and Truecaller sign-in),
# used by the README start command and the tests.
# Usage: python3 stubs/auth_server.py [port]   (default 8089; 0 = any free port)
import json
import secrets
from urllib.parse import parse_qs, urlparse

from json_server import JsonHandler, serve

SIGN_IN = "/api/gst-calc/account/sign-in/"
TRUECALLER = "/api/gst-calc/validate-truecaller-payload/"
MODES = {"0": "SMS", "1": "call", "2": "WhatsApp"}

otps = {}  # mobile -> last OTP made for it


def say(line):
    print(line, flush=True)


def token():
    return secrets.token_hex(32)


class Handler(JsonHandler):
    def error(self, code, message):
        self.send_json(code, {"status_code": code, "data": {"error": message}})

    def do_GET(self):
        url = urlparse(self.path)
        if url.path != SIGN_IN:
            self.error(404, "Not found")
            return
        query = parse_qs(url.query)
        mobile = query.get("mobile", [""])[0]
        if not mobile:
            self.error(400, "mobile is required")
            return
        mode = MODES.get(query.get("mode", ["0"])[0], "SMS")
        otp = "%04d" % secrets.randbelow(10000)
        otps[mobile] = otp
        say("OTP for +91%s by %s: %s" % (mobile, mode, otp))
        self.send_json(200, {"status_code": 200})

    def do_POST(self):
        path = urlparse(self.path).path
        if path not in (SIGN_IN, TRUECALLER):
            self.error(404, "Not found")
            return
        length = int(self.headers.get("Content-Length") or 0)
        try:
            body = json.loads(self.rfile.read(length) or b"{}")
        except ValueError:
            self.error(400, "Bad JSON")
            return
        if not isinstance(body, dict):
            self.error(400, "Bad JSON")
            return
        referred = " (referred_by %s)" % body["referred_by"] if body.get("referred_by") else ""
        if path == SIGN_IN:
            mobile = str(body.get("mobile", ""))
            otp = str(body.get("otp", ""))
            if mobile in otps and otp == otps[mobile]:
                del otps[mobile]
                say("verified +91%s%s" % (mobile, referred))
                self.send_json(200, {"status_code": 200, "data": {
                    "access_token": token(), "refresh_token": token()}})
            else:
                say("invalid OTP for +91%s%s" % (mobile, referred))
                self.error(400, "Invalid OTP")
        else:
            if body.get("payload") and body.get("signature"):
                say("verified Truecaller payload%s" % referred)
                self.send_json(200, {"status_code": 200, "data": {
                    "access_token": token(), "refresh_token": token(), "is_superuser": False}})
            else:
                say("invalid Truecaller payload%s" % referred)
                self.error(400, "Invalid Truecaller payload")


if __name__ == "__main__":
    serve(Handler, 8089)
