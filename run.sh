#!/usr/bin/env bash
# Starts the program against the stand-ins: ./run.sh   Runs the tests: ./run.sh test
# Where no display is set, a virtual one (Xvfb) with a system tray (trayer) is started first.
set -euo pipefail
cd "$(dirname "$0")"
pids=()
trap 'for p in "${pids[@]}"; do kill "$p" 2>/dev/null || true; done' EXIT
if [ -z "${DISPLAY:-}" ]; then
  export DISPLAY=:${DISPLAY_NUMBER:-77}
  Xvfb "$DISPLAY" -screen 0 1600x1000x24 -nolisten tcp >/dev/null 2>&1 & pids+=($!)
  sleep 2
  trayer >/dev/null 2>&1 & pids+=($!)
  sleep 1
fi
if [ "${1:-}" = "test" ]; then
  mvn -B test
  exit
fi
mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
cp="$PWD/target/classes:$(cat target/classpath.txt)"
port=${GATEWAY_PORT:-18080}
java -cp "$cp" gateway.GatewayServer "$port" "$PWD/stubs/gateway.txt" & pids+=($!)
cd app
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$port" -Dempacc.data="$OLDPWD/stubs/practice.txt" -cp "$cp" EmisScreenMain
