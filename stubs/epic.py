#!/usr/bin/env python3
"""Stand-in for Epic's account, EULA, links and anti-cheat services, the epicgames.com redirect page
and the launcher-tools site: one HTTPS server on 127.0.0.1:443 for all their host names (stubs/hosts).

Usage: python3 stubs/epic.py [DATA_FILE]   (default stubs/epic.json, re-read on each request)
Makes its self-signed keystore stubs/stub.p12 (password changeit) with keytool when missing; the
launcher's JVM trusts it with -Djavax.net.ssl.trustStore.
"""
import json, os, re, secrets, ssl, subprocess, sys, threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = sys.argv[1] if len(sys.argv) > 1 else os.path.join(HERE, "epic.json")
STORE, PEM = os.path.join(HERE, "stub.p12"), os.path.join(HERE, "stub.pem")
HOSTS = open(os.path.join(HERE, "hosts")).read().split("\n", 1)[1].split()[1:]
SERVICES = ("fn", "epicgames_privacy_policy_no_table", "egstore")

lock = threading.Lock()
auth_codes, exchange_codes, tokens, device_auths, accepted = {}, {}, {}, {}, {}


def data():
	with open(DATA) as f:
		return json.load(f)


def account(account_id):
	return next((a for a in data()["accounts"] if a["accountId"] == account_id), None)


def pending(acc, service):
	version = acc.get("agreements", {}).get(service, 0)
	return version if version > accepted.get((acc["accountId"], service), 0) else 0


