#!/usr/bin/env bash
# Starts an activity under Robolectric, prints the text its screen shows and writes a PNG of it.
#   ./start.sh [activity class] [key=value,key=value extras]
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q test -Dtest=StartScreen -Dsurefire.failIfNoSpecifiedTests=false \
    -Dstart.activity="${1:-ru.syvitro.online.YPYMainActivity}" -Dstart.extras="${2:-}" \
    -Dsurefire.redirectTestOutputToFile=false
