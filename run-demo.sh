#!/usr/bin/env bash
# Starts a demo the way its users run it: builds the web folder if it isn't there, starts the
# stand-in server for the outside hosts (stubs/StandIn.java) and opens the demo's host page in
# Chromium, with those host names pointed at the stand-in.
#   bash run-demo.sh osmdemo|wmsdemo|tutorialdemo|touchdemo [extra chromium flags...]
# With SHOT=file.png it runs Chromium headless instead, and writes a screenshot of the demo taken
# after WAIT_MS (default 4000) milliseconds, e.g.: SHOT=/tmp/osm.png bash run-demo.sh osmdemo
set -eu
cd "$(dirname "$0")"
demo=${1:?name a demo: osmdemo, wmsdemo, tutorialdemo or touchdemo}; shift
port=${PORT:-8080}
[ -f "target/www/$demo/$demo.nocache.js" ] || mvn -B -q package -DskipTests
java stubs/StandIn.java "$port" target/www &
server=$!
trap 'kill $server' EXIT
for i in $(seq 50); do curl -s -o /dev/null "http://localhost:$port/" && break; sleep 0.2; done
rules=""
for host in tile.openstreetmap.org '*.tile.openstreetmap.org' upload.wikimedia.org labs.metacarta.com maps-proxy.example; do
  rules="$rules${rules:+, }MAP $host 127.0.0.1:$port"
done
flags=()
[ "$(id -u)" = 0 ] && flags+=(--no-sandbox)
if [ -n "${SHOT:-}" ]; then
  flags+=(--headless --disable-gpu --remote-debugging-port=$((port + 1)))
  java tools/Screenshot.java $((port + 1)) "${WAIT_MS:-4000}" "$SHOT" &
  shooter=$!
  trap 'kill $server; kill $chrome 2>/dev/null' EXIT
fi
chromium "${flags[@]}" --host-resolver-rules="$rules" --user-data-dir="$(mktemp -d)" --no-first-run --ignore-certificate-errors \
  --disable-background-networking --disable-component-update --disable-sync "$@" "http://localhost:$port/$demo.html" &
chrome=$!
if [ -n "${SHOT:-}" ]; then wait $shooter; else wait $chrome; fi
