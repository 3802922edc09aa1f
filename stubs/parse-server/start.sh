#!/usr/bin/env bash
# Starts the app's local backend on 127.0.0.1: a private PostgreSQL 15 + PostGIS cluster and the real
# parse-server from npm (version pinned in package-lock.json) with the stand-in cloud functions in
# cloud/main.js, then loads the seed (seed/seed.js) into a database that has none yet.
# Idempotent: installs only what is missing (apt packages, npm ci), leaves running services running,
# returns when GET /parse/health answers ok. For Debian 12, run as root. Stop: stop.sh
#
#   start.sh [--reset]     --reset: a fresh database and no stored files (then seeded again)
#
# Environment: PARSE_RUN_DIR (default /tmp/telrerix-parse: database, files, logs, pid; must be reachable
# by the postgres user). Ports, app id and keys are those of config.json (1337; PostgreSQL on 5433).
set -euo pipefail

DIR="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
RUN_DIR="${PARSE_RUN_DIR:-/tmp/telrerix-parse}"
PG_PORT=5433
PARSE_PORT=1337
PG_BIN=/usr/lib/postgresql/15/bin
PGDATA="$RUN_DIR/pgdata"
HEALTH="http://127.0.0.1:$PARSE_PORT/parse/health"
RESET=0
[ "${1:-}" = "--reset" ] && RESET=1

log() { echo "[parse-server/start] $*"; }
die() { echo "[parse-server/start] ERROR: $*" >&2; exit 1; }
as_pg() { runuser -u postgres -- "$@"; }
psql_pg() { as_pg env PGOPTIONS="-c client_min_messages=warning" "$PG_BIN/psql" -h 127.0.0.1 -p "$PG_PORT" -U postgres -v ON_ERROR_STOP=1 -qAt "$@"; }

[ "$(id -u)" = 0 ] || die "run as root (apt-get, runuser)"

# 1. Debian packages: PostgreSQL 15 and PostGIS (geo queries)
missing=()
[ -x "$PG_BIN/postgres" ] || missing+=(postgresql-15)
[ -e /usr/share/postgresql/15/extension/postgis.control ] || missing+=(postgresql-15-postgis-3)
command -v curl >/dev/null || missing+=(curl)
if [ ${#missing[@]} -gt 0 ]; then
  log "apt-get install ${missing[*]}"
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq --no-install-recommends "${missing[@]}" >/dev/null
fi

# 2. Node >= 20.19 (parse-server 9 engines: ^20.19 || ^22.13 || ^24.11)
command -v node >/dev/null || die "node not found (need Node 20.19+, 22.13+ or 24.11+)"
node -e 'const [a,b]=process.versions.node.split(".").map(Number);
  process.exit((a==20&&b>=19)||(a==22&&b>=13)||(a==24&&b>=11)?0:1)' \
  || die "node $(node -v) does not satisfy parse-server 9's engines (20.19+, 22.13+, 24.11+)"

# 3. npm packages from the lock file; installed again only when the lock file changed
if ! cmp -s "$DIR/package-lock.json" "$DIR/node_modules/.installed-lock.json" 2>/dev/null; then
  log "npm ci"
  (cd "$DIR" && npm ci --no-audit --no-fund --loglevel=error)
  cp "$DIR/package-lock.json" "$DIR/node_modules/.installed-lock.json"
fi

# 4. PostgreSQL: private cluster in $RUN_DIR, TCP on 127.0.0.1 only, trust auth (local use only)
mkdir -p "$RUN_DIR"
chown postgres:postgres "$RUN_DIR"
if [ ! -f "$PGDATA/PG_VERSION" ]; then
  log "initdb $PGDATA"
  as_pg "$PG_BIN/initdb" -D "$PGDATA" -U postgres --auth=trust -E UTF8 --locale=C.UTF-8 >"$RUN_DIR/initdb.log"
fi
if ! as_pg "$PG_BIN/pg_ctl" -D "$PGDATA" status >/dev/null 2>&1; then
  log "starting PostgreSQL on 127.0.0.1:$PG_PORT"
  as_pg "$PG_BIN/pg_ctl" -D "$PGDATA" -l "$RUN_DIR/postgres.log" -w -t 60 \
    -o "-c listen_addresses=127.0.0.1 -p $PG_PORT -k $RUN_DIR" start >/dev/null \
    || { tail -20 "$RUN_DIR/postgres.log" >&2; die "PostgreSQL did not start"; }
fi

parse_running() { curl -fsS -m 2 "$HEALTH" >/dev/null 2>&1; }

if [ "$RESET" = 1 ]; then
  log "reset: dropping database and files"
  "$DIR/stop.sh" --parse-only
  psql_pg -d postgres -c "DROP DATABASE IF EXISTS parse WITH (FORCE)"
  rm -rf "$RUN_DIR/files"
fi
if [ -z "$(psql_pg -d postgres -c "SELECT 1 FROM pg_database WHERE datname = 'parse'")" ]; then
  psql_pg -d postgres -c "CREATE DATABASE parse"
fi
psql_pg -d parse -c "CREATE EXTENSION IF NOT EXISTS postgis"

# 5. parse-server (cwd $RUN_DIR: the files adapter stores under ./files)
if parse_running; then
  log "parse-server already answers on $HEALTH"
else
  log "starting parse-server on 127.0.0.1:$PARSE_PORT"
  (
    cd "$RUN_DIR"
    export PARSE_SERVER_CLOUD="$DIR/cloud/main.js" PARSE_SERVER_LOGS_FOLDER="$RUN_DIR/logs" \
      PARSE_SERVER_EMAIL_ADAPTER="$DIR/mail.js" \
      PARSE_SERVER_MIDDLEWARE="$DIR/middleware.js"
    setsid node "$DIR/node_modules/parse-server/bin/parse-server" "$DIR/config.json" \
      </dev/null >"$RUN_DIR/parse-server.log" 2>&1 &
    echo $! >"$RUN_DIR/parse-server.pid"
  )
  pid="$(cat "$RUN_DIR/parse-server.pid")"
  for _ in $(seq 1 600); do # up to 60 s
    parse_running && break
    kill -0 "$pid" 2>/dev/null || { grep -v DeprecationWarning "$RUN_DIR/parse-server.log" | tail -30 >&2; die "parse-server exited"; }
    sleep 0.1
  done
  parse_running || { grep -v DeprecationWarning "$RUN_DIR/parse-server.log" | tail -30 >&2; die "no answer on $HEALTH"; }
fi

# 6. content for a run: seeded only into a database that holds no region yet
node "$DIR/seed/seed.js" || die "seed failed"
log "ready: $(curl -fsS "$HEALTH") parse=http://127.0.0.1:$PARSE_PORT/parse/ postgres=127.0.0.1:$PG_PORT logs=$RUN_DIR"
