#!/usr/bin/env bash
# Starts the program from a clean checkout on Debian: builds it, puts Debian's PostgreSQL where the
# program looks for its binaries (postgres/<version>/bin under the working directory) and runs Main
# from the compiled classes in 001_batscope4, whose species-sets folder holds the shipped species sets.
# Run it as an ordinary user: PostgreSQL's initdb refuses root.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B install -DskipTests
cd 001_batscope4
mkdir -p postgres && ln -sfn /usr/lib/postgresql/15 postgres/10 && ln -sfn /usr/lib/postgresql/15 postgres/15
# without a sound card, ALSA's default output is a PulseAudio null sink (stubs/alsa)
if ! { [ -e /proc/asound/cards ] && grep -q '^ *[0-9]' /proc/asound/cards; }; then
    export ALSA_CONFIG_PATH="$(cd .. && pwd)/stubs/alsa/null.conf"
    pulseaudio --check 2>/dev/null || pulseaudio --start -n --load=module-null-sink --load=module-native-protocol-unix --exit-idle-time=-1 || true
fi
# a plain java command, so that uncaught errors reach the program's own handler and its error dialog
# (exec:java takes them itself); Java's launcher wants JavaFX on the module path for Main
mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
fx="$(tr ':' '\n' < target/classpath.txt | grep /org/openjfx/ | paste -sd:)"
libs="$(tr ':' '\n' < target/classpath.txt | grep -v /org/openjfx/ | paste -sd:)"
exec java --module-path "$fx" --add-modules ALL-MODULE-PATH \
    --add-exports javafx.base/com.sun.javafx=ALL-UNNAMED --add-exports javafx.base/com.sun.javafx.runtime=ALL-UNNAMED \
    --add-opens javafx.graphics/javafx.scene=ALL-UNNAMED -cp "target/classes:$libs" ch.wsl.batscope4.main.Main
