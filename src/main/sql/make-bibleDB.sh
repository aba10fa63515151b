#!/bin/sh
# Builds ../assets/databases/bibleDB.db (the Bible data the app ships) from bibleDB.sql, with the
# sqlite3 tool when present, else with Python's sqlite3 module.
set -e
dir=$(cd "$(dirname "$0")" && pwd)
out="$dir/../assets/databases/bibleDB.db"
mkdir -p "$(dirname "$out")"
rm -f "$out"
if command -v sqlite3 >/dev/null 2>&1; then
  sqlite3 -bail "$out" < "$dir/bibleDB.sql"
else
  python3 -c 'import sqlite3, sys; db = sqlite3.connect(sys.argv[1]); db.executescript(open(sys.argv[2], encoding="utf-8").read()); db.close()' "$out" "$dir/bibleDB.sql"
fi
