#!/usr/bin/env bash
# Builds the app, starts the server stand-in and the printer stand-in from stubs/, then the app in
# MicroEmulator from its JAD: ./start.sh opens the emulator window (needs a display, e.g. Xvfb),
# ./start.sh headless runs it without one. Ctrl-C stops all three.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q package -Dmaven.test.skip=true dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
LIBS=$(cat target/classpath.txt)
BLUETOOTH_PORT=18021
trap 'kill $(jobs -p) 2>/dev/null' EXIT
java -cp target/classes server.Server 18090 stubs/server/data.txt &
rm -f target/printer.log
java -Dbluecove.stack=emulator -Dbluecove.emu.rmiRegistry=true -Dbluecove.emu.rmiRegistryPort=$BLUETOOTH_PORT \
	-cp "target/classes:$LIBS" printer.Printer target/printer.bin 2>target/printer.log &
until grep -q "printer ready" target/printer.log 2>/dev/null; do sleep 0.2; done
BLUETOOTH="-Dbluecove.stack=emulator -Dbluecove.emu.rmiRegistryHost=localhost -Dbluecove.emu.rmiRegistryPort=$BLUETOOTH_PORT"
if [ "${1:-}" = headless ]; then
	java -Djava.awt.headless=true $BLUETOOTH -cp "$LIBS" org.microemu.app.Headless --rms file target/dralenix.jad
else
	java $BLUETOOTH -cp "$LIBS" org.microemu.app.Main --device org/microemu/device/large/device.xml target/dralenix.jad
fi
