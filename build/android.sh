#!/usr/bin/env bash
# Unpacks the AAR dependencies onto the class path and makes R.java and the resource apk with aapt.
# usage: android.sh <build dir> <framework-res.apk>
set -euo pipefail
out=$1; framework=$2; top=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$out/aars" "$out/classes" "$out/test-classes" "$out/generated-sources/r"
cp "$out/assets/databases/ZainCareDB.db" "$out/assets/ZainCareDB.db"
res=(); pkgs=()
for aar in "$out"/aar/all/*.aar; do
  name=$(basename "$aar" .aar); dir="$out/aars/$name"
  if [ ! -d "$dir" ]; then mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"; fi
  dest="$out/test-classes"; [ -f "$out/aar/main/$name.aar" ] && dest="$out/classes"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -qo "$jar" -d "$dest" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]  # 11: no META-INF to leave out
  done
  [ -f "$out/aar/main/$name.aar" ] || continue
  if [ -f "$dir/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
  # the old support libraries' attributes clash with androidx.core's: their ids come from --extra-packages alone
  case "$name" in com.android.support.*) continue;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res+=(-S "$dir/res"); fi
done
unzip -qo "$out"/aar/extra/play-services-basement-15.0.1.aar classes.jar -d "$out/aar/extra"
unzip -qo "$out/aar/extra/classes.jar" 'com/google/android/gms/common/internal/Preconditions.class' -d "$out/classes"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$top/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$top/src/main/res" "${res[@]}" -A "$out/assets" \
  -J "$out/generated-sources/r" --extra-packages "$extra" -F "$out/resources.ap_"