class Handler(BaseHTTPRequestHandler):
	def send(self, status, body=None, kind="application/json"):
		raw = body if isinstance(body, bytes) else b"" if body is None else (body if isinstance(body, str) else json.dumps(body, separators=(",", ":"))).encode()
		self.send_response(status)
		self.send_header("Content-Type", kind)
		self.send_header("Content-Length", str(len(raw)))
		self.end_headers()
		self.wfile.write(raw)

	def error(self, status, code, message, num, service="com.epicgames.account.public", message_vars=()):
		self.send(status, {"errorCode": "errors.com.epicgames." + code, "errorMessage": message, "messageVars": list(message_vars),
			"numericErrorCode": num, "originatingService": service, "intent": "prod"})

	def bearer(self):
		header = self.headers.get("Authorization", "")
		return tokens.get(header[7:]) if header.lower().startswith("bearer ") else None

	def token(self, acc, client):
		access = secrets.token_hex(16)
		tokens[access] = (acc["accountId"], client)
		self.send(200, {"access_token": access, "expires_in": 7200, "token_type": "bearer", "account_id": acc["accountId"],
			"client_id": client, "displayName": acc["displayName"], "app": "fortnite"})

	def do_GET(self):
		with lock:
			self.route("GET")

	def do_POST(self):
		with lock:
			self.route("POST")

	def route(self, method):
		url = urlsplit(self.path)
		host, path, query = self.headers.get("Host", "").split(":")[0], url.path, parse_qs(url.query)
		length = int(self.headers.get("Content-Length") or 0)
		body = self.rfile.read(length).decode() if length else ""
		if host == "launcher-tools.example":
			if path == "/toolVersions.php":
				return self.send(200, str(data()["toolVersion"]), "text/plain")
			if path == "/assets/FortniteLauncher.jar":
				with open(os.path.join(HERE, "..", "target", "FortniteLauncher.jar"), "rb") as f:
					return self.send(200, f.read(), "application/java-archive")
		elif host == "www.epicgames.com" and path == "/id/api/redirect":
			code = secrets.token_hex(16)
			auth_codes[code] = data()["signedIn"]
			return self.send(200, {"redirectUrl": "com.epicgames.fortnite://fnauth/?code=" + code, "authorizationCode": code, "sid": None})
		elif path == "/account/api/oauth/token" and method == "POST":
			return self.oauth_token({k: v[0] for k, v in parse_qs(body).items()})
		who = self.bearer()
		if who is None:
			return self.error(401, "authorization.authorization_failed", "Authorization failed", 1032, "com.epicgames.common")
		if path == "/account/api/oauth/exchange":
			code = secrets.token_hex(16)
			exchange_codes[code] = who[0]
			return self.send(200, {"expiresInSeconds": 300, "code": code, "creatingClientId": who[1]})
		if path == "/account/api/public/account":
			return self.send(200, [{"id": a["accountId"], "displayName": a["displayName"]} for a in map(account, query.get("accountId", [])) if a])
		match = re.fullmatch(r"/account/api/public/account/(\w+)/deviceAuth", path)
		if match and method == "POST" and match[1] == who[0]:
			auth = {"deviceId": secrets.token_hex(16), "accountId": who[0], "secret": secrets.token_hex(16)}
			device_auths[auth["deviceId"]] = auth
			return self.send(200, auth)
		if path == "/caldera/api/v1/launcher/racp" and method == "POST":
			acc = account(json.loads(body).get("account_id"))
			return self.send(200, {"provider": acc["provider"], "game_parameters": "", "player_id": acc["accountId"]})
		match = re.fullmatch(r"/links/api/fn/mnemonic/([\w-]+)", path)
		if match:
			island = next((i for i in data()["islands"] if i["code"] == match[1]), None)
			if island is None:
				return self.error(404, "links.no_active_version", "Island " + match[1] + " was not found.", 14004, "com.epicgames.links.public", [match[1]])
			return self.send(200, {"namespace": "fn", "accountId": who[0], "creatorName": island["creatorName"], "mnemonic": island["code"],
				"linkType": "Creative:Island", "metadata": {"title": island["title"]}, "version": 1, "active": True})
		match = re.fullmatch(r"/eulatracking/api/public/agreements/(\w+)/(?:version/(\d+)/)?account/(\w+)(/accept)?", path)
		if match and match[3] == who[0]:
			acc = account(who[0])
			if match[4] and method == "POST":
				if acc.get("refusesAccept"):
					return self.error(403, "eulatracking.agreement_not_accepted", "The agreement could not be accepted.", 1017, "com.epicgames.eulatracking.public")
				accepted[(who[0], match[1])] = int(match[2])
				return self.send(204)
			version = pending(acc, match[1])
			return self.send(200, {"key": match[1], "version": version, "revision": 1, "title": match[1], "locale": "en"}) if version else self.send(204)
		self.error(404, "common.not_found", "Sorry the resource you were trying to find could not be found", 1004, "com.epicgames.common")

	def oauth_token(self, form):
		client, grant = self.headers.get("Authorization", "")[6:], form.get("grant_type")
		if grant == "authorization_code" and form.get("code") in auth_codes:
			return self.token(account(auth_codes.pop(form["code"])), client)
		if grant == "device_auth":
			auth = device_auths.get(form.get("device_id"))
			if auth and auth["accountId"] == form.get("account_id") and auth["secret"] == form.get("secret"):
				return self.token(account(auth["accountId"]), client)
			return self.error(400, "account.invalid_account_credentials", "Sorry the account credentials you are using are invalid", 18031)
		if grant == "exchange_code" and form.get("exchange_code") in exchange_codes:
			acc = account(exchange_codes.pop(form["exchange_code"]))
			for service, action in (("fn", "EULA_ACCEPTANCE"), ("epicgames_privacy_policy_no_table", "PRIVACY_POLICY_ACCEPTANCE")):
				if pending(acc, service):
					return self.error(400, "oauth.corrective_action_required", "Corrective action is required to continue.", 18206,
						message_vars=[action])
			return self.token(acc, client)
		self.error(400, "account.oauth.authorization_code_not_found" if grant == "authorization_code" else "account.oauth.exchange_code_not_found",
			"Sorry the code you supplied was not found. It is possible that it was no longer valid", 18057)


if __name__ == "__main__":
	if not os.path.exists(STORE):
		subprocess.run(["keytool", "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=" + HOSTS[0],
			"-ext", "SAN=" + ",".join("dns:" + h for h in HOSTS), "-storetype", "PKCS12", "-keystore", STORE, "-storepass", "changeit"], check=True)
	if not os.path.exists(PEM) or os.path.getmtime(PEM) < os.path.getmtime(STORE):
		subprocess.run(["openssl", "pkcs12", "-in", STORE, "-nodes", "-passin", "pass:changeit", "-out", PEM], check=True)
	context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
	context.load_cert_chain(PEM)
	server = ThreadingHTTPServer(("127.0.0.1", 443), Handler)
	server.socket = context.wrap_socket(server.socket, server_side=True)
	print("Epic services stand-in on https://127.0.0.1:443", flush=True)
	server.serve_forever()
