#!/usr/bin/env bash
# Builds the native stand-ins (stubs/native/<lib>.c -> target/native/lib<lib>.so) with the
# machine's gcc, for the machine it runs on. Tests and the start command find them through
# -Djava.library.path=target/native.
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
