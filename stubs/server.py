#!/usr/bin/env python3
"""Stand-in for the news server behind interfaces/ShahedService, to run the app here.

Usage: server.py PORT DATA. Feeds, articles and users come from the JSON file DATA; users,
subscriptions, views and favourites then change in memory only. The feeds' images are served from
DATA's folder at the paths in each feed's image."""
import json
import os
import sys
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote

PAGE = 10
data_file = sys.argv[2]
with open(data_file, encoding='utf-8') as f:
    data = json.load(f)
feeds = {feed['id']: feed for feed in data['feeds']}
articles = data['articles']
users = {user['name']: user for user in data['users']}
started = time.time()


def status(error, message):
    return {'error': error, 'message': message}


def age(article):
    """Minutes since the article came out: its age in the data file plus the server's uptime."""
    return article['age'] + int(time.time() - started) // 60


class Handler(BaseHTTPRequestHandler):
    def answer(self, body, code=200, kind='application/json'):
        if kind == 'application/json':
            body = json.dumps(body, ensure_ascii=False).encode()
        self.send_response(code)
        self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        images = ['/' + feed['image'] for feed in feeds.values()]
        if self.path not in images:
            return self.answer(status(True, 'not found'), 404)
        with open(os.path.join(os.path.dirname(data_file), self.path[1:]), 'rb') as f:
            self.answer(f.read(), kind='image/png')

    def do_POST(self):
        length = int(self.headers.get('Content-Length') or 0)
        form = {k: v[0] for k, v in parse_qs(self.rfile.read(length).decode()).items()}
        call, *args = [unquote(part) for part in self.path.split('/')[1:]]
        name, password, email = form.get('name', ''), form.get('password', ''), form.get('email', '')
        user = users.get(name)
        if call == 'register':
            if not (name and password and email):
                return self.answer(status(True, 'المرجو ملء كل الحقول'))
            if user:
                return self.answer(status(True, 'هذا الاسم مستعمل'))
            users[name] = {'name': name, 'password': password, 'email': email, 'feeds': list(feeds), 'faves': []}
            return self.answer(status(False, name))
        if call == 'viewArticle':
            for article in articles:
                if article['id'] == int(args[0]):
                    article['views'] += 1
            return self.answer(status(False, args[0]))
        if not user or user['password'] != password:
            refused = status(True, 'كلمة المرور خاطئة' if user else 'اسم المستخدم غير موجود')
            return self.answer(refused, 200 if call == 'login' else 401)

        mine = sorted((a for a in articles if a['feed'] in user['feeds']), key=age)
        if call == 'login':
            return self.answer(status(False, name))
        if call == 'allFeeds':
            return self.answer([dict(feed, enabled=feed['id'] in user['feeds']) for feed in feeds.values()])
        if call == 'addfeeds':
            user['feeds'] = [int(i) for i in args[0].split(',') if i]
            return self.answer([status(False, str(i)) for i in user['feeds']])
        if call in ('addFave', 'removeFave'):
            user['faves'] = [i for i in user['faves'] if i != int(args[0])] + [int(args[0])] * (call == 'addFave')
            return self.answer(status(False, args[0]))
        if call == 'numberArticles':
            return self.answer(status(False, str(sum(age(a) < int(args[0]) for a in mine))))
        lists = {
            'articles': lambda: mine,
            'viewedArticles': lambda: sorted(mine, key=lambda a: -a['views']),
            'favoritArticles': lambda: [a for a in articles if a['id'] in user['faves']],
            'search': lambda: [a for a in sorted(articles, key=age) if args[0] in a['title'] + a['content']],
        }
        if call not in lists:
            return self.answer(status(True, 'not found'), 404)
        page = int(args[-1]) * PAGE
        host = 'http://' + self.headers['Host'] + '/'
        self.answer([{
            'id': a['id'], 'title': a['title'], 'content': a['content'], 'feed_id': a['feed'], 'url': a['url'],
            'image_url': host + feeds[a['feed']]['image'], 'date': age(a), 'views': a['views'],
            'favorit': a['id'] in user['faves'],
        } for a in lists[call]()[page:page + PAGE]])


if __name__ == '__main__':
    ThreadingHTTPServer(('127.0.0.1', int(sys.argv[1])), Handler).serve_forever()
