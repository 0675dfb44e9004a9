#!/bin/sh
# Debian packages the Maven build runs: aapt, the API-29 framework-res.apk it links against, and unzip
# (for the AARs). Does nothing when they are already there; otherwise needs root (as on CI).
set -e
if command -v aapt >/dev/null && command -v unzip >/dev/null \
   && [ -f /usr/share/android-framework-res/framework-res.apk ]; then
  exit 0
fi
export DEBIAN_FRONTEND=noninteractive
apt-get update -qq
apt-get install -y -qq aapt android-framework-res unzip >/dev/null
