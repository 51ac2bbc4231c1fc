"""Stand-in for the Xylo API server, in memory. Usage: xylo_api.py PORT EMAIL:PASSWORD ..."""
import json, secrets, sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

users = dict(arg.split(":", 1) for arg in sys.argv[2:])
tasks = {email: [] for email in users}
tokens = {}


class Handler(BaseHTTPRequestHandler):
    def reply(self, code, body={}):
        self.send_response(code)
        self.end_headers()
        self.wfile.write(json.dumps(body).encode())

    def do_POST(self):
        body = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))) or "{}")
        if self.path == "/auth/login":
            if (email := body.get("email")) not in users or users[email] != body.get("password"):
                return self.reply(401)
            tokens[token := secrets.token_hex(16)] = email
            return self.reply(200, {"token": {"access_token": token}, "user": {"email": email}})
        email = tokens.get(self.headers.get("Authorization", "").removeprefix("Bearer "))
        if not email:
            return self.reply(401)
        if self.command == "GET":
            return self.reply(200, tasks[email])
        if not (body.get("title") or "").strip():
            return self.reply(400)
        task = dict(body, id=len(tasks[email]) + 1)
        tasks[email].append(task)
        self.reply(201, task)

    do_GET = do_POST


ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler).serve_forever()
