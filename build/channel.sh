#!/usr/bin/env bash
# Writes the channel info into target/resources.ap_ (the app's APK under the tests) as VasDolly's V1
# scheme writes it into a channel build: the zip comment ends with the channel JSON (UTF-8), its
# length (2 bytes, little-endian) and the magic "ltlovezh", and the end record's comment length
# covers them. The JSON carries isInternet from the shipped src/main/assets/appConfig.properties
# (1: a networked channel), which the SDK reads through ChannelReaderUtil.getChannel.
set -euo pipefail
base=$1; target=$2
apk=$target/resources.ap_
le16() { printf "\\$(printf %03o $(($1 & 255)))\\$(printf %03o $(($1 >> 8)))"; }
if [ "$(tail -c 8 "$apk")" = ltlovezh ]; then   # written by an earlier build: take it off
  old=$(tail -c 10 "$apk" | head -c 2 | od -An -tu1 | awk '{print $1 + 256 * $2}')
  truncate -s -$((old + 10)) "$apk"
  truncate -s -2 "$apk"; le16 0 >> "$apk"
fi
[ "$(tail -c 22 "$apk" | head -c 4 | od -An -tx1 | tr -d ' ')" = 504b0506 ] \
  || { echo "channel.sh: $apk has a zip comment already" >&2; exit 1; }
flag=$(sed -n 's/^isInternet=\([0-9]*\).*/\1/p' "$base/src/main/assets/appConfig.properties")
json="{\"isInternet\":\"$flag\"}"
len=${#json}
truncate -s -2 "$apk"
{ le16 $((len + 10)); printf %s "$json"; le16 "$len"; printf ltlovezh; } >> "$apk"
