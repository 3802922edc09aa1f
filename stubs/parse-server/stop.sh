#!/usr/bin/env bash
# Stops what start.sh started: parse-server (by its pid file) and the private PostgreSQL cluster.
# Safe to run when nothing runs.
#
#   stop.sh [--parse-only] [--purge]   --purge: also delete PARSE_RUN_DIR (database, files, logs)
set -uo pipefail

RUN_DIR="${PARSE_RUN_DIR:-/tmp/telrerix-parse}"
PG_BIN=/usr/lib/postgresql/15/bin
PGDATA="$RUN_DIR/pgdata"
PARSE_ONLY=0 PURGE=0
for a in "$@"; do
  case "$a" in
    --parse-only) PARSE_ONLY=1 ;;
    --purge) PURGE=1 ;;
    *) echo "usage: $0 [--parse-only] [--purge]" >&2; exit 2 ;;
  esac
done
log() { echo "[parse-server/stop] $*"; }

pidfile="$RUN_DIR/parse-server.pid"
if [ -f "$pidfile" ]; then
  pid="$(cat "$pidfile")"
  if kill -0 "$pid" 2>/dev/null; then
    log "stopping parse-server (pid $pid)"
    kill -TERM "$pid"
    for _ in $(seq 1 100); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
    kill -0 "$pid" 2>/dev/null && kill -KILL "$pid"
  fi
  rm -f "$pidfile"
fi
[ "$PARSE_ONLY" = 1 ] && exit 0

if [ -f "$PGDATA/postmaster.pid" ]; then
  log "stopping PostgreSQL ($PGDATA)"
  runuser -u postgres -- "$PG_BIN/pg_ctl" -D "$PGDATA" -m fast -w -t 60 stop >/dev/null
fi
if [ "$PURGE" = 1 ]; then
  log "deleting $RUN_DIR"
  rm -rf "$RUN_DIR"
fi
exit 0
