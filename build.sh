#!/bin/bash
# Builds the app and runs its Robolectric tests: bash build.sh test
# Installs Debian's aapt and framework resources first when they are missing.
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res >/dev/null
fi
exec mvn -B -Dkotlin.compiler.daemon=false "${@:-test}"
