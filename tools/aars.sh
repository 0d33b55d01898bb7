#!/bin/bash
# Unpack every AAR copied to target/aar/*.aar: classes.jar (and libs/*.jar) into target/classes,
# res/ into target/aar/<name>/res; lists those res dirs in target/aar/res-dirs.txt and their
# packages (for aapt --extra-packages) in target/aar/extra-packages.txt
set -euo pipefail
T="$1"   # target dir
CLASSES="$T/classes"
mkdir -p "$CLASSES"
: > "$T/aar/res-dirs.txt"; pkgs=()
for aar in "$T"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  d="$T/aar/$name"; rm -rf "$d"; mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$CLASSES" -x 'META-INF/*'
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$CLASSES" -x 'META-INF/*'; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt (v1) knows no <id name=".."/> shorthand of aapt2
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    echo "$d/res" >> "$T/aar/res-dirs.txt"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    pkgs+=("$pkg")
  fi
done
(IFS=:; echo "${pkgs[*]}") > "$T/aar/extra-packages.txt"
