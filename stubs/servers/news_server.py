#!/usr/bin/env python3
"""Stand-in for the kids news host that RequestNewInfo and KidsWebView call.

Serves over HTTPS, with the self-signed certificate the build makes for that host name:
  GET  /brand/kidsnews/version          the info JSON (GOOGLE.KO and GOOGLE.EN: TIMESTAMP, URL, HIT)
  GET  /brand/kidsnews/page/<package>   a page whose links call JsInterface.JsCallback
  POST /brand/kidsnews/hit/<package>    counts a click and answers OK
Usage: news_server.py HOST PORT CERT KEY
"""
import http.server
import json
import ssl
import sys

HOST, PORT, CERT, KEY = sys.argv[1], int(sys.argv[2]), sys.argv[3], sys.argv[4]
BASE = 'https://%s/brand/kidsnews' % HOST
hits = 0


class Handler(http.server.BaseHTTPRequestHandler):
    def answer(self, code, body, kind='application/json'):
        data = body.encode('utf-8')
        self.send_response(code)
        self.send_header('Content-Type', kind + '; charset=utf-8')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        if self.path == '/brand/kidsnews/version':
            info = {lang: {'TIMESTAMP': stamp, 'URL': BASE + '/page', 'HIT': BASE + '/hit'}
                    for lang, stamp in (('KO', '20261201'), ('EN', '20261202'))}
            self.answer(200, json.dumps({'GOOGLE': info}))
        elif self.path.startswith('/brand/kidsnews/page/'):
            self.answer(200, '<html><body><h1>Kids news</h1>'
                             '<button onclick=\'JsInterface.JsCallback(JSON.stringify({hashs:"n1",'
                             'url:"%s/page/more",target:"_self"}))\'>More</button></body></html>' % BASE,
                        'text/html')
        else:
            self.answer(404, '{}')

    def do_POST(self):
        global hits
        self.rfile.read(int(self.headers.get('Content-Length') or 0))
        if self.path.startswith('/brand/kidsnews/hit'):
            hits += 1
            self.answer(200, json.dumps({'result': 'OK', 'hits': hits}))
        else:
            self.answer(404, '{}')

    def log_message(self, *args):
        pass


server = http.server.ThreadingHTTPServer(('127.0.0.1', PORT), Handler)
context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
context.load_cert_chain(CERT, KEY)
server.socket = context.wrap_socket(server.socket, server_side=True)
print('news server on', PORT, flush=True)
server.serve_forever()
