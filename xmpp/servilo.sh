#!/bin/bash
# The local XMPP server (prosody 0.12) for Merkuro's tries and tests, on 127.0.0.1:5222.
#
#   xmpp/servilo.sh start   starts prosody in the background with xmpp/prosody.cfg.lua, waits
#                           until the port accepts, and registers the accounts below
#                           (returns at once when it already runs)
#   xmpp/servilo.sh stop    sends SIGTERM to the pid in the pid file and waits for the end
#
# Host "localhost", rooms on "conference.localhost". Accounts (name password):
#   alice sekreto1,  bob sekreto2,  karlo sekreto3 (tries);
#   ana, bero, cxe, dana, emo, fred, gabi, hugo, ivo: password sekreto (tests)
# Data, pid file (prosody.pid), log (prosody.log) and an empty certs folder live in
# $MERKURO_XMPP_DIR, by default ${TMPDIR:-/tmp}/merkuro-xmpp-<uid> (as root /tmp/merkuro-xmpp-0).
# Works as root (the config says run_as_root) and as another user. Needs prosody
# (apt-get install -y prosody).

set -u

TIE=$(cd "$(dirname "$0")" && pwd)
KONFIGURO="$TIE/prosody.cfg.lua"
export MERKURO_XMPP_DIR="${MERKURO_XMPP_DIR:-${TMPDIR:-/tmp}/merkuro-xmpp-$(id -u)}"
PIDDOSIERO="$MERKURO_XMPP_DIR/prosody.pid"
KONTOJ="alice:sekreto1 bob:sekreto2 karlo:sekreto3 ana:sekreto bero:sekreto cxe:sekreto dana:sekreto emo:sekreto fred:sekreto gabi:sekreto hugo:sekreto ivo:sekreto"

# The pid of the running server, or nothing.
vivaPid() {
  local pid
  pid=$(cat "$PIDDOSIERO" 2>/dev/null) || return 1
  [ -n "$pid" ] && kill -0 "$pid" 2>/dev/null && echo "$pid"
}

pordoAkceptas() {
  (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null
}

komencu() {
  if vivaPid >/dev/null; then
    echo "servilo: already running (pid $(vivaPid))"
    return 0
  fi
  if pordoAkceptas; then
    echo "servilo: 127.0.0.1:5222 is taken by another process" >&2
    return 1
  fi
  mkdir -p "$MERKURO_XMPP_DIR/data" "$MERKURO_XMPP_DIR/certs" || return 1
  rm -f "$PIDDOSIERO"
  # Accounts first: prosodyctl writes them straight into the data folder.
  local konto nomo
  for konto in $KONTOJ; do
    nomo=${konto%%:*}
    [ -f "$MERKURO_XMPP_DIR/data/localhost/accounts/$nomo.dat" ] && continue
    prosodyctl --config "$KONFIGURO" register "$nomo" localhost "${konto#*:}" \
      >>"$MERKURO_XMPP_DIR/prosodyctl.log" 2>&1 || {
      echo "servilo: registering $nomo failed, see $MERKURO_XMPP_DIR/prosodyctl.log" >&2
      return 1
    }
  done
  nohup prosody -F --config "$KONFIGURO" </dev/null >>"$MERKURO_XMPP_DIR/prosody.out" 2>&1 &
  local pid=$! i
  # Up to 10 s; usually ready after about 0.1 s.
  for ((i = 0; i < 100; i++)); do
    if pordoAkceptas; then
      echo "servilo: started (pid $pid), data in $MERKURO_XMPP_DIR"
      return 0
    fi
    if ! kill -0 "$pid" 2>/dev/null; then
      break
    fi
    sleep 0.1
  done
  echo "servilo: prosody did not come up; see $MERKURO_XMPP_DIR/prosody.log and prosody.out" >&2
  kill "$pid" 2>/dev/null
  return 1
}

haltu() {
  local pid i
  if ! pid=$(vivaPid); then
    echo "servilo: not running"
    return 0
  fi
  kill -TERM "$pid"
  for ((i = 0; i < 100; i++)); do
    kill -0 "$pid" 2>/dev/null || break
    # A finished child of ours may linger as <defunct>: then the pid file is gone.
    [ -f "$PIDDOSIERO" ] || break
    sleep 0.1
  done
  echo "servilo: stopped (pid $pid)"
}

case "${1:-}" in
  start) komencu ;;
  stop) haltu ;;
  *) echo "usage: $0 start|stop" >&2; exit 2 ;;
esac
