#!/usr/bin/env bash
# Unpacks each served AAR that the build copied to target/aar: its classes.jar into the output
# folder (so that compile and tests see them), its res/ and manifest beside it. Then runs Debian's
# aapt over the project's manifest and res/ and the AARs' res/: it writes R.java for the project's
# packages and the AARs' packages (target/generated-sources/r) and the resource package that
# Robolectric loads (target/resources.ap_).
set -euo pipefail
base=$1; target=$2; framework=$3
aars=$target/aar
out=$target/generated-sources/r
classes=$target/classes
mkdir -p "$out" "$classes"
for f in "$aars"/*.aar; do
  d=${f%.aar}
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$classes" -x 'META-INF/*'
  fi
done
pkgs=(com.weldania.base com.netease.nim.uikit com.weldania.x7market.component_base)
args=(-S "$base/src/main/res")
for d in "$aars"/*/; do
  [ -d "$d/res" ] && [ -f "$d/AndroidManifest.xml" ] || continue
  args+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" "${args[@]}" "${assets[@]}" \
  -I "$framework" -J "$out" -F "$target/resources.ap_" \
  --extra-packages "$extra"
