#!/usr/bin/env bash
# Starts the web stand-in (WebApi.java), which stands in for the web services the app calls
# (SoundCloud, Deezer, Apple Music, Spotify, YouTube, Google, Genius, Last.fm and their image and
# stream hosts). Usage: stubs/webapi/start.sh [out-dir, default target/webapi]
# Once per out-dir it makes a self-signed certificate for all those names (server.p12), a trust
# store holding it (truststore.p12, PKCS12, password changeit) and a hosts file mapping every name
# to 127.0.0.1 (or $WEBAPI_ADDR, another loopback address, so that two runs can serve at once). It then starts the server in the background (PID in webapi.pid, log in
# webapi.log), waits until port 443 answers, and writes the JVM flags for the app's JVM to
# jvm.args (one line).
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
out="${1:-target/webapi}"
mkdir -p "$out"
out="$(cd "$out" && pwd)"
hosts=(api.deezer.com connect.deezer.com api.music.apple.com api.soundcloud.com api-v2.soundcloud.com
  www.googleapis.com www.youtube.com genius.com www.google.com api.spotify.com accounts.spotify.com
  ws.audioscrobbler.com i1.sndcdn.com cf-media.sndcdn.com e-cdns-images.dzcdn.net cdns-preview-d.dzcdn.net
  is1-ssl.mzstatic.com audio-ssl.itunes.apple.com i.ytimg.com rr1.googlevideo.com i.scdn.co p.scdn.co
  images.genius.com lastfm.freetls.fastly.net mp3d.jamendo.com soundcloud.com m.soundcloud.com a-v2.sndcdn.com
  authorize.music.apple.com)

addr="${WEBAPI_ADDR:-127.0.0.1}"
line="$addr localhost ${hosts[*]}"
if [ ! -f "$out/truststore.p12" ] || [ "$(cat "$out/hosts" 2>/dev/null)" != "$line" ]; then
  rm -f "$out/truststore.p12"
  rm -f "$out/server.p12" "$out/server.crt"
  san="$(printf 'dns:%s,' "${hosts[@]}" localhost)ip:$addr"
  keytool -genkeypair -alias webapi -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=webapi stand-in" \
    -ext "SAN=$san" -storetype PKCS12 -keystore "$out/server.p12" -storepass changeit -keypass changeit >/dev/null 2>&1
  keytool -exportcert -alias webapi -keystore "$out/server.p12" -storepass changeit -rfc -file "$out/server.crt" >/dev/null 2>&1
  keytool -importcert -noprompt -alias webapi -file "$out/server.crt" -storetype PKCS12 \
    -keystore "$out/truststore.p12" -storepass changeit >/dev/null 2>&1
fi
echo "$line" > "$out/hosts"
echo "-Djdk.net.hosts.file=$out/hosts -Djavax.net.ssl.trustStore=$out/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit -Djavax.net.ssl.trustStoreType=PKCS12" > "$out/jvm.args"

if [ -f "$out/webapi.pid" ] && kill -0 "$(cat "$out/webapi.pid")" 2>/dev/null; then
  echo "webapi already running (pid $(cat "$out/webapi.pid"))"; exit 0
fi
nohup java -Dwebapi.addr="$addr" "$here/WebApi.java" "$out" "$here/catalogue.json" > "$out/webapi.log" 2>&1 &
echo $! > "$out/webapi.pid"
for _ in $(seq 1 120); do
  if curl -s -o /dev/null --cacert "$out/server.crt" --resolve api.deezer.com:443:"$addr" https://api.deezer.com/genre; then
    echo "webapi running (pid $(cat "$out/webapi.pid")); JVM flags in $out/jvm.args"; exit 0
  fi
  kill -0 "$(cat "$out/webapi.pid")" 2>/dev/null || break
  sleep 0.5
done
echo "webapi did not start; see $out/webapi.log" >&2
exit 1
