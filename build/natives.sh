#!/usr/bin/env bash
# Builds the native stand-ins (stubs/native/<lib>.c -> target/native/lib<lib>.so) with the
# machine's gcc, for the machine it runs on. Tests and the start command find them through
# -Djava.library.path=target/native. They also go into target/resources.ap_ (the app's APK under
# the tests) as an app's APK holds them: lib/<abi>/lib<lib>.so, for the machine's ABI.
set -euo pipefail
base=$1; target=$2; javahome=$3
out=$target/native
mkdir -p "$out"
inc=$javahome/include
[ -d "$inc" ] || inc=$javahome/../include
for c in "$base"/stubs/native/*.c; do
  lib=$out/lib$(basename "${c%.c}").so
  if [ ! -f "$lib" ] || [ "$c" -nt "$lib" ] || [ "$base/stubs/native/standin_setting.h" -nt "$lib" ]; then
    gcc -shared -fPIC -O2 -Wall -Wno-unused-parameter -I"$inc" -I"$inc/linux" -o "$lib" "$c"
  fi
done
case $(uname -m) in
  x86_64) abi=x86_64 ;;
  aarch64|arm64) abi=arm64-v8a ;;
  i?86) abi=x86 ;;
  arm*) abi=armeabi-v7a ;;
  *) abi=$(uname -m) ;;
esac
apk=$target/resources.ap_
stage=$target/native-apk
rm -rf "$stage"; mkdir -p "$stage/lib/$abi"
cp "$out"/*.so "$stage/lib/$abi/"
(cd "$stage" && entries=(lib/"$abi"/*.so) && { aapt remove "$apk" "${entries[@]}" >/dev/null 2>&1 || true; } \
  && aapt add "$apk" "${entries[@]}" >/dev/null)
