#!/usr/bin/env bash
# Starts the app: the service stand-in from stubs/ (quotes, weather), then the app's launcher screen (or the
# activity named by $1, e.g. com.brariria.TipCalculator) under Robolectric, with the JVM's HTTP proxy pointed
# at the stand-in. Writes target/screen.png and prints the texts on screen.
set -e
cd "$(dirname "$0")"
port=${PORT:-8089}
java stubs/server/ServiceStandIn.java "$port" &
server=$!
trap 'kill $server 2>/dev/null' EXIT
sleep 3
mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dactivity="${1:-com.brariria.Main}" \
	-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$port"
