#!/usr/bin/env bash
# Makes the stub server's key (for every example host in stubs/hosts) and the trust store the app's JVM uses.
set -euo pipefail
dir=$1; top=$(cd "$(dirname "$0")/.." && pwd)
[ -f "$dir/stub.jks" ] && exit 0
mkdir -p "$dir"
san=$(awk '!/^#/ && NF>1 {for (i=2;i<=NF;i++) printf "%sdns:%s", (n++?",":""), $i}' "$top/stubs/hosts")
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub \
  -ext "SAN=$san" -keystore "$dir/stub.jks" -storepass changeit -keypass changeit -storetype JKS >/dev/null 2>&1
