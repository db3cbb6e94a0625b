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
exec mvn -q -B exec:java
