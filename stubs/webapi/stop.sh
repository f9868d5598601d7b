#!/usr/bin/env bash
# Stops the web stand-in (WebApi.java, started by start.sh), which stands in for the web services
# the app calls. Usage: stubs/webapi/stop.sh [out-dir, default target/webapi]
out="${1:-target/webapi}"
if [ -f "$out/webapi.pid" ]; then
  pid="$(cat "$out/webapi.pid")"
  if kill "$pid" 2>/dev/null; then
    for _ in $(seq 1 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
    echo "webapi stopped (pid $pid)"
  else
    echo "webapi was not running"
  fi
  rm -f "$out/webapi.pid"
else
  echo "webapi was not running"
fi
